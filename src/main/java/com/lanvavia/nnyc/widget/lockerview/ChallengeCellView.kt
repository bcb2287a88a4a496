/*
 * Builds and restyles the cells of the challenge layout. getView inflates an item holding the
 * content text with the normal color and background image. cellState later changes the text color
 * and background image on that same view according to a CellState value. Both methods look up the
 * same two child ids, so cellState needs a view built by getView. SELECTED and ERROR can also
 * pulse the text.
 */
package com.lanvavia.nnyc.widget.lockerview

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.lanvavia.nnyc.R

class ChallengeCellView : ICellView {
    private var normalTextColor = Color.parseColor("#7f4722")
    private var selectedTextColor = Color.parseColor("#c75e19")
    private var correctTextColor = Color.parseColor("#347e3a")
    private var errorTextColor = Color.parseColor("#d64a29")

    override fun getView(context: Context, content: String): View {
        // Inflated with no parent, so the caller must attach the returned view, and the root's
        // layout params from the XML are not applied.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_challenge_word_cell_view, null)
        val wordTv = itemView.findViewById<TextView>(R.id.wordTv)
        val imageBg = itemView.findViewById<ImageView>(R.id.imageBg)
        wordTv.text = content
        wordTv.setTextColor(normalTextColor)
        imageBg.setImageResource(R.drawable.image_game_wordcell_normal_bg)
        return itemView
    }

    override fun cellState(view: View?, state: Int, needAnim: Boolean) {
        if (view == null) {
            return
        }
        val wordTv = view.findViewById<TextView>(R.id.wordTv)
        val imageBg = view.findViewById<ImageView>(R.id.imageBg)

        // HINT has no branch here, so a HINT or unknown state leaves the view as it was.
        if (state == CellState.NORMAL.state) {
            wordTv.setTextColor(normalTextColor)
            imageBg.setImageResource(R.drawable.image_game_wordcell_normal_bg)
        } else if (state == CellState.SELECTED.state) {
            wordTv.setTextColor(selectedTextColor)
            imageBg.setImageResource(R.drawable.image_game_wordcell_select_bg)
            if (needAnim) {
                cellAnim(wordTv)
            }
        } else if (state == CellState.CORRECT.state) {
            wordTv.setTextColor(correctTextColor)
            imageBg.setImageResource(R.drawable.image_game_wordcell_correct_bg)
        } else if (state == CellState.ERROR.state) {
            wordTv.setTextColor(errorTextColor)
            imageBg.setImageResource(R.drawable.image_game_wordcell_error_bg)
            if (needAnim) {
                cellAnim(wordTv)
            }
        }
    }

    private fun cellAnim(wordTv: View) {
        // The pivot is the measured center, so the view must already be laid out; before
        // measuring, both sizes are 0 and the scale grows from the top-left corner. With REVERSE
        // and repeatCount 3, it runs four 300 ms passes (grow, shrink, grow, shrink), about 1.2 s
        // in total, and ends at normal size.
        val scaleAnimation = ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.ABSOLUTE, wordTv.measuredWidth / 2f,
                Animation.ABSOLUTE, wordTv.measuredHeight / 2f)
        scaleAnimation.duration = 300
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = 3
        wordTv.startAnimation(scaleAnimation)
    }
}
