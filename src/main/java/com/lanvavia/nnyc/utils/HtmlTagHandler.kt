package com.lanvavia.nnyc.utils

import android.text.Editable
import android.text.Html
import org.xml.sax.XMLReader

/**
 * Tag handler for Html.fromHtml on the task tips: tags Html does not know (such as a custom size or
 * span tag) are dropped and their text kept, as Html would do without a handler.
 */
class HtmlTagHandler : Html.TagHandler {
    override fun handleTag(opening: Boolean, tag: String?, output: Editable?, xmlReader: XMLReader?) {
    }
}
