/*
 * Runs a timed word-spelling challenge: ChallengeViewModel loads the game, each word's letters are
 * laid out on a grid, and the path the user traces is checked against the expected word.
 * CountHandler runs two separate main-thread message loops. One is a per-word timeout that reveals
 * the skip button; the other is the overall countdown that ends the game. Each solved or skipped
 * word removes the head of wordDataList and loads the next one. When the list is empty or time
 * runs out, gameOver reports correctNum and the elapsed time, and the gameOverData observer shows
 * a success or failure dialog.
 */
package com.lanvavia.nnyc.module.challenge

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Dialog
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.Log
import android.view.View
import android.view.WindowManager
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.common.extension.getDimenFloatValue
import com.lanvavia.nnyc.data.remote.result.data.GameContentData
import com.lanvavia.nnyc.eventbus.RefreshChallengeListEvent
import com.lanvavia.nnyc.helper.AudioPlayHelper
import com.lanvavia.nnyc.helper.ScreenHelper
import com.lanvavia.nnyc.helper.StudyHelper
import com.lanvavia.nnyc.manager.UserInfoManager
import com.lanvavia.nnyc.utils.NetworkConnectChangedReceiver
import com.lanvavia.nnyc.utils.StringUtil
import com.lanvavia.nnyc.widget.dialog.ChallengeFailedDialog
import com.lanvavia.nnyc.widget.dialog.ChallengeStartDialog
import com.lanvavia.nnyc.widget.dialog.ChallengeSuccessDialog
import com.lanvavia.nnyc.widget.dialog.CommonDialog
import com.lanvavia.nnyc.widget.lockerview.CellBean
import com.lanvavia.nnyc.widget.lockerview.CellState
import com.lanvavia.nnyc.widget.lockerview.ChallengeCellView
import com.lanvavia.nnyc.widget.lockerview.ChallengeLineView
import com.lanvavia.nnyc.widget.lockerview.GridWordCreateArithmetic
import com.lanvavia.nnyc.widget.lockerview.OnPatternChangeListener
import com.lanvavia.nnyc.widget.span.CenterImageSpan
import kotlinx.android.synthetic.main.activity_challenge_game.*
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class ChallengeGameActivity : BaseActivity() {

    companion object {
        private const val TAG = "ChallengeGameActivity"
        //倒计时事件
        private const val TIMEOUT_WHAT = 98//超时
        private const val COUNT_WHAT = 99//倒计时
        const val GAME_ID = "game_lined_id"

        /**
         * A null context starts nothing, and a null id is sent as 0L, the same default onCreate
         * uses when it reads the extra.
         */
        fun start(context: Context?, gameLinedId: Long?) {
            context?.let {
                val intent = Intent(context, ChallengeGameActivity::class.java)
                intent.putExtra(GAME_ID, gameLinedId ?: 0L)
                context.startActivity(intent)
            }
        }
    }

    //挑战游戏ID
    private var gameLinedId = 0L
    //总题数
    private var totalNum = 0
    //总时长，单位为秒
    private var totalTime = 0
    //每次超时时长，单位为秒
    private var defaultTimeOut = 0
    //超时
    private var timeOut = 0
    //正确数量
    private var correctNum = 0
    //游戏开始时间，单位毫秒
    private var gameStartTime = 0L
    //游戏结束时间，单位毫秒
    private var gameEndTime = 0L
    //游戏用时，单位毫秒
    private var gameUseTime = 0L
    //上一次输入的个数
    private var lastCount = 0
    //是否已提交游戏结果
    private var gameOverSent = false

    /**
     * Created in onCreate before observer() and initView(), because every timer call sends
     * messages through this handler.
     */
    private lateinit var countHandler: CountHandler

    //需要判断的正确的单词
    private var rightWord = ""
    /**
     * Filled by StringUtil.findDifferentString on every selection change; only whether it is empty
     * decides correct or wrong.
     */
    private var errorWords: List<Pair<Int, String>> = ArrayList()
    //游戏数据列表
    private var wordDataList = mutableListOf<GameContentData>()
    /**
     * The factory builds ChallengeViewModel with no arguments; ViewModelProviders keeps one
     * instance per activity scope.
     */
    private val viewModel: ChallengeViewModel by lazy {
        ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return ChallengeViewModel() as T
            }
        })[ChallengeViewModel::class.java]
    }
    //挑战成功对话框
    private var challengeSuccessDialog: Dialog? = null

    /**
     * Order matters: the handler must exist before any observer can start timers, and the
     * observers are attached before initData triggers the request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the screen awake while the countdown runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        setContentView(R.layout.activity_challenge_game)
        statusBarManager.statusBarTranslucent(window)
        countHandler = CountHandler()
        gameLinedId = intent.getLongExtra(GAME_ID, 0)
        observer()
        initView()
        initData()
    }

    override fun onResume() {
        super.onResume()
        registerReceiver()
    }

    private fun initView() {
        textBack.setOnClickListener { back() }
        imageSkip.setOnClickListener { nextGame() }
        val paint = textRemainTime.paint
        paint.isFakeBoldText = true
        renderCorrectCount()
        //单词盘面
        wordLockerView.setCellView(ChallengeCellView())
        wordLockerView.setLineView(ChallengeLineView())
        wordLockerView.setFirstWordCancelable(true)
        // Fits the grid into the screen width minus dp_66 and 43% of the screen height.
        wordLockerView.setResizeCell(
            true,
            ScreenHelper.screenWidth - getDimenFloatValue(R.dimen.dp_66),
            ScreenHelper.screenHeight * 0.43f
        )
        // Receives the whole selected path after every change, not only the newest cell.
        wordLockerView.setOnPatternChangedListener(object : OnPatternChangeListener {
            override fun onChange(selectedList: ArrayList<CellBean>) {
                val spellList = selectedList.map { it.content.toString() }
                Log.v(TAG, "wordLockerView  onChange ===== words=${spellList.joinToString("")}")
                textWord.text = spellList.joinToString("")
                //判断
                errorWords = StringUtil.findDifferentString(rightWord, spellList.joinToString(""))

                Log.v(
                    TAG,
                    "wordLockerView  different =====  rightWord=$rightWord  spellList=$spellList" + "  errorWords=$errorWords"
                )
                // A judgement happens only once the path is as long as the word; for "cat" that is
                // the third selected cell.
                if (selectedList.size == rightWord.length) {
                    // Input stays off during the 300 ms colour feedback so no more cells can be
                    // added.
                    wordLockerView.isEnabled = false
                    if (errorWords.isEmpty()) {
                        ++correctNum
                        // Records the time of the latest correct answer, so gameUseTime runs up to
                        // the last solved word rather than to the end of the countdown.
                        gameEndTime = System.currentTimeMillis()
                        StudyHelper.playCorrectVoice()
                        renderCorrectCount()
                        colorState(CellState.CORRECT, selectedList)
                        wordLockerView.postDelayed({ nextGame() }, 300)
                    } else {
                        StudyHelper.playWrongVoice()
                        colorState(CellState.ERROR, selectedList)
                        // After a wrong word the red state shows for 300 ms, then the path is
                        // cleared and input comes back 100 ms later.
                        wordLockerView.postDelayed({
                            resetTextWord()
                            wordLockerView.clearCheckedState()
                            wordLockerView.postDelayed({ wordLockerView.isEnabled = true }, 100)
                        }, 300)
                    }
                }
                lastCount = spellList.size
            }
        })
        networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        networkConnectChangedReceiver?.setNetworkStateChangeListener(object :
            NetworkConnectChangedReceiver.NetworkStateChangeListener {
            override fun onNetConnected(type: Int) {
                // Retries the result request only when the countdown has run out and no game-over
                // result has arrived yet.
                if (totalTime <= 0 && viewModel.gameOverData.value == null) {
                    gameOver()
                }
            }

            override fun onNetDisConnect() {
            }
        })
    }

    private fun initData() {
        viewModel.gameStart(gameLinedId)
    }

    //重置超时倒计时
    private fun resetTimeOut() {
        // Removing the pending tick keeps a restart from running two timeout loops at the same
        // time.
        timeOut = defaultTimeOut
        removeCountMessage(countHandler, TIMEOUT_WHAT)
    }

    //重置已选择的单词内容
    private fun resetTextWord() {
        textWord.text = ""
        textWord.setTextColor(Color.parseColor("#c9823d"))
    }

    //加载单词数据
    private fun initGameWordData(data: GameContentData, isFirst: Boolean) {
        val rows = data.row ?: 0
        val columns = data.column ?: 0
        rightWord = data.word ?: ""
        textDescribe.text = data.meaning
        textParaphrase.text = data.nature
        // Places rightWord into a rows×columns grid; the display list and the correct point list
        // both come from this layout.
        val arithmetic = GridWordCreateArithmetic(rows, columns)
        arithmetic.createWords(rightWord)
        // Upper-cases every cell only when the word has no lowercase letter, such as "USA";
        // mixed-case words keep the case the grid gives them.
        val displayList = arithmetic.convertWordCharsToList().map { if (isAllUpperCase(rightWord)) it.toUpperCase(Locale.ROOT) else it }
        // Stores the correct cell points joined by "_" on the view.
        textWord.contentDescription = arithmetic.getCorrectPointList().joinToString("_")
        // Input is off while the new grid is set and comes back 100 ms later.
        wordLockerView.isEnabled = false
        wordLockerView.setData(displayList, rows, columns)
        wordLockerView.postDelayed({ wordLockerView.isEnabled = true }, 100)
        // Callers always pass wordDataList[0], so this removes the word that was just loaded.
        if (wordDataList.size > 0) {
            wordDataList.remove(wordDataList[0])
        }
        // The first word's timeout loop starts from the start-dialog callback instead; later words
        // start it here at once. With defaultTimeOut 5, the first tick drops it to 4 and the skip
        // button shows after about 4 s.
        if (!isFirst) {
            sendCountMessage(countHandler, TIMEOUT_WHAT, 0)
        }
    }

    private fun observer() {
        viewModel.gameStartData.observe(this, Observer {
            if (it != null) {
                totalNum = it.gameConf?.totalNum ?: 0
                totalTime = it.gameConf?.totalTime ?: 0
                defaultTimeOut = it.gameConf?.timeOut ?: 0
                // Loads the per-word timeout before any loop uses it.
                resetTimeOut()
                renderCountTime()
                wordDataList.clear()
                it.gameContent?.let { content ->
                    wordDataList.addAll(content)
                }
                // With no content, no dialog appears and no timer starts.
                if (wordDataList.isNotEmpty()) {
                    initGameWordData(wordDataList[0], true)
                    // Both loops start only when the start dialog's callback runs; the countdown's
                    // first tick comes after 800 ms.
                    ChallengeStartDialog.show(this, totalTime) {
                        gameStartTime = System.currentTimeMillis()
                        sendCountMessage(countHandler, TIMEOUT_WHAT, 0)
                        sendCountMessage(countHandler, COUNT_WHAT, 800)
                    }
                }
            }
        })

        viewModel.gameOverData.observe(this, Observer {
            if (it != null) {
                // Only state 1 counts as success and uses ranking (0 when null); any other state,
                // including null, shows the failure dialog.
                if (it.state != null && it.state == 1) {
                    challengeSuccess(it.ranking ?: 0)
                } else {
                    ChallengeFailedDialog.show(this) { finishGame() }
                }
            }
        })
    }

    /**
     * 检测String是否全都为大写
     */
    private fun isAllUpperCase(word: String): Boolean {
        // An empty string returns true, and non-letters never count as lowercase, so "A-1" returns
        // true.
        word.forEach {
            if (Character.isLowerCase(it)) {
                return false
            }
        }
        return true
    }

    /**
     * 检测String是否首个大写且最后一个为小写
     */
    private fun isFirstUpperCase(word: String): Boolean {
        // Needs a non-empty word, since it reads word[0].
        return Character.isUpperCase(word[0]) && Character.isLowerCase(word[word.length - 1])
    }


    /**
     * 设置选中背景颜色
     */
    private fun colorState(cellState: CellState, selectedList: ArrayList<CellBean>) {
        // Only ERROR and CORRECT change colours; every other state is ignored.
        when (cellState) {
            CellState.ERROR, CellState.CORRECT -> {
                if (cellState == CellState.ERROR) {
                    textWord.setTextColor(Color.parseColor("#ff532b"))
                } else {
                    textWord.setTextColor(Color.parseColor("#347e3a"))
                }
                // The line is recoloured first, then each selected cell by its position.
                wordLockerView.updateLineState(cellState.state)
                for (i in selectedList) {
                    wordLockerView.updateCellState(i.position, cellState.state)
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    //下一个单词
    private fun nextGame() {
        // Once time is up, the skip or the delayed next step sends gameOver at most once, guarded
        // by gameOverSent.
        if (totalTime <= 0) {
            if (!gameOverSent) gameOver()
            return
        }
        if (wordDataList.size > 0) {
            resetTimeOut()
            imageSkip.visibility = View.GONE
            resetTextWord()
            wordLockerView.clearCheckedState()
            wordLockerView.updateLineState(CellState.NORMAL.state)
            // Plays the transition while the next word loads underneath it.
            collectAfterExpand()
            initGameWordData(wordDataList[0], false)
        } else {
            // The list is empty, so every word has been used.
            gameOver()
        }
    }

    //游戏结束
    private fun gameOver() {
        // Setting the flag first keeps later nextGame calls from sending the result again.
        gameOverSent = true
        // Stops both timer loops.
        removeMessages()
        wordLockerView.isEnabled = false
        imageSkip.visibility = View.GONE
        // With no correct answer gameEndTime stays 0, so the use time is 0. Otherwise, a start at
        // 10000 and a last correct answer at 25500 give 15500 ms.
        if (gameEndTime == 0L) {
            gameUseTime = 0
        } else {
            gameUseTime = gameEndTime - gameStartTime
        }
        viewModel.gameOver(gameLinedId, correctNum, gameUseTime)
    }

    //挑战成功
    private fun challengeSuccess(rank: Int) {
        // The use time is shown in seconds, so 15500 ms becomes 15.5 before keep2Decimal.
        challengeSuccessDialog = ChallengeSuccessDialog.show(
            this,
            UserInfoManager.getUserAvatar(),
            rank,
            correctNum,
            StringUtil.keep2Decimal(gameUseTime / 1000F)
        )
        // After 3 s the dialog closes, the share screen opens with the same values, and the game
        // finishes.
        wordLockerView.postDelayed({
            challengeSuccessDialog?.dismiss()
            ChallengeShareActivity.start(
                this@ChallengeGameActivity,
                rank,
                correctNum,
                StringUtil.keep2Decimal(gameUseTime / 1000F)
            )
            finishGame()
        }, 3000)
    }

    //设置游戏倒计时时长文字
    private fun renderCountTime() {
        // totalTime is in seconds; it is shown as an hours-minutes-seconds string.
        textRemainTime.text = StringUtil.convertSecToHHmmss(totalTime.toLong())
    }

    //设置答对题数
    private fun renderCorrectCount() {
        // The space at index 3 is a placeholder that the span covers with the image for
        // correctNum.
        val spannableStringBuilder = SpannableStringBuilder("已答对 题")
        val bitmapSpan = CenterImageSpan(
            this,
            GameImageEnum.valueOf(correctNum).drawable,
            2
        )
        spannableStringBuilder.setSpan(bitmapSpan, 3, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        textCorrectNum.text = spannableStringBuilder
    }

    //返回
    private fun back() {
        // Choosing the negative button leaves through finishGame; the positive button just closes
        // the dialog.
        CommonDialog.Builder(this)
            .setTitle("提示")
            .setContentText("挑战尚未完成，是否退出并放弃本次挑战？")
            .setNegativeButton("确定退出", DialogInterface.OnClickListener { _, _ -> finishGame() })
            .setPositiveButton("继续挑战")
            .create()
            ?.show()
    }

    private fun finishGame() {
        // Posted before finishing so the challenge list can refresh on every exit path.
        EventBus.getDefault().post(RefreshChallengeListEvent())
        finish()
    }

    //收合扩展动画
    private fun collectAfterExpand() {
        val screenHeight = ScreenHelper.screenHeight
        //扩散收合动画
        val top = screenHeight * 0.1f
        // The top image moves down by dp_44 and back while the bottom image moves up and back.
        val scaleTop = ObjectAnimator.ofFloat(
            imageTop,
            "Y",
            top,
            getDimenFloatValue(R.dimen.dp_44) + top,
            top
        )
        val bottom = screenHeight * 0.32f
        val scaleBottom = ObjectAnimator.ofFloat(
            imageBottom,
            "Y",
            bottom,
            bottom - getDimenFloatValue(R.dimen.dp_44),
            bottom
        )
        val scaleCenter = ObjectAnimator.ofFloat(imageCenter, "alpha", 1f, 0f, 1f)
        // The grid shrinks to 20% and grows back, and the centre image fades out and in, all over
        // 800 ms.
        val scaleXLine = ObjectAnimator.ofFloat(wordLockerView, "scaleX", 1f, 0.2f, 1f)
        val scaleYLine = ObjectAnimator.ofFloat(wordLockerView, "scaleY", 1f, 0.2f, 1f)
        //动画集合
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(scaleTop, scaleBottom, scaleCenter, scaleXLine, scaleYLine)
        animatorSet.duration = 800
        animatorSet.addListener(object : AnimatorListenerAdapter() {
            // The new word's meaning and word class are hidden at the start and shown again only
            // when the animation ends.
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
                textDescribe.visibility = View.VISIBLE//显示下一个单词
                textParaphrase.visibility = View.VISIBLE
            }

            override fun onAnimationStart(animation: Animator?) {
                super.onAnimationStart(animation)
                textDescribe.visibility = View.GONE
                textParaphrase.visibility = View.GONE
            }

        })
        //开始动画
        animatorSet.start()
    }

    override fun onBackPressed() {
        // Back always goes through the confirmation dialog.
        back()
    }

    override fun hasStatusBarDark(): Boolean {
        return false
    }

    /**
     * 网络监听
     */
    private var networkConnectChangedReceiver: NetworkConnectChangedReceiver? = null

    /**
     * 注册网络监听广播
     */
    private fun registerReceiver() {
        // Rebuilt when null because unregisterReceiver clears the field.
        if (networkConnectChangedReceiver == null) {
            networkConnectChangedReceiver = NetworkConnectChangedReceiver()
        }
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Listens for Wi-Fi state, network state and connectivity changes.
        registerReceiver(networkConnectChangedReceiver, filter)
    }

    /**
     * 注销网络监听广播
     */
    private fun unregisterReceiver() {
        unregisterReceiver(networkConnectChangedReceiver)
        networkConnectChangedReceiver = null
    }

    private fun removeMessages() {
        // A null token removes every pending message and runnable on this handler, so both loops
        // stop.
        countHandler.removeCallbacksAndMessages(null)
    }

    private fun removeCountMessage(handler: CountHandler, key: Int) {
        handler.removeMessages(key)
    }

    private fun sendCountMessage(handler: CountHandler, key: Int, delay: Long) {
        handler.sendEmptyMessageDelayed(key, delay)
    }

    override fun onDestroy() {
        // Clears timers so no tick touches a finished screen, frees audio, drops the receiver and
        // closes a success dialog that is still showing.
        super.onDestroy()
        removeMessages()
        AudioPlayHelper.release()
        unregisterReceiver()
        if (challengeSuccessDialog != null && challengeSuccessDialog?.isShowing == true) {
            challengeSuccessDialog?.dismiss()
            challengeSuccessDialog = null
        }
    }

    /**
     * 处理计时任务
     */
    @SuppressLint("HandlerLeak")
    inner class CountHandler : Handler() {
        /**
         * Runs on the main thread and changes the activity's counters and views directly; each
         * branch schedules its own next tick.
         */
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                // Counts the per-word timeout down once per second; at 0 or less the skip button
                // appears and the loop stops.
                TIMEOUT_WHAT -> {
                    //超时后显示跳过按钮
                    --timeOut
                    if (timeOut <= 0) {
                        imageSkip.visibility = View.VISIBLE
                        removeMessages(TIMEOUT_WHAT)
                    } else {
                        sendCountMessage(this, TIMEOUT_WHAT, 1000)
                    }
                }
                // Counts the whole game down once per second; with totalTime 60 there are 60
                // ticks, and the last one calls gameOver.
                COUNT_WHAT -> {
                    --totalTime
                    renderCountTime()
                    if (totalTime <= 0) {
                        gameOver()
                    } else {
                        sendCountMessage(this, COUNT_WHAT, 1000)
                    }
                }
            }
        }
    }
}
