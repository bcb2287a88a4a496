/*
 * Describes a downloadable book archive and works out its local paths: the zip inside the
 * resources books folder, named from id and hash, the folder it unzips to, and the word list
 * inside that folder. Equality and hashing use only bookId and bookHash, so bookUrl and zipPath
 * are ignored.
 */
package com.lanvavia.nnyc.data.remote

import com.lanvavia.nnyc.data.local.disk.DiskStorageManager
import com.google.gson.annotations.SerializedName

data class BookResourceData(
        @SerializedName("book_url")
        val bookUrl: String? = "",

        @SerializedName("book_id")
        val bookId: Long? = 0,

        @SerializedName("book_hash")
        val bookHash: String? = ""
) {
    private val wordFileName = "word.json"

    /**
     * Computed once when the object is built.
     */
    val bookDir: String = DiskStorageManager.getResourcesPath() + "books/"

    /**
     * Computed from the current bookId and bookHash unless set. Example: bookId 12 and hash "ab"
     * give bookDir + "12_ab.zip", which unzips to bookDir + "12_ab/".
     */
    var zipPath: String? = null
        get() = field ?: "$bookDir$fileName"

    val fileName: String
        get() = "${bookId}_${bookHash}.zip"

    fun unZipPath(): String? {
        // Replaces every ".zip" in the path, including any in the folder part.
        return zipPath?.replace(".zip", "/")
    }

    /**
     * For bookId 12 and hash "ab" this gives bookDir + "12_ab/word.json".
     */
    val wordListFilePath: String
        get() = unZipPath() + wordFileName

    override fun equals(other: Any?): Boolean {
        if (other is BookResourceData) {
            return other.bookId == bookId && other.bookHash == bookHash
        }
        // Any other type falls back to identity equality, which is false here.
        return super.equals(other)
    }

    override fun hashCode(): Int {
        // Different pairs can share a hash, such as id 1 with "23" and id 12 with "3"; equals
        // still tells them apart.
        return "$bookId$bookHash".hashCode()
    }
}
