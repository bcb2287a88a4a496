/*
 * Holds one word book's details as read from JSON, together with a client-side download state.
 * Read-only aliases map the field names used by an older book-selection page onto the current
 * fields, so both can read the same object.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseData
import com.google.gson.annotations.SerializedName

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
	var resUrl: String? = null,
	@SerializedName("detailUrl")
	var detailUrl: String? = null, // 词书介绍页地址
	@SerializedName("choosePlanTip")
	var choosePlanTip: Boolean? = null // 是否提示设置学习计划
) : BaseData() {
	// 旧版选书页的叫法
	val coverUrl: String?
		get() = bookCover
	val learned: Boolean?
		get() = learnedStatus
	val newWordCount: Int?
		get() = wordCount
	val oldWordCount: Int?
		get() = learnedCount
	/**
	 * remandCount reads planNum, not planRemain.
	 */
	val remandCount: Int?
		get() = planNum
	/**
	 * needSelectCount and oldWordCount both return learnedCount, so they always agree.
	 */
	val needSelectCount: Int?
		get() = learnedCount
	/** Minutes a day the plan runs over (older book manager's plan dialog); absent means 0. */
	@SerializedName("averageOvertimeMinute")
	var averageOvertimeMinute: Int? = null

	companion object {
		/**
		 * isDownload starts at DOWNLOAD_ON_DOWNLOAD (3) unless it is set otherwise; DOWNLOADING
		 * (1) and DOWNLOAD_FINISH (2) are the other states.
		 */
		const val DOWNLOADING = 1
		const val DOWNLOAD_FINISH = 2
		const val DOWNLOAD_ON_DOWNLOAD = 3
	}
}
