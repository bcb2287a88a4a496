package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a no-arg constructor exists and JSON keys left out keep these
 * defaults.
 */
class BookInfo (
	@SerializedName("bookId")
	var bookId: Int? = null,
	@SerializedName("bookName")
	var bookName: String? = null,
	@SerializedName("cover")
	var bookCover: String? = null,
	@SerializedName("learnedStatus")
	var learnedStatus: Boolean? = null,
	@SerializedName("wordCount")
	var wordCount: Int? = null, // 单词总数
	@SerializedName("planRemain")
	var planRemain: Int? = null,
	@SerializedName("unitNum")
	var unitNum: Int? = null, // 总的单元数
	@SerializedName("planNum")
	var planNum: Int? = null,
	@SerializedName("learnedCount")
	var learnedCount: Int? = null,
	@SerializedName("readme")
	var readme: String? = null,
	var isDownload: Int = DOWNLOAD_ON_DOWNLOAD,
	@SerializedName("resUrl")
	var resUrl: String? = null
) : BaseData() {
	/**
	 * Values for isDownload; new instances start at 3.
	 */
	companion object {
		const val DOWNLOADING = 1
		const val DOWNLOAD_FINISH = 2
		const val DOWNLOAD_ON_DOWNLOAD = 3
	}
}
