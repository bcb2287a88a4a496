/*
 * Holds one word entry parsed from JSON by Gson, where @SerializedName maps the server's keys onto
 * the Kotlin properties. Every field is a nullable var defaulting to null, so an absent key leaves
 * it null. The read-only properties below expose the same fields under the names other screens
 * use, and some of them turn null into an empty string. The nested ToolKit, MemoryKey and ExamKey
 * classes model the "toolkit" object.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName
import com.lanvavia.nnyc.data.local.disk.Preference

data class WordsDirectoryData(
    @SerializedName("wordid")
    var wordId: String? = null,
    @SerializedName("word")
    var word: String? = null,
    @SerializedName("property")
    var wordProperty: String? = null,
    @SerializedName("ukvoice")
    var ukVoice: String? = null,
    @SerializedName("usvoice")
    var usVoice: String? = null,
    @SerializedName("ukphone")
    var ukPhone: String? = null,
    @SerializedName("usphone")
    var usPhone: String? = null,
    @SerializedName("paraphrase")
    var paraphrase: String? = null,
    @SerializedName("eng")
    var eng: String? = null,
    @SerializedName("chs")
    var chs: String? = null,
    @SerializedName("image")
    var image: String? = null,
    @SerializedName("speech")
    var speech: String? = null,
    @SerializedName("toolkit")
    var toolkit: ToolKit? = null,
    @SerializedName("confusion")
    var confusion: String? = null,
    @SerializedName("word_root")
    var wordRoot: String? = null,
    @SerializedName("synonym")
    var synonym: String? = null,
    @SerializedName("usage")
    var usage: String? = null,
    @SerializedName("morph")
    var morph: String? = null,
    @SerializedName("meanings")
    var meanings: String? = null,
    var updatedAt: String? = null,
    var unitId: String? = null,
    @SerializedName("bookId")
    var bookId: String? = null,
    // The word's resource file of the English and of the Chinese edition of the book
    @SerializedName("file_name_en")
    var fileNameEn: String? = null,
    @SerializedName("file_name_cn")
    var fileNameCn: String? = null
) {
    //旧版列表的叫法：单词 id、音标（按英音/美音设置）、释义
    val id: String?
        get() = wordId

    /**
     * Reads Preference.voice on every access, so the result follows the current setting: true
     * gives ukPhone and false gives usPhone, and either may be null.
     */
    val phonetic: String?
        get() = if (Preference.voice) ukPhone else usPhone

    /**
     * Has the same source as describe further down: both return paraphrase.
     */
    val meaning: String?
        get() = paraphrase

    //旧版单词详情页的叫法
    val partOfSpeech: String?
        get() = wordProperty

    /**
     * Unlike the nullable aliases, these four never return null; a missing phonetic or audio value
     * falls back to an empty string.
     */
    val ukPhonogram: String
        get() = ukPhone ?: ""

    val usPhonogram: String
        get() = usPhone ?: ""

    val ukAudio: String
        get() = ukVoice ?: ""

    val usAudio: String
        get() = usVoice ?: ""

    val exampleSentence: String?
        get() = eng

    val exampleTranslation: String?
        get() = chs

    val exampleAudio: String?
        get() = speech

    val affix: String?
        get() = wordRoot

    val commonUsage: String?
        get() = usage

    val deform: String?
        get() = morph

    val synonyms: String?
        get() = synonym

    //单词卡片头部的叫法：释义、图片文件
    val describe: String?
        get() = paraphrase

    val imageName: String?
        get() = image

    //单词本列表的叫法：单词所在的词书
    val key: String?
        get() = bookId

    /**
     * Mirrors the nested "toolkit" object; an absent memoryKey or examKey stays null.
     */
    data class ToolKit(
        @SerializedName("memoryKey")
        var memoryKey: MemoryKey? = null,
        @SerializedName("examKey")
        var examKey: ExamKey? = null
    )

    /**
     * MemoryKey and ExamKey share the same shape, a star string plus a content list, and differ
     * only in the item type.
     */
    data class MemoryKey(
        @SerializedName("star")
        var star: String? = null,
        @SerializedName("content")
        var content: List<MemoryKeyItem>? = null
    )

    data class ExamKey(
        @SerializedName("star")
        var star: String? = null,
        @SerializedName("content")
        var content: List<ExamKeyItem>? = null
    )

    data class MemoryKeyItem(
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("content")
        var content: String? = null
    )

    /**
     * All four values are kept as strings exactly as received; nothing here parses them as
     * numbers.
     */
    data class ExamKeyItem(
        @SerializedName("fre")
        var fre: String? = null,
        @SerializedName("totalFre")
        var totalFre: String? = null,
        @SerializedName("title")
        var title: String? = null,
        @SerializedName("content")
        var content: String? = null
    )
}
