/*
 * Describes one book chapter as a picker item, whose label is its name, or empty when the name is
 * null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.contrarywind.interfaces.IPickerViewData
import com.google.gson.annotations.SerializedName

/**
 * 每本书的章节信息
 */
data class BookUnit(
    @SerializedName("unit_id")
    val unitId: Long? = null,
    @SerializedName("unit_name")
    val unitName: String? = "",
    @SerializedName("is_last_learn_unit")
    private val isSelected: Int? = null
) : IPickerViewData {

    /**
     * Exposes the raw is_last_learn_unit value, null when absent.
     */
    fun isSelected(): Int? {
        return isSelected
    }

    override fun getPickerViewText(): String {
        return unitName ?: ""
    }
}
