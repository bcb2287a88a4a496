package com.lanvavia.nnyc.data.local.database.model

/**
 * 匹配页面的提示类型
 */
enum class InfoAction(var action:Int , var des:String) {
    /**
     * 无动作
     */
    NO_ACTION (0,"无动作"),
    /**
     * 对的时候弹出来信息
     */
    CORRECT_INFO(1,"做对进入详情"),
    /**
     * 错的时候弹出来信息
     */
    ERROR_INFO(2,"做错进详情"),
    /**
     * 所有的时候都弹出来信息
     */
    ALL_INFO(3,"无论对错都进详情")

}
