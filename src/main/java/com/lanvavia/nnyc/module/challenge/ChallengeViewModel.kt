/*
 * Fetches challenge-game data from ChallengeApi through ApiExecutor and puts each successful
 * response into its own MutableLiveData for observers, while failed requests show a toast. Each
 * request passes a JsonToken type so the response is parsed into a DataResult of the matching data
 * class. Loading game info also decides whether to publish a summary of the user's previous round
 * to lastChallengeResult. needToShowResultGameLinedId records the round that was last published,
 * so later loads of the same data do not publish it again.
 */
package com.lanvavia.nnyc.module.challenge

import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel

import api.ApiExecutor

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.StateData
import com.lanvavia.nnyc.common.extension.showFailureToast
import com.lanvavia.nnyc.data.remote.result.data.ChallengeGameInfoData
import com.lanvavia.nnyc.data.remote.result.data.GameOverData
import com.lanvavia.nnyc.data.remote.result.data.GameStartData
import com.renrilin.library.api.json.type.JsonToken

class ChallengeViewModel : ViewModel() {
    val gameInfoData = MutableLiveData<ChallengeGameInfoData>()
    val rankListData = MutableLiveData<ChallengeGameInfoData>()
    val unlockGameData = MutableLiveData<Boolean>()
    val gameStartData = MutableLiveData<GameStartData>()
    val gameOverData = MutableLiveData<GameOverData>()
    val lastChallengeResult = MutableLiveData<LastChallengeDisplayData>()
    /**
     * Holds the lastGameLinedId of the result most recently published to lastChallengeResult; it
     * starts at 0 rather than null.
     */
    private var needToShowResultGameLinedId: Long? = 0

    fun loadGameInfoData(gameId: Int? = 1) {
        ApiExecutor.executeOnAsync(
            ChallengeApi.getGameInfo(gameId),
            object : JsonToken<DataResult<ChallengeGameInfoData>>() {}.type
        ).successCallback {
            // postValue can be called from any thread, and the value is delivered to observers on
            // the main thread.
            gameInfoData.postValue(it.data)

            //处理是否需要显示上局挑战结果
            handleLastChallengeResult(it.data)
        }.showFailureToast()
    }

    private fun handleLastChallengeResult(data: ChallengeGameInfoData?) {
        val userInfo = data?.userInfo
        // The method stops if this round was already published or if lastResultHasShown is null or
        // nonzero, so only 0 goes on. For example, stored id 0, lastGameLinedId 42 and
        // lastResultHasShown 0 all pass.
        if (needToShowResultGameLinedId == userInfo?.lastGameLinedId
            || userInfo?.lastResultHasShown == null || userInfo.lastResultHasShown != 0) {
            return
        }
        // Only rounds with at least one correct answer are shown. When lastCorrectCount is 0 the
        // id is not recorded, so the next load checks that round again.
        if (userInfo.lastCorrectCount != null && userInfo.lastCorrectCount!! > 0) {
            needToShowResultGameLinedId = userInfo.lastGameLinedId
            lastChallengeResult.value = LastChallengeDisplayData(
                userInfo.lastGameLinedId,
                userInfo.avatar,
                userInfo.lastRanking,
                userInfo.lastCorrectCount,
                userInfo.lastSpeedTime,
                userInfo.lastCoin
            )
        }

    }

    fun loadRankListData(isLastRankList: Boolean = false) {
        // Passes "pre" when the previous ranking list is requested, otherwise null.
        val mode = if (isLastRankList) "pre" else null
        ApiExecutor.executeOnAsync(
            ChallengeApi.getRankList(mode),
            object : JsonToken<DataResult<ChallengeGameInfoData>>() {}.type
        ).successCallback {
            rankListData.postValue(it.data)
        }.showFailureToast()
    }

    fun unlockGame(gameId: Int? = 1) {
        ApiExecutor.executeOnAsync(
            ChallengeApi.unlockGame(gameId),
            object : JsonToken<DataResult<StateData<Int>>>() {}.type
        ).successCallback {
            // A server state of 1 becomes true; any other state, or missing data, posts false.
            unlockGameData.postValue(it.data?.state == 1)
        }.showFailureToast()
    }

    fun gameStart(gameLinedId: Long) {
        ApiExecutor.executeOnAsync(
            ChallengeApi.startGame(gameLinedId),
            object : JsonToken<DataResult<GameStartData>>() {}.type
        ).successCallback {
            gameStartData.postValue(it.data)
        }.showFailureToast()
    }

    fun gameOver(gameLineId: Long, num: Int, totalTime: Long) {
        ApiExecutor.executeOnAsync(ChallengeApi.gameOver(gameLineId, num, totalTime),
            object : JsonToken<DataResult<GameOverData>>() {}.type).successCallback {
            gameOverData.postValue(it.data)
        }.showFailureToast()
    }

    /**
     * Reports that a round's result has been displayed. The parsed response is not used, and only
     * failures show up, as a toast.
     */
    fun lastChallengeResultHasShown(gameLineId: Long?) {
        ApiExecutor.executeOnAsync(ChallengeApi.lastChallengeHasShown(gameLineId),
            object : JsonToken<DataResult<StateData<Int>>>() {}.type).showFailureToast()
    }

    companion object {
        /**
         * This matches the lastResultHasShown value that handleLastChallengeResult needs before it
         * shows a result, although that check uses the literal 0.
         */
        const val CODE_NEED_SHOW_LAST_CHALLENGE_RESULT = 0
    }

    /**
     * Built from userInfo in handleLastChallengeResult; costTime is filled from lastSpeedTime and
     * coin from lastCoin.
     */
    data class LastChallengeDisplayData(
        val gameLinedId: Long?,
        val avatarUrl: String?,
        val ranking: Int?,
        val correctCount: Int?,
        val costTime: Int?,
        val coin: Int?
    )
}
