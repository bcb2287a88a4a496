/*
 * Shows the outcome of a finished game: it uploads the result string and game id passed in its
 * arguments, then fetches the graded result, displays it and offers sharing to WeChat and QQ.
 * After the view exists, onViewCreated obtains the view model, wires the buttons and calls
 * loadResult, which observes two LiveData values in turn: the upload reply, which on success
 * triggers fetchGameResult, and the game result, which picks one of three layouts. An
 * NnycStateView starts at LOADING and moves to FAILED or SUCCESS, and each failure installs a
 * retry listener that repeats the request that failed. The share listeners read the latest fetched
 * game result from the same view model at click time.
 */
package com.lanvavia.nnyc.module.discover.game.result

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.fragment.BaseFragment
import com.lanvavia.nnyc.data.remote.result.data.GameResponseData
import com.lanvavia.nnyc.data.remote.result.data.UploadGameData
import com.lanvavia.nnyc.module.discover.MagicTextView
import com.lanvavia.nnyc.utils.AppInstallUtil
import com.lanvavia.nnyc.utils.ShareUtil
import com.lanvavia.nnyc.utils.ToastUtils
import com.lanvavia.nnyc.utils.analytics.ActivityHelper
import com.lanvavia.nnyc.widget.NnycStateView
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError
import com.renrilin.share.QqShareSdk
import com.lanvavia.nnyc.wxapi.WechatSDK

class UnicursalGameResultFragment : BaseFragment(){
    /**
     * Set in onCreateView and read by every view lookup below; most lookups use safe calls, but
     * the NnycStateView casts throw if this is null or the view is missing from the layout.
     */
    private var rootView : View?=null
    /**
     * Held in a field so the tint manager lives as long as the fragment; initStatusBar replaces it
     * each time it runs.
     */
    private var statusBarTint : com.readystatesoftware.systembartint.SystemBarTintManager?=null
    /**
     * Never reassigned here, so it stays 0 and is the value handleGameResult compares each ranking
     * against.
     */
    private var rank = 0
    // Lays the content out behind a transparent status bar and tints it with the title colour
    private fun initStatusBar(){
        // On API 19 and 20 this is the only flag set, giving a translucent status bar that the
        // tint manager below then colours.
        if(Build.VERSION.SDK_INT>=19){
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if(Build.VERSION.SDK_INT>=21){
            // From API 21 the translucent flag is cleared again and replaced by a transparent bar
            // that the window draws, with the layout extended under it by the fullscreen and
            // stable flags.
            activity!!.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView: View = activity!!.window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            activity!!.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity!!.window.statusBarColor = Color.TRANSPARENT
        }
        // Created on every API level, after the window flags are set; like the calls above, it
        // needs an attached activity.
        statusBarTint = com.readystatesoftware.systembartint.SystemBarTintManager(activity)
        statusBarTint?.setStatusBarTintEnabled(true)
        statusBarTint?.setStatusBarTintColor(resources.getColor(R.color.colorMainTitleBg))
    }
    companion object Factory{
        /**
         * These are the keys that loadResult reads back, so both sides always use the same
         * constants from UnicursalGameResultActivity.
         */
        fun newInstance(result : String , id : Int) : UnicursalGameResultFragment{
            val fragment = UnicursalGameResultFragment()
            val bundle = Bundle()
            bundle.putString(UnicursalGameResultActivity.gameResultKey,result)
            bundle.putInt(UnicursalGameResultActivity.gameIdKey,id)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * initStatusBar runs here once per view creation, so the host activity must already be
     * attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_unicursal_game_result,container,false)
        initStatusBar()
        return rootView
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Order matters: initViewModel assigns the lateinit viewModel and loadResult reads it at once,
     * so running loadResult first would throw UninitializedPropertyAccessException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViewModel()
        bindClickListeners()
        loadResult()
    }

    private fun loadResult(){
        val gameResult = arguments?.getString(UnicursalGameResultActivity.gameResultKey)
        // getInt with a default of 0 returns Int, but the safe call makes gameId an Int? that is
        // null only when there is no arguments bundle.
        val gameId = arguments?.getInt(UnicursalGameResultActivity.gameIdKey,0)

        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.LOADING)
        // Upload reply handling: a null reply, state 0 (Error) and any code other than 1 all show
        // FAILED with a retry that posts the same result and id again; code 1 (Success) moves on
        // to fetching the graded result.
        viewModel.uploadResult.observe(this, object : Observer<UploadGameData>{
            override fun onChanged(t: UploadGameData?) {
                handleUploadResult(t)
            }
            fun handleUploadResult(data : UploadGameData?){
                if(data == null) {
                    (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.FAILED)
                    (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener{
                                override fun onFailedClick() {
                                        viewModel.postGameResult(gameResult!!,gameId!!)
                                    }
                                })
                }
                // ResultStatus.Failed (2) has no branch of its own and lands in the final else,
                // which shows report_result_failed instead of report_result_error.
                if(data!=null){
                    val state = data.state
                    if(state == ResultStatus.Error.getCode()){
                        ToastUtils.showCenterToast(R.string.report_result_error)
                        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.FAILED)
                        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener{
                            override fun onFailedClick() {
                                viewModel.postGameResult(gameResult!!,gameId!!)
                            }
                        })
                    }else if(state == ResultStatus.Success.getCode()){
                        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener{
                            override fun onFailedClick() {
                                viewModel.fetchGameResult()
                            }

                        })
                        // On success the state view stays at LOADING while fetchGameResult runs;
                        // the game result observer below then sets SUCCESS or FAILED and, on
                        // failure, its own retry listener.
                        viewModel.fetchGameResult()
                    }else{
                        ToastUtils.showCenterToast(R.string.report_result_failed)
                        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.FAILED)
                        (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener{
                            override fun onFailedClick() {
                                viewModel.postGameResult(gameResult!!,gameId!!)
                            }
                        })
                    }
                }
            }

        })
        // Game result handling: null shows FAILED with a retry that fetches again; any non-null
        // value shows SUCCESS and then chooses one of three layouts by data.state.
        viewModel.gameResult.observe(this, object : Observer<GameResponseData> {
            override fun onChanged(t: GameResponseData?) {
                handleGameResult(t)
            }
            fun handleGameResult(data : GameResponseData?){
                if(data == null) {
                    (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.FAILED)
                    (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setFailedViewOnClickListener(object : NnycStateView.OnFailedClickListener{
                                override fun onFailedClick() {
                                    viewModel.fetchGameResult()
                                }
                            })
                } else
                    (rootView?.findViewById<NnycStateView>(R.id.unicursalGameResultNnycStateView) as NnycStateView).setState(NnycStateView.State.SUCCESS)
                if(data!=null){
                    // answerTime is split into zero-padded minutes and seconds: 125 gives 125/60 =
                    // 2 and 125%60 = 5, so leftTime is "(02:05)"; 6000 gives "(100:00)", since
                    // minutes are not capped at two digits.
                    val leftMinu = "%02d".format(data.answerTime/60)
                    val leftSecond = "%02d".format(data.answerTime%60)
                    val leftTime = "(" + leftMinu + ":" + leftSecond + ")"
                    // State 1: success image, the rank if one was reached, the right count and the
                    // time, with every detail view shown.
                    if(data.state == GameResultStatus.SUCCESS.getCode()){
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultContentImageView)?.setImageResource(R.drawable.unicursal_game_result_success)
                        // A ranking equal to the default rank means no rank was reached
                        if(data.ranking != rank) {
                            // Each value is written both to a TextView and to a matching
                            // MagicTextView, so both copies have to be changed together to stay in
                            // step.
                            rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.setText(data.ranking.toString())
                            rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftRankTextView)?.visibility = View.VISIBLE
                            rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.text = data.ranking.toString()
                            rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftRankMagicTextView)?.visibility = View.VISIBLE
                        }else {
                            rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.setText(getString(R.string.noGetRank))
                            rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftRankTextView)?.visibility = View.GONE
                            rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.text = getString(R.string.noGetRank)
                            rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftRankMagicTextView)?.visibility = View.GONE
                        }
                        // The LeftTime views hold rightNum, while the Time views hold the
                        // formatted answer time.
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftTimeTextView)?.setText(data.rightNum.toString())
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultTimeTextView)?.setText(leftTime)
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultTimeImageView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultTimeTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftTimeTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultRankImageView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultDescribeLinearLayout)?.visibility = View.VISIBLE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultLinearLayout)?.visibility = View.VISIBLE

                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftTimeMagicTextView)?.text = data.rightNum.toString()
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultTimeMagicTextView)?.text = leftTime

                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultTimeMagicTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftTimeMagicTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.visibility = View.VISIBLE

                    }else if(data.state == GameResultStatus.FAILED.getCode()){
                        // State 2: failed image with every rank, time and description view hidden,
                        // so no values are written in this branch.
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultContentImageView)?.setImageResource(R.drawable.unicursal_game_result_failed)
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultTimeImageView)?.visibility = View.GONE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultDescribeLinearLayout)?.visibility = View.GONE
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultRankImageView)?.visibility = View.GONE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftTimeTextView)?.visibility = View.GONE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.visibility = View.GONE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftRankTextView)?.visibility = View.GONE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultTimeTextView)?.visibility = View.GONE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultLinearLayout)?.visibility = View.GONE

                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftTimeMagicTextView)?.visibility = View.GONE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.visibility = View.GONE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftRankMagicTextView)?.visibility = View.GONE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultTimeMagicTextView)?.visibility = View.GONE
                    }
                    else {
                        // Any other state, OUT_TIME (3) and unknown codes alike: pity image, the
                        // no-rank text with the rank suffix hidden, and the right count and time
                        // shown as on success.
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultContentImageView)?.setImageResource(R.drawable.unicursal_game_result_pity)
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.setText(getString(R.string.noGetRank))
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftRankTextView)?.visibility = View.GONE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftTimeTextView)?.setText(data.rightNum.toString())
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultTimeTextView)?.setText(leftTime)
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultTimeImageView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultTimeTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultLeftTimeTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<TextView>(R.id.unicursalGameResultRankTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<ImageView>(R.id.unicursalGameResultRankImageView)?.visibility = View.VISIBLE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultDescribeLinearLayout)?.visibility = View.VISIBLE
                        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultLinearLayout)?.visibility = View.VISIBLE

                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.text = getString(R.string.noGetRank)
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftTimeMagicTextView)?.text = data.rightNum.toString()
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultTimeMagicTextView)?.text = leftTime

                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftRankMagicTextView)?.visibility = View.GONE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultTimeMagicTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultLeftTimeMagicTextView)?.visibility = View.VISIBLE
                        rootView?.findViewById<MagicTextView>(R.id.unicursalGameResultRankMagicTextView)?.visibility = View.VISIBLE
                    }
                }
            }

        })
        // This requires the arguments set by newInstance. A missing result string or a missing
        // bundle throws here, while a missing id alone reads as 0. An upload reply already held by
        // the view model is delivered again to the observer above instead of uploading again.
        if(viewModel.uploadResult.value == null) {
            viewModel.postGameResult(gameResult!!,gameId!!)
        }
    }
    /**
     * Scoped to this fragment through ViewModelProviders.of(this), so it and its LiveData values
     * outlive a view rebuild or configuration change, which is what lets loadResult skip a second
     * upload.
     */
    private lateinit var viewModel : ImocirsalGameResultViewModel
    private fun initViewModel(){
        viewModel = ViewModelProviders.of(this).get(ImocirsalGameResultViewModel::class.java)
    }
    private fun bindClickListeners(){
        // Closing the result screen finishes the whole host activity, not only this fragment.
        rootView?.findViewById<ImageView>(R.id.exitGameResultImageView)?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(p0: View?) {
                activity?.finish()
            }
        })
        // The three share rows read viewModel.gameResult only when clicked, so each uses whatever
        // result is loaded at that moment.
        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultWxLinearLayout)?.setOnClickListener(WeChatShareClickListener())
        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultWxFriendLinearLayout)?.setOnClickListener(WeChatMomentsClickListener())
        rootView?.findViewById<LinearLayout>(R.id.unicursalGameResultQQLinearLayout)?.setOnClickListener(QQShareClickListener())
    }

    inner class WeChatShareClickListener : View.OnClickListener{
        override fun onClick(p0: View?) {
            // The share is recorded before the install check, so it is counted even when WeChat is
            // missing.
            ActivityHelper.recordWeChatShare(ActivityHelper.gameResultPage())
            if(AppInstallUtil.isWeChatInstalled(activity)){
                activity?.let { mContext ->
                    val data = viewModel.gameResult.value
                    // data can still be null if the user taps before the fetch completes; it is
                    // passed to buildShareUrl as it is, and the share itself happens only inside
                    // the callback, using the value that callback receives.
                    ShareUtil.buildShareUrl(mContext,"wechat",data) {
                        // Sends to a single chat, while WeChatMomentsClickListener calls
                        // shareToTimeline with the same arguments.
                        WechatSDK.shareToSession(
                                mContext.application,
                                "YOUR_WECHAT_APP_ID",
                                it,
                                getString(R.string.app_name),
                                getString(R.string.shareGameDes),
                                R.drawable.imgae_share_icon
                        )
                    }

                }
            }else{
                ToastUtils.showCenterToast(getString(R.string.noInstallWeChat))
            }
        }
    }
    inner class WeChatMomentsClickListener : View.OnClickListener{
        override fun onClick(p0: View?) {
            // Unlike the chat share, this records through recordShare, the same call the QQ share
            // uses.
            ActivityHelper.recordShare(ActivityHelper.gameResultPage())
            if(AppInstallUtil.isWeChatInstalled(activity)){
                activity?.let { mContext ->
                    val data = viewModel.gameResult.value
                    // Passes the same "wechat" channel string to buildShareUrl as the chat share,
                    // so the two differ only in the SDK call they make.
                    ShareUtil.buildShareUrl(mContext,"wechat",data) {
                        WechatSDK.shareToTimeline(
                                mContext.application,
                                "YOUR_WECHAT_APP_ID",
                                it,
                                getString(R.string.app_name),
                                getString(R.string.shareGameDes),
                                R.drawable.imgae_share_icon
                        )
                    }
                }
            }else{
                ToastUtils.showCenterToast(getString(R.string.noInstallWeChat))
            }
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Codes of UploadGameData.state; loadResult compares against Error and Success only, and
     * Failed reaches its catch-all branch.
     */
    enum class ResultStatus(private val value : Int){
        Error(0),Success(1),Failed(2);
        fun getCode():Int{
            return value
        }
    }
    /**
     * Codes of GameResponseData.state; SUCCESS and FAILED have their own layouts, and OUT_TIME is
     * shown by the catch-all pity layout.
     */
    enum class GameResultStatus(private val value : Int){
        SUCCESS(1),FAILED(2),OUT_TIME(3);
        fun getCode():Int{
            return value
        }
    }
    inner class QQShareClickListener : View.OnClickListener{
        override fun onClick(p0: View?) {
            ActivityHelper.recordShare(ActivityHelper.gameResultPage())
            // The QQ share uses the "qq" channel and reports its outcome through ShareListener,
            // whereas the WeChat shares register no callback here.
            if(AppInstallUtil.isQQInstalled(activity)){
                activity?.let { context ->
                    val data = viewModel.gameResult.value
                    ShareUtil.buildShareUrl(context,"qq",data) {
                        // A new QqShareSdk is built for each share, with the current activity.
                        QqShareSdk("YOUR_QQ_APP_ID", activity).share(getString(R.string.app_name),
                                it, ShareListener())
                    }
                }
            }else{
                ToastUtils.showCenterToast(getString(R.string.noInstallQQ))
            }
        }
    }


    /**
     * Receives the QQ SDK's outcome and turns cancel, success and error into a centred toast each;
     * the payload and the error details are not shown.
     */
    inner class ShareListener : IUiListener {
        override fun onCancel() {
            ToastUtils.showCenterToast(getString(R.string.shareCallBackCanel))
        }

        override fun onComplete(p0: Any?) {
            ToastUtils.showCenterToast(getString(R.string.shareCallBackSuccess))
        }

        override fun onError(p0: UiError?) {
            ToastUtils.showCenterToast(getString(R.string.shareCallBackError))
        }

    }
}
