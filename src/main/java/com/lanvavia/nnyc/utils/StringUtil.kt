/*
 * Pure string helpers: zero-padding numbers, turning seconds into HH:mm:ss, trimming a zero
 * decimal part, comparing two strings position by position, and finding, masking or extracting
 * bracketed parts of a message. Every bracket helper uses the same pattern, a '[' followed by
 * non-']' characters and a ']'. Because of this, brackets never nest and an unclosed '[' is left
 * as it is.
 */
package com.lanvavia.nnyc.utils

import java.text.DecimalFormat
import java.util.regex.Pattern

object StringUtil {
    /**
     * 将整数n由非负数补位为2位数
     *
     * @param number
     * @return String
     */
    fun format2d(number: Int): String {
        // Numbers with two or more digits come back unchanged; a negative number counts its sign
        // toward the width, so -5 gives "-5".
        return String.format("%02d", number)
    }

    // 查找标准字符串中的不同字符
    fun findDifferentString(
        standardString: String,
        targetString: String
    ): MutableList<Pair<Int, String>> {
        var differentString = mutableListOf<Pair<Int, String>>()
        val targetCharArray = targetString.toCharArray()
        for ((index, char) in standardString.withIndex()) {
            // Only positions present in both strings are compared, and extra characters in either
            // one are ignored. Each entry pairs the index with the target's character, e.g. "abc"
            // against "abd" gives [(2, "d")].
            if (index <= targetString.length - 1 && (targetCharArray[index] != char)) {
                differentString.add(Pair(index, targetCharArray[index].toString()))
            }
        }
        return differentString
    }

    // 正则截取Html
    fun replaceHtmlByRegular(content: String, target: String): String {
        // [^*]* is greedy, so everything from the first <font to the last </font> is replaced as
        // one span, as long as no '*' lies in between.
        val regex = "(<font[^*]*</font>)".toRegex()
        return content.replace(regex, target)
    }

    // 正则截取@人
    fun replaceAtByRegular(content: String, target: String): String {
        // @ signs pair up from the left, so "a@b@c@d@" becomes "a", target, "c", target.
        val regex = "(@[^@]*@)".toRegex()
        return content.replace(regex, target)
    }

    // 正则截取消息内，一次性截取[]内的内容
    fun replaceMessageByRegular(content: String, target: String): String {
        // Each bracket group, brackets included, becomes one copy of target: "x[ab]y" with "*"
        // gives "x*y".
        val regex = "(\\[[^\\]]*\\])".toRegex()
        return content.replace(regex, target)
    }

    // 正则截取消息内，逐个截取[]内文字并替换字符
    fun replaceEveryMessageByRegular(content: String, target: String): String {
        val regex = "(\\[[^\\]]*\\])".toRegex()
        val messageInfo = mutableListOf<String>()
        // The Regex is turned back into its pattern text and compiled as a java.util.regex Pattern
        // to collect every bracket match.
        val matcher = Pattern.compile(regex.toString()).matcher(content)
        while (matcher.find()) {
            messageInfo.add(matcher.group())
        }
        var tempString = content
        messageInfo.forEach { messageFragment ->
            val messageFragmentRemoveSymbol =
                messageFragment.substring(1, messageFragment.length - 1)
            // target is repeated once per inner character, so "[ab]" with "*" becomes "**" and the
            // text loses two characters for the brackets.
            var targetFragment = StringBuilder()
            for (index in messageFragmentRemoveSymbol.indices) {
                targetFragment.append(target)
            }
            // String.replace swaps every occurrence, so a fragment that repeats is already gone
            // when its second match comes up, and that step changes nothing.
            tempString =
                tempString.replace(messageFragment, targetFragment.toString())
        }
        return tempString
    }

    // 提取消息中[]内的字符串
    fun extractMessageByRegular(content: String): MutableList<String> {
        var messages: MutableList<String> = mutableListOf()
        val regex = "(\\[[^\\]]*\\])"
        var m = Pattern.compile(regex).matcher(content)
        while (m.find()) {
            // Only the outer brackets are removed, so "[]" adds an empty string to the list.
            var message = m.group().substring(1, m.group().length - 1)
            messages.add(message)
        }
        return messages
    }

    // 提取消息中[]逐个字符
    fun extractEveryMessageByRegular(content: String): MutableList<String> {
        var messages: MutableList<String> = mutableListOf()
        val regex = "(\\[[^\\]]*\\])"
        var m = Pattern.compile(regex).matcher(content)
        while (m.find()) {
            val message = m.group().substring(1, m.group().length - 1)
            // Characters from all groups go into one flat list, e.g. "[ab]x[c]" gives a, b, c.
            for (index in message.indices) {
                messages.add(message[index].toString())
            }
        }
        return messages
    }

    fun convertSecToHHmmss(second: Long): String {
        // Hours do not wrap at 24, so 90061 seconds gives "25:01:01".
        val hour = second / 3600
        val minute = second % 3600 / 60
        val sec = second % 60
        return (if (hour.toString().length == 1) "0${hour}" else hour).toString() + ":" +
                (if (minute.toString().length == 1) "0${minute}" else minute).toString() + ":" +
                (if (sec.toString().length == 1) "0${sec}" else sec).toString()
    }

    fun getInteger(data: Float): String {
        var stringData = data.toString()
        // 3.0f returns "3" and 3.5f stays "3.5". An exponent form such as "1.0E10" has a tail that
        // is not an integer, so it is returned unchanged.
        val decimalIndex = stringData.indexOf(".")
        var remainder = stringData.substring(decimalIndex + 1)
        if (remainder.toIntOrNull() == 0) {
            return stringData.substring(0, decimalIndex)
        }
        return stringData
    }

    fun keep2Decimal(data: Float): String {
        // Rounds half-even to two places with at least one integer digit, so 0.5f gives "0.50".
        // The decimal separator follows the default locale.
        return DecimalFormat("#0.00").format(data).toString()
    }

    fun isNumber(content: String): Boolean {
        // Needs at least one ASCII digit and nothing else, so an empty string, a sign or a decimal
        // point gives false.
        var pattern = Pattern.compile("(^[0-9]+\$)")
        var matcher = pattern.matcher(content)
        return matcher.matches()
    }

    fun isAlphabet(content: String): Boolean {
        // Needs at least one ASCII letter and nothing else; an empty string, digits, spaces or
        // accented letters give false.
        var pattern = Pattern.compile("(^[A-Za-z]+\$)")
        var matcher = pattern.matcher(content)
        return matcher.matches()
    }
}
