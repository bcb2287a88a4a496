/*
 * Helpers that read an asset file as text, convert dp through ScreenHelper, and turn any value
 * into JSON with Gson, giving an empty string when that fails.
 */
package com.lanvavia.nnyc.common.extension

import android.content.Context
import com.lanvavia.nnyc.helper.ScreenHelper
import com.google.gson.Gson

fun Context.getAssetsFileString(fileName:String):String?{
    try {
        resources.assets.open(fileName)
                .bufferedReader().use {
                    return it.readText()
                }
    }catch (ex:Exception){
        ex.printStackTrace()
    }
    // Reached only when opening or reading the asset throws, so callers get an empty string, not
    // null.
    return ""
}

fun toDp(dp:Int):Int{
    return ScreenHelper.dp2px(dp)
}
fun toDp(dp:Float):Float{
    return ScreenHelper.dp2px(dp)
}

/**
 * 对象转Json String
 */
fun Any?.toJson():String{
    try {
        return Gson().toJson(this)
    }catch (ex:Exception){
        ex.printStackTrace()
    }
    return ""
}
