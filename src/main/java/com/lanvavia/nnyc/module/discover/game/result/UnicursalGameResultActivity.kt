/*
 * Shows the unicursal game result by hosting one fragment in contentLayout. start serializes the
 * upload data to JSON with Gson and sends it with the game id as intent extras. onCreate then
 * reads both extras back and hands them unchanged to UnicursalGameResultFragment.newInstance.
 */
package com.lanvavia.nnyc.module.discover.game.result

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameUploadDate
import com.google.gson.Gson

/**
 * 游戏结果页面
 * */
class UnicursalGameResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unicursal_game_result)
        showResultFragment()
    }

    private fun showResultFragment() {
        // This is null if the activity was launched without the gameResult extra, for example not
        // through start.
        val resultJson = intent.getStringExtra(gameResultKey)
        // If the extra is missing, the game id defaults to 0.
        val gameId = intent.getIntExtra(gameIdKey, 0)
        replaceFragment(R.id.contentLayout, UnicursalGameResultFragment.newInstance(resultJson,gameId))
    }

    companion object {
        val gameResultKey = "gameResult"
        val gameIdKey = "GameId"
        fun start(context: Context?, date: UnicursalGameUploadDate,gameId:Int) {
            // With a null context the call returns without launching anything.
            if (context == null) return
            val intent = Intent()
            intent.setClass(context, UnicursalGameResultActivity::class.java)
            intent.putExtra(gameResultKey, Gson().toJson(date))
            intent.putExtra(gameIdKey,gameId)
            context?.startActivity(intent)
        }
    }
}
