/*
 * Holds shown text beside its word; isSameWord is false while showText is null.
 */
package com.lanvavia.nnyc.widget.textview

data class TextData(
    var showText: String?,
    var word:String,
    var color: Int,
    var isLine: Boolean = true
){

    fun isSameWord(): Boolean {
         return showText == word
    }
}
