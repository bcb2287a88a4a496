/*
 * Sets a TextView's typeface from an asset font path, by default the icon font.
 */
package com.lanvavia.nnyc.common.extension

import android.graphics.Typeface
import android.widget.TextView

fun TextView.setCustomTypeFace(path: String = "iconfont/iconfont.ttf"){
    this.typeface=Typeface.createFromAsset(this.context.assets, path)
}
