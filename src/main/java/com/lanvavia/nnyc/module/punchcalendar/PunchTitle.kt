/*
 * Expandable header row of the punch list whose children are PunchBody items. It reports item type
 * 1 and level 1 whatever its fields hold.
 */
package com.lanvavia.nnyc.module.punchcalendar

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class PunchTitle(var title:Int, var desc: String, var iconId:Int, val iconVisible:Boolean = true) : AbstractExpandableItem<PunchBody>(), MultiItemEntity {
    override fun getItemType(): Int = 1

    override fun getLevel(): Int = 1
}
