/*
 * Shows a spoken-answer score with each graded part coloured by correctness, and routes next,
 * play-recording and re-record taps to a ResultClickListener. Each time this group itself becomes
 * visible it slides up and fades in, and the next button stays hidden until that entrance
 * animation ends. setResultData fills in the score and the coloured text. The voice animation
 * drawable is only installed as a background here and is left for the caller to start or stop.
 */
package com.lanvavia.nnyc.module.study.fragment.spoke

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.support.constraint.ConstraintLayout
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.remote.result.data.SpokenGradeData
import com.lanvavia.nnyc.widget.ClickBinder

class RecordResultViewGroup(context: Context) : FrameLayout(context) {
    var recordPostView: View
    var animationDrawable:AnimationDrawable = resources.getDrawable(R.drawable.animation_voice_play) as AnimationDrawable
    var resultOnClickListener: ResultClickListener?= null

    init {
        recordPostView = LayoutInflater.from(context).inflate(R.layout.fragment_word_read_result, this)
        // The button disables itself before calling onNext, so repeated taps cannot fire it twice;
        // with no listener set, the tap is ignored and the button stays enabled.
        recordPostView.findViewById<ImageView>(R.id.nextQuestionImageView).setOnClickListener {
            if(resultOnClickListener != null){
                recordPostView.findViewById<ImageView>(R.id.nextQuestionImageView).isEnabled = false
                resultOnClickListener?.onNext()
            }
        }

        recordPostView.findViewById<ImageView>(R.id.playVoiceImageView).background = animationDrawable
        ClickBinder.bind(recordPostView.findViewById<ConstraintLayout>(R.id.playVoiceLayout), View.OnClickListener {
            resultOnClickListener?.onPlayVoice(it)
        })

        ClickBinder.bind(recordPostView.findViewById<ConstraintLayout>(R.id.reRecordVoiceLayout), View.OnClickListener {
            resultOnClickListener?.onReRecord()
        })
    }

    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only this group's own visibility counts; changes reported for an ancestor are skipped,
        // so the entrance does not replay for them.
        if(changedView == this && visibility == View.VISIBLE){
            // The view moves from 100 px below its place up to its place while alpha goes from 0
            // to 1, over 200 ms.
            val animator = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 100f, 0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f))
            animator.duration = 200L
            animator.addListener(NextQuestionAnimListener())
            animator.start()
        }
    }

    fun setResultData(info: SpokenGradeData.SpokenGradeInfo ?){
        // A null info leaves the previous score and text in place, and null details give an empty
        // result line.
        if(info != null){
            recordPostView.findViewById<TextView>(R.id.scoreTextView).text = info.score
            recordPostView.findViewById<TextView>(R.id.readResultTextView).text = Html.fromHtml(buildResultHtml(info.details ?: emptyList()))
        }
    }

    private fun buildResultHtml(list:List<SpokenGradeData.SpokenDetail>):String{
        val sb = StringBuilder()
        for (item in list){
            var color:Int?= null
            if(item.isCorrect){
               color = context.resources.getColor(R.color.record_right_text_color)
            }else{
                color = context.resources.getColor(R.color.record_wrong_text_color)
            }
            // Parts are joined with no separator, so details 'ap' marked correct and 'ple' marked
            // wrong give two font tags that render as one word in two colours.
            sb.append("<font color='${color}'>${item.name}</font>")

        }
        return sb.toString()
    }

    inner class NextQuestionAnimListener : Animator.AnimatorListener{
        override fun onAnimationRepeat(animation: Animator?) {

        }
        override fun onAnimationEnd(animation: Animator?) {
            recordPostView.findViewById<ImageView>(R.id.nextQuestionImageView).visibility = View.VISIBLE
        }
        override fun onAnimationCancel(animation: Animator?) {
        }
        override fun onAnimationStart(animation: Animator?) {
            recordPostView.findViewById<ImageView>(R.id.nextQuestionImageView).visibility = View.GONE
        }
    }

    interface ResultClickListener{
        fun onNext()
        fun onPlayVoice(view: View)
        fun onReRecord()
    }
}
