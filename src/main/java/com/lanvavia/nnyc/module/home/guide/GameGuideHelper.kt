/*
 * Shows one of three full-screen guide overlays over a target rectangle and removes it on tap.
 * Each public method converts the Rect into a GuideData, using left/top as the origin and
 * right−left and bottom−top as the size, with its own drawable. It then hands the data to
 * showGuideView, which builds a GuideView, adds it to parent and, on click, clears parent before
 * running the caller's callback. No state is kept, so repeat calls stack another overlay.
 */
package com.lanvavia.nnyc.module.home.guide

import android.graphics.Rect
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.widget.GuideView

object GameGuideHelper {
    enum class GameGuideType {
        FIRST, SECOND, THIRD
    }

    /**
     * Rect(10, 20, 110, 70) gives x=10, y=20, width=100, height=50; the other two methods use the
     * same mapping.
     */
    fun showGameFirstGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left,
            rect.bottom.toFloat() - rect.top,
            R.drawable.game_guide_first
        )) {
            func()
        }
    }


    fun showGameThirdGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left,
            rect.bottom.toFloat() - rect.top,
            R.drawable.game_guide_third
        )) {
            func()
        }
    }

    fun showGameSecondGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left,
            rect.bottom.toFloat() - rect.top,
            R.drawable.game_guide_second
        )) {
            func()
        }
    }


    private fun showGuideView(parent: ViewGroup, message: GuideData, click: () -> Unit) {
        GuideView(
            parent.context, message.x,
            message.y, message.width,
            message.height, message.resId
        ).apply {
            isCircle(message.isCircle)
            setRadius(message.radius)
            setStroke(message.isStroke)
            descriptionImageShowTop(message.isTop)
            setOnClickListener {
                // Clears every child of parent, not only this overlay, so parent should hold
                // nothing else.
                parent.removeAllViews()
                click()
            }
        }.also {
            parent.addView(it)
        }
    }
}
