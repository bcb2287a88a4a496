/*
 * A frame that inflates word_hint_layout once and offers setters and show or hide switches for its
 * title, description, image and audio icon, looking each child up by id on every call. The audio
 * icon is a CircularImageView, so setAudio has to come before playAudio, and hiding the icon also
 * stops playback. Title and description visibility changes are also reported to VdsAgent, but
 * image and icon changes are not.
 */
package com.lanvavia.nnyc.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.helper.ImageLoadHelper
import com.growingio.android.sdk.autoburry.VdsAgent
import com.makeramen.roundedimageview.RoundedImageView

class HintView(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {

    init {
        // Inflating with this view as parent but attachToRoot false keeps the layout params from
        // the XML root, and addView then makes that root the only child.
        addView(LayoutInflater.from(context).inflate(R.layout.word_hint_layout, this, false))
    }

    fun getHintRootView() = findViewById<ConstraintLayout>(R.id.hintConsRoot)

    fun setAudio(url: String?) {
        findViewById<CircularImageView>(R.id.hintImageAudio).setAudioUrl(url)
    }

    fun playAudio() {
        // Plays whatever URL setAudio last stored on the icon, and does nothing if none was set.
        findViewById<CircularImageView>(R.id.hintImageAudio).autoStartAnim()
    }

    fun setImage(url: String?) {
        ImageLoadHelper.loadImage(
                findViewById<RoundedImageView>(R.id.hintImage),
                url,
                R.drawable.image_reslut_one_star_squirrel)
    }

    fun setDescribe(describe: String?) {
        findViewById<TextView>(R.id.hintTextDescribe).text = describe
    }

    /**
     * This overload takes styled text, so spans in the description are kept.
     */
    fun setDescribe(describe: Spanned?) {
        findViewById<TextView>(R.id.hintTextDescribe).text = describe
    }

    /*
    ========================================================
    = 显示的开关
    ========================================================
     */

    fun hintTitleShow(isShow: Boolean) {
        val view = findViewById<TextView>(R.id.hintTextTitle)
        val state = if (isShow) View.VISIBLE else View.GONE
        view.visibility = state
        // The same state is passed to the GrowingIO agent so it sees the visibility change.
        VdsAgent.onSetViewVisibility(view, state)
    }

    fun hintDescribeShow(isShow: Boolean) {
        val view = findViewById<TextView>(R.id.hintTextDescribe)
        val state = if (isShow) View.VISIBLE else View.GONE
        view.visibility = state
        VdsAgent.onSetViewVisibility(view, state)
    }

    fun hintImageShow(isShow: Boolean) {
        findViewById<RoundedImageView>(R.id.hintImage).visibility = if (isShow) View.VISIBLE else View.GONE
    }

    fun hintAudioIconShow(isShow: Boolean) {
        // Hiding the icon first stops its audio and pulse, while showing it does not start
        // playback.
        findViewById<CircularImageView>(R.id.hintImageAudio).visibility =
                if (isShow) View.VISIBLE else {
                    findViewById<CircularImageView>(R.id.hintImageAudio).stopAudio()
                    View.GONE
                }
    }

    /**
     * Hides all four parts, and through hintAudioIconShow it also stops any playing audio.
     */
    fun hideAll() {
        hintTitleShow(false)
        hintDescribeShow(false)
        hintImageShow(false)
        hintAudioIconShow(false)
    }
}
