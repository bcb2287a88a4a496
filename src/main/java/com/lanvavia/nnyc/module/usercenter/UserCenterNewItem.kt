/*
 * A user-center list row with an icon, title and content, plus bind-button and arrow flags that
 * default to false.
 */
package com.lanvavia.nnyc.module.usercenter

data class  UserCenterNewItem(var flag: String?, var drawableResId: Int?, var title: String?,
                              var content: String?, var needShowBindButton: Boolean? = false,
                              var needShowArrowImage: Boolean? = false)
