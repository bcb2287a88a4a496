package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

/**
 *     desc   : 能力数据
 */
data class Ability(
    /*学习效率*/
    @SerializedName("efficiency")
    val efficiency: Float = 0f,

    /*学习习惯*/
    @SerializedName("habit")
    val habit: Float = 0f,

    /*记忆能力*/
    @SerializedName("memory")
    val memory: Float = 0f,

    /*稳定性*/
    @SerializedName("stability")
    val stability: Float = 0f,

    /*意志品质*/
    @SerializedName("will")
    val will: Float = 0f
) : BaseTaskData() {
    /*意志品质（学习报告雷达图的叫法）*/
    val willpower: Float
        get() = will

    /*学习习惯（学习报告雷达图的叫法）*/
    val custom: Float
        get() = habit
}
