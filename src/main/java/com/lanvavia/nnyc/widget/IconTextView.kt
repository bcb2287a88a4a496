package com.lanvavia.nnyc.widget

import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import com.lanvavia.nnyc.utils.IconFontUtil

/**
 * TextView that draws its text with the app's icon font (assets [IconFontUtil.ICON_FONT_PATH]), so
 * icon code points in the text show as icons. Without that asset it keeps the default font.
 */
class IconTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        iconTypeface(context)?.let { typeface = it }
    }

    companion object {
        private var iconFont: Typeface? = null

        private fun iconTypeface(context: Context): Typeface? {
            if (iconFont == null) {
                iconFont = try {
                    Typeface.createFromAsset(context.assets, IconFontUtil.ICON_FONT_PATH)
                } catch (e: RuntimeException) {
                    null
                }
            }
            return iconFont
        }
    }
}
