/*
 * Groups a ranking list, the user's own grades and a title; only myGrades defaults to a
 * constructed MyGradesData object instead of null.
 */
package com.lanvavia.nnyc.data.remote.result.data

import com.lanvavia.nnyc.base.result.BaseTaskData
import com.google.gson.annotations.SerializedName

data class HistoryRankData(
    @SerializedName("currentRankings")
    val currentRankings: List<RankingItemData>? = null,
    @SerializedName("myGrades")
    val myGrades: MyGradesData = MyGradesData(),
    @SerializedName("title")
    val title: String? = null
) : BaseTaskData()
