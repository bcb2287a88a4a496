/*
 * Holds the highlight rectangle in float pixels, the description drawable and the drawing flags
 * that showGuideView forwards to GuideView.
 */
package com.lanvavia.nnyc.module.home.guide

import com.lanvavia.nnyc.eventbus.BaseMessage

data class GuideData(
        val x: Float = 0F,
        val y: Float = 0F,
        val width: Float,
        val height: Float,
        val resId: Int,
        val isCircle: Boolean = false,
        val isTop: Boolean = false,
        val radius: Float = 0F,
        val isStroke: Boolean = true

) : BaseMessage()
