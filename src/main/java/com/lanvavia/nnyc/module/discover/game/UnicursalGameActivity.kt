/*
 * Runs one level session: start puts the level count and the level data, serialized to JSON with
 * Gson, into the intent. onCreate hides the title bar and passes both to a new
 * UnicursalGameFragment in contentLayout.
 */
package com.lanvavia.nnyc.module.discover.game

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameDate
import com.google.gson.Gson

class UnicursalGameActivity : BaseActivity() {
    private lateinit var gameFragment:BackPressListener
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_unicursal)
        setTitleBarVisible(false)
        initGameFragment()
    }

    private fun initGameFragment(){
        // A missing count reads as 0, and the level info stays a JSON string for the fragment.
        val gameTimes = intent.getIntExtra(GAME_TIMES_KEY,0)
        val gameInfo =  intent.getStringExtra(GAME_INFO_KEY)
        val fragment = UnicursalGameFragment.newInstance(gameTimes,gameInfo)
        gameFragment = fragment
        loadFragment(R.id.contentLayout,fragment)
    }

    override fun onBackPressed() {
        // super.onBackPressed is never called, so closing the screen is left to the fragment;
        // gameFragment is set in onCreate, before any back press can arrive.
        gameFragment.onBackPressed()
    }

    companion object Launcher {
        val GAME_TIMES_KEY = "gameTimes"
        val GAME_INFO_KEY = "gameInfo"

        fun start(context: Context?, gameNumbers:Int,gameInfo:UnicursalGameDate){
            if (context == null) return
            val intent = Intent()
            intent.setClass(context,UnicursalGameActivity::class.java)
            intent.putExtra(GAME_TIMES_KEY,gameNumbers)
            intent.putExtra(GAME_INFO_KEY,Gson().toJson(gameInfo))
            context?.startActivity(intent)
        }
    }
}
