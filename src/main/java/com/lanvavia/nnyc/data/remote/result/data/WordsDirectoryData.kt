package com.lanvavia.nnyc.data.remote.result.data

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable with a default, so Kotlin gives this class a no-argument constructor
 * that Gson can call. Any key absent from the JSON then stays null rather than failing the parse.
 */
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
    var bookId: String? = null
) {
    data class ToolKit(
        @SerializedName("memoryKey")
        var memoryKey: MemoryKey? = null,
        @SerializedName("examKey")
        var examKey: ExamKey? = null
    )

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
     * fre and totalFre are Strings, so callers must parse them before doing any arithmetic.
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
