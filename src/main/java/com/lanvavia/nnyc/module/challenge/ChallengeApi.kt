/*
 * Builds the challenge-game HTTP requests. Each function only constructs a GET or POST with its
 * path and parameters, and returns it unsent, typed to the DataResult payload the caller expects.
 * Starting, finishing and the shown-result check all identify a run by the same game_lined_id
 * parameter, so callers pass the same Long to each.
 */
package com.lanvavia.nnyc.module.challenge

import api.ApiRequest
import api.GetRequest
import api.PostRequest

import com.lanvavia.nnyc.base.result.DataResult
import com.lanvavia.nnyc.base.result.StateData
import com.lanvavia.nnyc.data.remote.result.data.ChallengeGameInfoData
import com.lanvavia.nnyc.data.remote.result.data.GameOverData
import com.lanvavia.nnyc.data.remote.result.data.GameStartData

object ChallengeApi {
    /**
     * 获取游戏信息
     */
    fun getGameInfo(gameId: Int?): ApiRequest<DataResult<ChallengeGameInfoData>> {
        return GetRequest<DataResult<ChallengeGameInfoData>>("/api/v1/game/info")
            .addParam("game_id", gameId)
    }

    /**
     * Only the flag string selects the ranking, and the response is parsed with the same type as
     * getGameInfo.
     */
    fun getRankList(flag: String?): ApiRequest<DataResult<ChallengeGameInfoData>> {
        return GetRequest<DataResult<ChallengeGameInfoData>>("/api/v1/game/ranking")
            .addParam(
                "flag", flag
            )
    }

    /**
     * 游戏解锁
     */
    fun unlockGame(gameId: Int?): ApiRequest<DataResult<StateData<Int>>> {
        return PostRequest<DataResult<StateData<Int>>>("/api/v1/game/undo")
            .addParam(
                "game_id", gameId
            )
    }

    /**
     * 开始游戏
     * @param gameLinedId 游戏id
     */
    fun startGame(gameLinedId: Long): ApiRequest<DataResult<GameStartData>> {
        return GetRequest<DataResult<GameStartData>>("/api/v1/game/starting")
            .addParam(
                "game_lined_id", gameLinedId
            )
    }

    /**
     * 游戏结束
     * @param gameLineId 游戏id
     * @param num 答对数量
     * @param totalTime 总时间
     */
    fun gameOver(
        gameLineId: Long,
        num: Int,
        totalTime: Long
    ): ApiRequest<DataResult<GameOverData>> {
        // The gameLineId argument is sent under game_lined_id, the key startGame uses, together
        // with the correct count and the total time.
        return PostRequest<DataResult<GameOverData>>("/api/v1/game/stopping")
            .addParam("game_lined_id", gameLineId)
            .addParam("num", num)
            .addParam("total_time", totalTime)
    }

    /**
     * 挑战赛挑战结果验证  判断上一次的成绩是否已经出示给用户
     * @param gameLinedId 游戏id
     */
    fun lastChallengeHasShown(gameLinedId: Long?): ApiRequest<DataResult<StateData<Int>>> {
        // Accepts a null id, unlike startGame and gameOver, and passes it straight to addParam.
        return PostRequest<DataResult<StateData<Int>>>("/api/v1/game/pre/show")
            .addParam("game_lined_id", gameLinedId)
    }
}
