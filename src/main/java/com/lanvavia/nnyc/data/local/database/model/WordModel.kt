package com.lanvavia.nnyc.data.local.database.model

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.google.gson.annotations.SerializedName

import java.io.Serializable

@Entity(
    tableName = "word_table",
    indices = arrayOf(Index(value = ["wordId", "bookId"], unique = true))
)
open class WordModel : Serializable {

    @SerializedName("word_id")
    @ColumnInfo(name = "wordId")
    var wordId: Long? = null

    @SerializedName("word")
    @ColumnInfo(name = "word")
    var word: String? = null

    @SerializedName("symbol_uk")
    @ColumnInfo(name = "symbol_uk")
    var symbolUk: String? = null

    @SerializedName("symbol_us")
    @ColumnInfo(name = "symbol_us")
    var symbolUs: String? = null

    @SerializedName("voice_uk")
    @ColumnInfo(name = "voice_uk")
    var ukVoice: String? = null

    @SerializedName("voice_us")
    @ColumnInfo(name = "voice_us")
    var usVoice: String? = null

    @SerializedName("word_image")
    @ColumnInfo(name = "word_image")
    var image: String? = null

    // Together with wordId this forms the unique index, so inserting a second row with the same
    // pair conflicts with the existing row.
    @SerializedName("book_id")
    @ColumnInfo(name = "bookId")
    var bookId: Long? = null

    @SerializedName("unit_id")
    @ColumnInfo(name = "unit_id")
    var unitId: Long? = null

    @SerializedName("is_ext_unit")
    @ColumnInfo(name = "is_ext_unit")
    var unitExt: Int? = null

    // Room can persist list columns like this one only through a registered type converter, since
    // they are not plain SQLite types.
    @SerializedName("common_short")
    @ColumnInfo(name = "common_short")
    var shortList: List<KeyValue>? = null

    @SerializedName("vary")
    @ColumnInfo(name = "vary")
    var vary: List<KeyValue>? = null

    @SerializedName("paraphrase")
    @ColumnInfo(name = "paraphrase")
    var paraphrase: List<KeyValue>? = null

    @SerializedName("analysis")
    @ColumnInfo(name = "analysis")
    var analysis: List<Grammar>? = null

    @SerializedName("antonym")
    @ColumnInfo(name = "antonym")
    var antonym: List<String>? = null

    @SerializedName("synonym")
    @ColumnInfo(name = "synonym")
    var synonym: List<String>? = null

    @SerializedName("usage")
    @ColumnInfo(name = "usage")
    var usageList: List<String>? = null

    @SerializedName("grammar")
    @ColumnInfo(name = "grammar")
    var grammar: List<Grammar>? = null

    @SerializedName("hold_match")
    @ColumnInfo(name = "hold_match")
    var holdMatch: List<MatchExample>? = null

    @SerializedName("examples")
    @ColumnInfo(name = "examples")
    var examples: List<WordExample>? = null

    // This field has no SerializedName, so Gson fills it only from a JSON key named unitName.
    @ColumnInfo(name = "unit_name")
    var unitName: String? = null

    // Leave this null before an insert so that Room generates the key; it is separate from the
    // wordId that comes from JSON.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long? = null

    // This field has no ColumnInfo, so Room stores it in a column named after the field,
    // listenScore.
    @SerializedName("listen_score")
    var listenScore: Int? = null
}
