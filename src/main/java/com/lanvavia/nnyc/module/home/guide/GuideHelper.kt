/*
 * Shows one-time highlight overlays on the home and word-book screens. Each public show method
 * first checks its own Preference flag and, if it is set, calls back at once. Otherwise it maps
 * the target Rect into GuideData with per-guide shape options and passes it to showGuideView. The
 * flag is written only inside the click callback, so a guide that is never tapped appears again on
 * the next call. showGuideView attaches the GuideView to parent and clears parent on tap before
 * the callback runs.
 */
package com.lanvavia.nnyc.module.home.guide

import android.graphics.Rect
import android.view.ViewGroup
import com.lanvavia.nnyc.R
import com.lanvavia.nnyc.data.local.disk.Preference
import com.lanvavia.nnyc.widget.GuideView
import com.renrilin.util.DisplayUtils

object GuideHelper {
    enum class GuideType {
        TITLE_MY_BOOK,
        VIEW_CHANGE_PLAN,
        LAYOUT_STUDY_CAREER,
        PUNCH_CALENDAR
    }

    /**
     * 显示书籍管理按钮引导
     *
     * @param parent ViewGroup
     * @param rect Target View 的位置信息
     * @param func 任意点击后进行回调
     */
    fun showMainBookButtonGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        // Already seen: the overlay is skipped but func still runs, so the caller's sequence
        // continues.
        if (Preference.mainBookGuideShowed) {
            func()
            return
        }

        // 我的书籍引导
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left,
            rect.bottom.toFloat() - rect.top,
            R.drawable.image_book_manager_guide,
            isCircle = true
        ), click = {
            Preference.mainBookGuideShowed = true
            func()
        })
    }

    /**
     * 显示调整计划按钮引导
     *
     * @param parent ViewGroup
     * @param rect Target View 的位置信息
     * @param func 任意点击后进行回调
     */
    fun showChangePlanGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        if (Preference.mainChangPlanGuideShowed) {
            func()
            return
        }

        // 调整计划引导
        val radius = (rect.bottom - rect.top).toFloat() / 2
        // Radius is half the height and the width grows by that radius: Rect(0, 100, 200, 140)
        // gives radius 20, width 220, height 40.
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left + radius,
            rect.bottom.toFloat() - rect.top,
            R.drawable.image_change_plan_guide,
            radius = radius
        ), click = {
            Preference.mainChangPlanGuideShowed = true
            func()
        })
    }

    /**
     * 显示单词回顾与目标测试引导
     *
     * @param parent ViewGroup
     * @param rect Target View 的位置信息
     * @param func 任意点击后进行回调
     */
    fun showWordBookButtonsGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        if (Preference.wordBookButtonsGuideShowed) {
            func()
            return
        }
        // 按钮引导
        showGuideView(parent, GuideData(
            rect.left.toFloat(),
            rect.top.toFloat(),
            rect.right.toFloat() - rect.left,
            rect.bottom.toFloat() - rect.top,
            R.drawable.image_word_book_button_guide_image,
            isTop = true,
            isStroke = false
        ), click = {
            Preference.wordBookButtonsGuideShowed = true
            func()
        })
    }


    /**
     * 显示打卡日历引导
     *
     * @param parent ViewGroup
     * @param rect Target View 的位置信息
     * @param func 任意点击后进行回调
     */
    fun showWordBookPunchGuide(parent: ViewGroup, rect: Rect, func: () -> Unit) {
        // Same layout as the word-book buttons guide, plus a corner radius of 14dp converted to
        // pixels for the current display density.
        if (Preference.wordBookCalendarGuideShowed) {
            func()
            return
        }

        // 打卡日历引导
        showGuideView(
            parent, GuideData(
                rect.left.toFloat(),
                rect.top.toFloat(),
                rect.right.toFloat() - rect.left,
                rect.bottom.toFloat() - rect.top,
                R.drawable.image_word_punch_guide_image,
                isTop = true,
                radius = DisplayUtils.dp2px(parent.context, 14F).toFloat(),
                isStroke = false
            ), click = {
                Preference.wordBookCalendarGuideShowed = true
                func()
            })
    }


    /**
     * Public so callers can show a custom GuideData without a Preference check; handy is only
     * forwarded to the GuideView constructor, and the returned view lets the caller keep a
     * reference after it is added to parent.
     */
    fun showGuideView(parent: ViewGroup, message: GuideData, handy: Boolean = false, click: () -> Unit): GuideView {
        return GuideView(
            parent.context, message.x,
            message.y, message.width,
            message.height, message.resId,
            handy
        ).apply {
            isCircle(message.isCircle)
            setRadius(message.radius)
            setStroke(message.isStroke)
            descriptionImageShowTop(message.isTop)
            setOnClickListener {
                // Removes every child of parent, so parent must be a container used only for guide
                // overlays; the callback runs after removal.
                parent.removeAllViews()
                click()
            }
        }.also {
            parent.addView(it)
        }
    }


}
