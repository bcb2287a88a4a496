/*
 * Wraps one time string so a picker wheel can show it as its item text.
 */
package com.lanvavia.nnyc.widget.dialog

import com.contrarywind.interfaces.IPickerViewData

data class TimeBean(val time:String):IPickerViewData {
    override fun getPickerViewText(): String {
        return time
    }

}
