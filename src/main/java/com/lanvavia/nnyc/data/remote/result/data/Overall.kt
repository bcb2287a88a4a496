/*
 * Holds a list of option strings, the revel and title strings and an Int type read from JSON.
 * equals checks all four fields, and hashCode folds them with 31 in the same order. The same
 * options in a different order make two records unequal.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

class Overall : BaseTaskData() {

    @SerializedName("options")
    var options: List<String>? = null
    @SerializedName("revel")
    var revel: String? = null
    @SerializedName("title")
    var title: String? = null
    @SerializedName("type")
    var type: Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Overall) return false

        if (options != other.options) return false
        if (revel != other.revel) return false
        if (title != other.title) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = options?.hashCode() ?: 0
        result = 31 * result + (revel?.hashCode() ?: 0)
        result = 31 * result + (title?.hashCode() ?: 0)
        result = 31 * result + type
        return result
    }


    override fun toString(): String {
        return "Overall(options=$options, revel=$revel, title=$title, type=$type)"
    }

}
