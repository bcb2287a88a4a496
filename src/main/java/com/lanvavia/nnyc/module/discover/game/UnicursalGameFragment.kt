/*
 * Runs a timed word game in which each word is popped from the view model's stack, posed on the
 * drawing view and logged in uploadData, while one countdown bounds the whole round. onCreate
 * queues three guide pages. initGame registers an observer on gameLiveData and then posts the
 * parsed JSON game data, either at once or, when the times argument is 1, only after the guide
 * pages have been clicked through. The observer wires the answer and skip handlers, starts the
 * countdown, and shows the first word after the first layout pass. The round ends when the timer
 * finishes or when a word is answered or skipped with the stack empty; finishGame then completes
 * uploadData and opens the result screen.
 */
package com.lanvavia.nnyc.module.discover.game

import android.animation.ValueAnimator
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.PostGameContent
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameDate
import com.lanvavia.nnyc.data.remote.result.data.UnicursalGameUploadDate
import com.lanvavia.nnyc.module.discover.game.result.UnicursalGameResultActivity
import com.lanvavia.nnyc.module.home.guide.GameGuideHelper.GameGuideType
import com.lanvavia.nnyc.utils.AudioController
import com.lanvavia.nnyc.utils.analytics.ActivityHelper
import com.lanvavia.nnyc.widget.DialogFactory
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_unicursal_game_success.view.*

import java.util.LinkedList

class UnicursalGameFragment : BaseFragment(), BackPressListener {
    private lateinit var unicursalGameViewModel: UnicursalGameViewModel
    private var rootView: View? = null
    private var statusBarHelper: com.readystatesoftware.systembartint.SystemBarTintManager? = null
    /**
     * Read from the GAME_TIMES_KEY argument; the value 1 makes the guide pages run before the
     * game, and the value is uploaded as times.
     */
    private var gameType: Int = 0
    lateinit var audioController: AudioController
    /**
     * startTime taken from the loaded game data and copied into uploadData.startTime unchanged.
     */
    private var gameTime: Long = 0L
    /**
     * Raised only inside the delayed success block, so the count text lags a correct answer by
     * feedbackDelay.
     */
    private var correctCount: Int = 0
    // seconds left on the countdown
    private var wrongCount: Int = 0
    /**
     * Ticks since the current word appeared; showNextWord resets it, and the skip button is
     * revealed when it reaches jumpTimes.
     */
    private var tickCount: Int = 0
    /**
     * Built up across the round: one PostGameContent per word shown, then the remaining stack and
     * the summary fields in finishGame.
     */
    private var uploadData = UnicursalGameUploadDate(0L, ArrayList(), 0, 0, 0L, 0, 0)
    private var countDownTimer: CountDownTimer? = null
    private var sunAnimator: ValueAnimator? = null
    /**
     * Wall-clock moment the current countdown segment started; startCountDown sets it.
     */
    private var startTime: Long = 0L
    /**
     * Running time of countdown segments already paused by the exit dialog, added to the live
     * segment when reporting.
     */
    private var elapsedTime: Long = 0L
    private var gameInfo: String? = null
    /**
     * Holds the guide's start time while the guide runs, then its duration in ms; it stays 0 when
     * no guide is shown.
     */
    private var usedTime:Long = 0L

    companion object {
        /**
         * Packs the times value and the raw game JSON into the arguments that initGame reads back.
         */
        fun newInstance(times: Int, gameInfo: String): UnicursalGameFragment {
            val fragment = UnicursalGameFragment()
            val bundle = Bundle()
            bundle.putInt(UnicursalGameActivity.GAME_TIMES_KEY, times)
            bundle.putString(UnicursalGameActivity.GAME_INFO_KEY, gameInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Pause in ms before the board moves on or resets, so the result of a stroke stays visible
     * briefly.
     */
    private val feedbackDelay = 500L
    private val guideQueue = LinkedList<GameGuideType>()
    private val tickInterval = 1000L
    private val secondsPerMinute = 60

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fragment_unicursal_game_success, container, false)
        initStatusBar()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        bindExitButton()
        initGame()
    }

    private fun initViewModel() {
        unicursalGameViewModel =
                ViewModelProviders.of(this).get(UnicursalGameViewModel::class.java)

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }


    /**
     * The observer is registered before gameLiveData is set, so setting it below, or at the end of
     * the guide, triggers the whole game setup.
     */
    private fun initGame() {
        gameType = arguments!!.getInt(UnicursalGameActivity.GAME_TIMES_KEY)
        gameInfo = arguments?.getString(UnicursalGameActivity.GAME_INFO_KEY)

        unicursalGameViewModel.gameLiveData.observe(this, Observer {
            if (it != null) {
                unicursalGameViewModel.loadGames(it, context)
                gameTime = it.startTime
                // Seeds the remaining-seconds counter with the configured duration, in seconds,
                // before the countdown starts decrementing it.
                wrongCount = it.gameConf.duration
                rootView?.unicursalGameView?.setOnDrawPointUnlockResultListener(object :
                    UnicursalGameView.OnUnlockResultListener {
                    override fun onResult(passward: String, isUnlockedSuccessfully: Boolean) {
                        if (isUnlockedSuccessfully) {
                            // The answer is written to the last gameContent entry, which is always
                            // the word on screen, because showNextWord appends one entry per
                            // popped word.
                            rootView?.unicursalGameView?.postDelayed({
                                val gameInfo =
                                    uploadData.gameContent[uploadData.gameContent.size - 1]
                                gameInfo.answer = passward
                                correctCount++
                                if (!unicursalGameViewModel.gameStack.empty()) {
                                    showNextWord()
                                } else {
                                   finishGame()
                                }
                            }, feedbackDelay)
                        } else {
                            // A wrong stroke clears the board after the delay, leaving the same
                            // word in play.
                            rootView?.unicursalGameView?.postDelayed({ rootView?.unicursalGameView?.reset() }, feedbackDelay)
                            playSound(R.raw.wrong)
                        }
                    }

                    override fun onSuccess() {
                        playSound(R.raw.game_right)
                        val scale = ValueAnimator.ofFloat(1.0f, 6.0f)
                        scale.addUpdateListener { animation ->
                            val value: Float = animation.animatedValue as Float
                            rootView?.unicursalCountTextView?.scaleX = value
                            rootView?.unicursalCountTextView?.scaleY = value
                        }
                        scale.duration = 400
                        scale.repeatMode = ValueAnimator.REVERSE
                        scale.repeatCount = 1
                        // correctCount has not yet been raised at this point, so the text shows it
                        // plus one while the label scales up to 6x and back over two 400 ms runs.
                        rootView?.unicursalCountTextView?.text = (correctCount + 1).toString()
                        scale.start()
                    }
                })
                // Duration is converted to ms: a duration of 90 gives a 90000 ms timer with 1000
                // ms ticks.
                startCountDown(it.gameConf.jumpTimes, it.gameConf.duration.times(tickInterval))

                // A skip logs the current word and blanks its answer before the next word; with
                // the stack empty it ends the round instead.
                rootView?.unicursalWordJumpImageView?.setOnClickListener {
                    reportLastContent()
                    if (!unicursalGameViewModel.gameStack.empty()) {
                        val gameInfo = uploadData.gameContent[uploadData.gameContent.size - 1]
                        gameInfo.answer = ""
                        rootView?.unicursalGameView?.resetIdleTimer()
                        showNextWord()
                    } else {
                        finishGame()
                    }
                }

                // Showing the first word waits for layout, presumably so the game view has its
                // size; the listener removes itself so this runs once.
                rootView?.unicursalGameView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        advanceToNextWord()
                        rootView?.unicursalGameView?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        })
        // Only the times value 1 gets the guide; the guide's last step posts the game data itself.
        if (gameType == 1) {
           showGuide()
        }else{
            unicursalGameViewModel.gameLiveData.value =
                Gson().fromJson(gameInfo, UnicursalGameDate::class.java)
        }
    }

    /**
     * Sends the word on screen, with whatever answer is stored for it, to ActivityHelper; it does
     * nothing before any word is shown.
     */
    private fun reportLastContent() {
        if (uploadData.gameContent.size > 0) {
            val current = uploadData.gameContent[uploadData.gameContent.size - 1]
            ActivityHelper.report(
                current.wordId.toString(),
                current.word,
                current.letters,
                current.answer
            )
        }
    }

    /**
     * time is in ms; mustJumpTimes is the number of ticks per word before the skip button appears.
     */
    private fun startCountDown(mustJumpTimes: Int, time: Long) {
        val time1 = System.currentTimeMillis()
        startTime = time1
        countDownTimer = object : CountDownTimer(time, tickInterval) {
            override fun onFinish() {
                finishGame()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Each tick counts toward the skip threshold and takes one second off the
                // remaining seconds that the exit dialog and the upload use.
                tickCount++
                wrongCount--
                if (tickCount == mustJumpTimes) {
                    rootView?.unicursalWordJumpImageView?.visibility = View.VISIBLE
                    val alphaAnimator = ValueAnimator.ofFloat(0f, 1f)
                    alphaAnimator.duration = 200
                    alphaAnimator.repeatMode = ValueAnimator.RESTART
                    // RESTART with repeatCount 2 plays the 200 ms fade-in three times in a row.
                    alphaAnimator.repeatCount = 2
                    alphaAnimator.addUpdateListener { animation ->
                        rootView?.unicursalWordJumpImageView?.alpha = animation.animatedValue as Float
                    }
                    alphaAnimator.start()
                }
                rootView?.unicursalGameView?.playIdleAnimation()
                // The first string holds whole minutes and the second the seconds within the
                // minute, so 125000 ms left shows "02:05".
                val remainingSeconds =
                    String.format("%02d", millisUntilFinished / tickInterval / secondsPerMinute)
                var remainingSeconds1 =
                    String.format("%02d", millisUntilFinished / tickInterval % secondsPerMinute)
                rootView?.unicursalTimeDownTextView?.text = "${remainingSeconds}:${remainingSeconds1}"
            }
        }
        rootView?.unicursalGameView?.resetIdleTimer()
        countDownTimer?.start()
    }

    private fun advanceToNextWord() {
        showNextWord()
        startSunAnimation()
    }

    /**
     * Rotates the sun image endlessly; it is cancelled in onDestroy.
     */
    private fun startSunAnimation() {
        sunAnimator = ValueAnimator.ofFloat(0f, 90f)
        sunAnimator?.duration = 1000
        sunAnimator?.repeatCount = ValueAnimator.INFINITE
        sunAnimator?.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as Float
            // Rotation grows by 2 degrees on every animator update, so the spin speed follows the
            // frame rate rather than the animated value.
            rootView?.unicursalsunImageView?.rotation = rootView?.unicursalsunImageView?.rotation!! + 2f
        }
        sunAnimator?.start()
    }

    /**
     * Reports timing for the previous word, rearms the skip-button delay, then pops and displays
     * the next word and records it with an empty answer.
     */
    private fun showNextWord() {
        reportElapsedTime()
        tickCount = 0
        rootView?.unicursalWordJumpImageView?.visibility = View.GONE
        // Callers check that the stack is not empty before calling this; the null check covers
        // null entries inside the stack.
        var pop = unicursalGameViewModel.gameStack.pop()
        if (pop != null) {
            var addGameInfo = PostGameContent("", pop.wordId, pop.word, pop.letters, pop.wordType, pop.meaning)
            uploadData.gameContent.add(addGameInfo)
        }
        pop?.apply {
            rootView?.unicursalCountTextView?.text = correctCount.toString()
            rootView?.unicursalWordTextView?.text = "${this.word}${this.meaning}"
            rootView?.unicursalGameView?.setQuestion(this.letters, this.rightAnswer)
        }
    }

    private fun bindExitButton() {
        rootView?.exitUnicursalGameImageView?.setOnClickListener {
            showExitDialog()
        }
    }

    /**
     * Polls one guide page per call; each page's click handler calls back in, and an empty queue
     * ends the guide by posting the game data.
     */
    private fun showGuide() {
        if (guideQueue.isEmpty()) {
            unicursalGameViewModel.gameLiveData.value =
                Gson().fromJson(gameInfo, UnicursalGameDate::class.java)
            // time spent in the guide, measured from its first page
            usedTime = System.currentTimeMillis() - usedTime
        } else {
            // The queue holds 3 only before the first page is polled, so the guide's start time is
            // captured once.
            if(guideQueue.size ==3){
                usedTime = System.currentTimeMillis()
            }
            if (rootView?.unicursalGuideFrameLayout != null){
                // Page order follows queueGuides; any type other than FIRST or SECOND takes the
                // last branch, which also hides the whole overlay.
                val guideType = guideQueue.poll()
                when (guideType) {
                    GameGuideType.FIRST -> {
                        rootView?.unicursalGuideFrameLayout?.visibility = View.VISIBLE
                        rootView?.unicursalGuideFirstImageView?.visibility = View.VISIBLE
                        rootView?.unicursalGuideFrameLayout?.setOnClickListener {
                            rootView?.unicursalGuideFirstImageView?.visibility = View.GONE
                            showGuide()
                        }
                    }
                    GameGuideType.SECOND -> {
                        rootView?.unicursalGuideFrameLayout?.visibility = View.VISIBLE
                        rootView?.unicursalGuideSecondImageView?.visibility = View.VISIBLE
                        rootView?.unicursalGuideFrameLayout?.setOnClickListener {
                            showGuide()
                            rootView?.unicursalGuideSecondImageView?.visibility = View.GONE
                        }
                    }
                    else -> {
                        rootView?.unicursalGuideFrameLayout?.visibility = View.VISIBLE
                        rootView?.unicursalGuideThirdImageView?.visibility = View.VISIBLE
                        rootView?.unicursalGuideFrameLayout?.setOnClickListener {
                            rootView?.unicursalGuideThirdImageView?.visibility = View.GONE
                            rootView?.unicursalGuideFrameLayout?.visibility = View.GONE
                            showGuide()
                        }
                    }
                }
            }

        }
    }

    private fun queueGuides() {
        guideQueue.add(GameGuideType.FIRST)
        guideQueue.add(GameGuideType.SECOND)
        guideQueue.add(GameGuideType.THIRD)
    }

    /**
     * Stops the board and timer, fills uploadData's summary fields, appends every word left on the
     * stack, then opens the result screen and closes the host activity.
     */
    private fun finishGame() {
        rootView?.unicursalGameView?.reset()
        countDownTimer?.cancel()
        reportElapsedTime()
        uploadData.endTime = System.currentTimeMillis() / 1000
        // lastTime gets the seconds still left on the countdown, not a wrong-answer count.
        uploadData.lastTime = wrongCount
        var value = unicursalGameViewModel.gameLiveData.value
        // Throws if no game data has been posted, since gameConf is read with a non-null
        // assertion.
        uploadData.gameId = value?.gameConf!!.id
        uploadData.times = gameType
        uploadData.startTime = gameTime
        // Converts the guide duration from ms to whole seconds, so 4500 ms becomes 4.
        uploadData.preloadTime = (usedTime / 1000).toInt()

        // words left unplayed are uploaded too
        while (!unicursalGameViewModel.gameStack.empty()) {
            var pop = unicursalGameViewModel.gameStack.pop()
            if (pop != null) {
                var addGameInfo = PostGameContent("", pop.wordId, pop.word, pop.letters, pop.wordType, pop.meaning)
                uploadData.gameContent.add(addGameInfo)
            }
        }
        UnicursalGameResultActivity.start(context, uploadData, uploadData.gameId)
        activity?.finish()
    }

    /**
     * Reports total countdown running time so far: earlier paused segments plus the live one. It
     * is skipped until a word has been shown.
     */
    private fun reportElapsedTime() {
        if (uploadData.gameContent.size != 0) {
            ActivityHelper.report(
                ActivityHelper.getCurrentPage(),
                (elapsedTime + System.currentTimeMillis() - startTime).toString()
            )
        }
    }

    /**
     * On KitKat the status bar becomes translucent. On Lollipop and later that flag is cleared
     * again in favour of a transparent bar drawn behind the layout. Both then get the tint
     * manager's title colour.
     */
    private fun initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity!!.window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity!!.window.statusBarColor = Color.TRANSPARENT
        }
        statusBarHelper = com.readystatesoftware.systembartint.SystemBarTintManager(activity)
        statusBarHelper?.run {
            setStatusBarTintEnabled(true)
            setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
        }
    }

    /**
     * Stops the timer and the endless sun animation, and frees the sounds loaded by playSound.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        sunAnimator?.cancel()
        audioController.release()
    }

    /**
     * audioController and the guide queue must exist before onViewCreated, where initGame may
     * start the guide and sounds.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioController = AudioController(context)
        queueGuides()
    }

    /**
     * Loads the sound resource through audioController on every call, then plays the returned id.
     */
    fun playSound(soundResId: Int) {
        val soundId = audioController.loadSound(soundResId)
        audioController.play(soundId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Overrides the BackPressListener method. With game data loaded it pauses the countdown and
     * folds the elapsed segment into elapsedTime before asking whether to quit.
     */
    override fun showExitDialog() {
        val value = unicursalGameViewModel.gameLiveData.value
        if (value != null) {
            countDownTimer?.cancel()
            elapsedTime += System.currentTimeMillis() - startTime
            DialogFactory.showDialog(
                context,
                getString(R.string.unicursalGameOut),
                arrayOf(
                    getString(R.string.unicursalGameConfirmOut),
                    getString(R.string.unicursalGameContinue)
                ),
                View.OnClickListener { this@UnicursalGameFragment.activity?.finish() },
                // continue: restart the countdown with the seconds that were left
                View.OnClickListener {
                    countDownTimer?.cancel()
                    // Resumes from the seconds left: 37 remaining restarts a 37000 ms timer.
                    // tickCount is kept, so progress toward the skip button carries over.
                    startCountDown(value.gameConf.jumpTimes, wrongCount * tickInterval)
                }
            )
        }
        // Before any game data exists, for example during the guide, the activity simply closes.
        if(unicursalGameViewModel.gameLiveData.value==null){
            activity?.finish()
        }
    }
}
