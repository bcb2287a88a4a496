/*
 * Describes a resource-download response that Gson fills from JSON: a list of books, each with a
 * book id and a list of per-unit resource entries. Parsing follows the @SerializedName keys, not
 * the Kotlin names, so "res" fills unitList and "resource" fills resourceUrl. Every field defaults
 * to null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class DownLoadResourceData(
    @SerializedName("book_resource")
    val bookResource: List<BookResourceData>? = null
) : BaseTaskData() {

    data class BookResourceData (
        @SerializedName("bookid")
        val bookId: String? = null,
        @SerializedName("res")
        val unitList: List<unitResourceData>? = null
    ): BaseData() {
        /**
         * One downloadable unit entry; resourceSize is a Long, so sizes beyond the Int range parse
         * intact.
         */
        data class unitResourceData (
            @SerializedName("resource")
            val resourceUrl: String? = null,
            @SerializedName("checksum")
            val checkSum: String? = null,
            @SerializedName("unitid")
            val unitId: String? = null,
            @SerializedName("filename")
            val fileName: String? = null,
            @SerializedName("name")
            val unitName: String? = null,
            @SerializedName("size")
            val resourceSize: Long? = null,
        ): BaseData()
    }
}
