/*
 * Shows a book's details as a full-screen page that opens and closes with a circular reveal
 * centred on a point passed by the caller, while the cover image moves between that point and its
 * place in the layout. The companion start packs the point and size into an "Anim" bundle;
 * onCreate reads it, and two pre-draw listeners run the reveal and then the cover move.
 * bindBookInfo is called only when the cover move ends; it fills the texts, loads the optional
 * detail page, fades the content in and wires up the study plan dialog. Back and a plan choice
 * both run the reverse animation, which finishes the activity when it ends.
 */
package com.lanvavia.nnyc.module.selectbook

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.AnticipateInterpolator
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.base.activity.BaseActivity
import com.lanvavia.nnyc.data.remote.result.data.BookInfo
import com.garrevik.framework.imageloader.ImageOptions
import com.lanvavia.nnyc.utils.StatusBarHelper
import com.lanvavia.nnyc.utils.analytics.EventTracker
import com.lanvavia.nnyc.utils.circular.CircularRevealAnimator
import com.lanvavia.nnyc.web.NnycWebView
import com.lanvavia.nnyc.widget.dialog.ChangeStudyPlanDialog
import com.garrevik.framework.imageloader.ImageLoaders
import kotlinx.android.synthetic.main.activity_select_book_info.*

class SelectBookInfoActivity : BaseActivity(){

    // Holds the most recently shown dialog; each click of the plan button replaces it, and
    // onDestroy dismisses it if it is still showing.
    private var studyPlanDialog: ChangeStudyPlanDialog? = null
    // Created in initViewModel and handed to every plan dialog; the dialog is shown only when this
    // is set.
    private var bookViewModel: BookViewModel? = null
    private var bookInfo: BookInfo? = null
    /** 是否直接隐藏自主选书弹层**/
    private  var hiddenSetPlan: Boolean = false



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_book_info)
        StatusBarHelper().setStatusBar(this)
        // The book arrives as a serializable extra put by start; it is stored here but bound to
        // views only after the entry animation ends.
        bookInfo = intent.getSerializableExtra("bookInfo") as BookInfo
        hiddenSetPlan = intent.getBooleanExtra("hiddenSetPlan", false)
        bookInfo?.coverUrl?.let {
            ImageLoaders.instance().load(bookImageView, it, ImageOptions.defaultOptions())
        }
        initViewModel()
        if(!hiddenSetPlan){
            setPlanTextView.visibility = View.VISIBLE
        }else{
            setPlanTextView.visibility = View.GONE
        }
        setupEntryAnimation()
    }

    private fun initViewModel() {
        bookViewModel = ViewModelProviders.of(this).get(BookViewModel::class.java)
    }

    private fun bindBookInfo(info: BookInfo?) {

        if (info == null) {
            return
        }
        // Missing numbers fall back to 0, so the subtraction and the format below never see nulls.
        val bookId = info.bookId ?: 0
        val newWordCount = info.newWordCount ?: 0
        val remandCount = info.remandCount ?: 0
        val oldWordCount = info.oldWordCount ?: 0
        val needSelectCount = info.needSelectCount ?: 0
        bookNameTextView.text = info.bookName
        bookInfoTextView.text = String.format(getString(R.string.myBookSelectBookItemWordsStatusText), newWordCount)
        val html = info.detailUrl
        // The web view is created only for a non-blank detail URL; any exception while building or
        // loading it is printed and the rest of the binding continues.
        if (html != null && !html.isBlank()){
            try{
                val webView = NnycWebView(this)
                webViewLayout.addView(webView)
                webView.loadUrl(html)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }

        // These three views were set to alpha 0 in setupEntryAnimation, so they fade in together
        // over 200 ms once the cover has settled.
        val nameDoAlpha = ObjectAnimator.ofFloat(bookNameTextView, "alpha", 0f, 1f)
        val infoDoAlpha = ObjectAnimator.ofFloat(bookInfoTextView, "alpha", 0f, 1f)
        val webViewDoAlpha = ObjectAnimator.ofFloat(webViewLayout, "alpha", 0f, 1f)
        nameDoAlpha.duration = 200
        infoDoAlpha.duration = 200
        webViewDoAlpha.duration = 200
        nameDoAlpha.start()
        infoDoAlpha.start()
        webViewDoAlpha.start()
        setPlanTextView.setOnClickListener{
            //增加多次点击限制
            it.isEnabled = false
            // Re-enables the button one second later, so repeated taps within that second open no
            // extra dialogs.
            it.postDelayed(object : Runnable{
                override fun run() {
                    it.isEnabled = true
                }
            },1000L)
            // The dialog gets the difference of the new and old counts, e.g. newWordCount 120 and
            // oldWordCount 20 give 100.
            showStudyPlanDialog(bookId,newWordCount - oldWordCount,remandCount,info.choosePlanTip!!,needSelectCount)
        }
        // With no detail page to read, the plan dialog opens at once through a simulated click,
        // unless the plan button is hidden.
        if(html == null || html.isBlank()) {
            if (!hiddenSetPlan) {
                setPlanTextView.performClick()
            }
        }
    }

    private fun dismissStudyPlanDialog() {
        if (studyPlanDialog != null && studyPlanDialog!!.isShowing) {
            studyPlanDialog?.dismiss()
        }
    }

    /**
     * 设置入场动画
     */
    private fun setupEntryAnimation() {
        bookNameTextView.alpha = 0f
        bookInfoTextView.alpha = 0f
        webViewLayout.alpha = 0f
        // Close runs the same exit animation as the back key instead of finishing directly.
        closeTextView.setOnClickListener {
            onBackPressed()
        }
        closeTextView.setOnClickListener {
            onBackPressed()
        }
        val animBundle = intent.getBundleExtra("Anim")
        // Without the bundle the layout stays visible with no reveal, and the cover-move listener
        // that calls bindBookInfo is never registered.
        if(animBundle != null){
            val x = animBundle.getFloat("x",0f)
            val y = animBundle.getFloat("y",0f)
            val w = animBundle.getInt("w",0)
            val h = animBundle.getInt("h",0)
            // Hidden until the first pre-draw so the page does not show fully drawn before the
            // reveal starts.
            layout.visibility = View.INVISIBLE
            layout.viewTreeObserver.addOnPreDrawListener (object :ViewTreeObserver.OnPreDrawListener{
                override fun onPreDraw(): Boolean {
                    // The reveal grows from radius 100 to 2500 around the caller's point over 500
                    // ms; AnticipateInterpolator with tension 0 has no pull-back and reduces to an
                    // ease-in curve of t cubed.
                    val animator = CircularRevealAnimator.create(layout, x.toInt(), y.toInt(), 100f, 2500f)
                    animator.duration = 500
                    animator.interpolator = AnticipateInterpolator(0f)
                    animator.start()
                    layout.visibility = View.VISIBLE
                    restoreBookImage(x, y, w, h)
                    // Removed after the first call so the reveal runs once; returning false
                    // cancels this drawing pass so the next one reflects the new state.
                    layout.viewTreeObserver.removeOnPreDrawListener(this)
                    return false
                }

            })
        }

    }

    /**
     * 恢复书图片位置
     * @param x 书原始x位置
     * @param y 书原始y位置
     * @param w 书原始宽度
     * @param h 书原始高度
     */
    fun restoreBookImage(x: Float, y: Float, w: Int, h: Int) {
        bookImageView.viewTreeObserver.addOnPreDrawListener(object :ViewTreeObserver.OnPreDrawListener{
            override fun onPreDraw(): Boolean {
                // Puts the cover's centre on the caller's point and gives it the caller's size,
                // e.g. x 300 and w 100 put its left edge at 250; reassigning layoutParams makes
                // the new size take effect.
                bookImageView.x = x - w/2
                bookImageView.y = y - h/2
                bookImageView.layoutParams.width = w
                bookImageView.layoutParams.height = h
                bookImageView.layoutParams = bookImageView.layoutParams

                //位移动画
                val animX = ObjectAnimator.ofFloat(bookImageView, "translationX", bookImageView.translationX, 0f)
                // Setting x and y above left the offset from the layout position in translationX
                // and translationY, so animating both to 0 slides the cover from the caller's
                // point back to where the layout puts it.
                val animY = ObjectAnimator.ofFloat(bookImageView, "translationY", bookImageView.translationY, 0f)
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animX, animY)
                animatorSet.interpolator = AnticipateInterpolator(0f)
                animatorSet.duration = 500L
                animatorSet.start()
                animatorSet.addListener(object :Animator.AnimatorListener{
                    override fun onAnimationRepeat(animation: Animator?) {

                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        // Text, detail page and plan button are bound only now, after the cover
                        // has landed.
                        bindBookInfo(bookInfo)
                    }

                    override fun onAnimationCancel(animation: Animator?) {

                    }

                    override fun onAnimationStart(animation: Animator?) {

                    }

                })

                bookImageView.viewTreeObserver.removeOnPreDrawListener(this)
                return false
            }

        })
    }

    /**
     * 显示学习计划弹层
     */
    private fun showStudyPlanDialog(bookId: Int, newWordsCount: Int, remandCount: Int, choosePlanTip: Boolean,needSelectCount:Int) {
        if (bookViewModel != null) {
            // The id is passed as a string; on selection the change is tracked with source
            // book-select and the page exits through the back animation.
            studyPlanDialog = ChangeStudyPlanDialog(this, bookViewModel!!, bookId.toString(), newWordsCount, remandCount, choosePlanTip,needSelectCount)
            if(studyPlanDialog != null){
                studyPlanDialog!!.resultListener = (object : ChangeStudyPlanDialog.ResultListener {
                    override fun onSelected(planNumber: String) {
                        EventTracker().trackPlanChange(bookId.toString(),planNumber,"book-select")
                        onBackPressed()
                    }
                })
            }
            // Dimming is turned off so the book page stays fully visible behind the dialog.
            studyPlanDialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            studyPlanDialog?.window?.setDimAmount(0.0f)
            studyPlanDialog?.show()

        }

    }

    /**
     * 书图到指定位置
     *
     * @param x x
     * @param y y
     */
    private fun animateBookImageTo(x: Float, y: Float) {

        // The targets put the cover's centre on the given point, the reverse of restoreBookImage;
        // the default AnticipateInterpolator pulls back slightly before moving.
        val animX = ObjectAnimator.ofFloat(bookImageView, "x", bookImageView.x, x - bookImageView.width/2)
        val animY = ObjectAnimator.ofFloat(bookImageView, "y", bookImageView.y, y - bookImageView.height/2)

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(animX, animY)
        animatorSet.interpolator = AnticipateInterpolator()
        animatorSet.duration = 500
        animatorSet.start()
    }

    private fun startExitAnimation() {

        // Reads the same point the entry reveal used, so the page closes toward where it opened.
        val animBundle = intent.getBundleExtra("Anim")
        val x = animBundle.getFloat("x",0f)
        val y = animBundle.getFloat("y",0f)
        layout.visibility = View.VISIBLE
        // Posted so the animation starts from the message queue after the pending layout work.
        layout.post{
            // The radius shrinks from 2500 to 100 over 500 ms while the cover moves back in
            // parallel.
            val animator = CircularRevealAnimator.create(layout, x.toInt(), y.toInt(), 2500f, 100f)
            animator.duration = 500
            animator.interpolator = AnticipateInterpolator()
            animator.addListener(object:Animator.AnimatorListener{
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // finish is called only here, so a back press takes effect after the 500 ms
                // animation rather than at once.
                override fun onAnimationEnd(animation: Animator?) {
                    layout.visibility = View.INVISIBLE
                    finish()
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {

                }

            })
            animator.start()
            animateBookImageTo(x,y)
        }

    }

    override fun finish() {
        super.finish()
        // Turns off the system exit transition so the circular animation is the only one seen.
        overridePendingTransition(0,0)
    }

    override fun onBackPressed() {
        // Replaces the default back handling; the activity finishes when the exit animation ends.
        startExitAnimation()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the plan dialog if it is still showing when the activity goes away.
        dismissStudyPlanDialog()
    }

    companion object {
        /**
         * x and y are the cover's centre in the caller's coordinates and w and h its size; they go
         * into the Anim bundle that both the entry and exit animations read.
         */
        fun start(context: Activity, x:Float, y:Float, w:Int, h:Int, bookInfo: BookInfo, hiddenSetPlan: Boolean) {
            val intent = Intent()
            intent.setClass(context, SelectBookInfoActivity::class.java)
            val bundle = Bundle()
            bundle.putFloat("x",x)
            bundle.putFloat("y",y)
            bundle.putInt("w",w)
            bundle.putInt("h",h)
            intent.putExtra("bookInfo",bookInfo)
            intent.putExtra("hiddenSetPlan",hiddenSetPlan)
            intent.putExtra("Anim",bundle)
            context.startActivity(intent)
            // Suppresses the system opening transition so only the circular reveal is seen.
            context.overridePendingTransition(0,0)
        }

        /**
         * Keeps the plan button visible by passing false for hiddenSetPlan.
         */
        fun start(context: Activity, x:Float, y:Float, w:Int, h:Int, bookInfo: BookInfo) {
            start(context, x, y, w, h, bookInfo, false)
        }
    }
}
