/*
 * Converts between dp, sp and pixels using display metrics cached by init(), and measures status
 * bar, navigation bar and full display heights. init() must run first, because density and
 * scaleDensity stay 0 until then. The status bar height is looked up once and cached in
 * statusBarHeight. setPaddingSmart and setStatusBarPadding reuse that cached height when they add
 * it to a view's top padding.
 */
package com.lanvavia.nnyc.helper

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager

import com.lanvavia.nnyc.common.appContext

/**
 * 屏幕帮助类
 */
object ScreenHelper {

    /**
     * Added before toInt() truncates, so positive results round to nearest: 3dp at density 1.5
     * gives 4.5 + 0.5 = 5.0, so 5.
     */
    val ROUND_DIFFERENCE = 0.5f

    /**
     * 屏幕密度
     */
    var density: Float = 0f
    /**
     * 屏幕宽度，单位为像素
     */
    var screenWidth: Int = 0
    /**
     * 屏幕高度，单位为像素
     */
    var screenHeight: Int = 0
    /**
     * 缩放密度，用于字体缩放
     */
    var scaleDensity: Float = 0f

    private var statusBarHeight = 0

    /**
     * Takes a snapshot of the application context's display metrics; the fields keep these values
     * until init() is called again.
     */
    fun init() {
        val displayMetrics = appContext.resources.displayMetrics

        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
        density = displayMetrics.density
        scaleDensity = displayMetrics.scaledDensity
    }

    /**
     * dip转像素
     */
    fun dip2px(dipValue: Float): Int {
        return (dipValue * density + ROUND_DIFFERENCE).toInt()
    }

    /**
     * 像素转dip
     */
    fun px2dp(pxValue: Float): Int {
        return (pxValue / density + ROUND_DIFFERENCE).toInt()
    }

    /**
     * sp转px
     */
    fun sp2px(spValue: Float): Int {
        return (spValue * scaleDensity + ROUND_DIFFERENCE).toInt()
    }

    /**
     * px转sp
     */
    fun px2sp(px: Float): Int {
        return (px / scaleDensity + ROUND_DIFFERENCE).toInt()
    }

    /**
     * dp转px
     */
    fun dp2px(dp: Int): Int {
        // The Float overload has already added the rounding offset, so truncating here rounds to
        // nearest.
        return dp2px(dp.toFloat()).toInt()
    }

    /**
     * dp转px，返回浮点值
     */
    fun dp2px(dp: Float): Float {
        // The offset is added but not truncated: 10dp at density 2 returns 20.5f.
        return dp * density + ROUND_DIFFERENCE
    }

    @JvmStatic
    fun getStatusBarHeight(): Int {
        return getStatusBarHeight(appContext)
    }

    /**
     * 获取状态栏高度，取不到时使用24dp
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        // The lookup runs only while the cache is 0, so a failed or zero result is retried on the
        // next call.
        if (statusBarHeight == 0) {
            try {
                // Reads the framework's internal status_bar_height id by reflection; an exception
                // or a null context leaves the cache at 0.
                val c = Class.forName("com.android.internal.R\$dimen")
                val obj = c.newInstance()
                val heightId = c.getField("status_bar_height").get(obj) as Int

                // 获取状态栏高度
                statusBarHeight =
                    context?.resources?.getDimensionPixelSize(heightId) ?: 0
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // The 24dp default depends on init(): before it, density is 0 and dip2px gives 0, so the
        // cache stays 0.
        if (statusBarHeight == 0) {
            statusBarHeight = ScreenHelper.dip2px(24f)
        }

        return statusBarHeight
    }

    /**
     * 判断是否存在NavigationBar
     */
    fun isNavigationBarShow(activity: Activity?): Boolean {
        if (activity == null)
            return false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            val wm = activity.windowManager
            val display = wm.defaultDisplay
            val size = Point()
            val realSize = Point()
            display.getSize(size)
            display.getRealSize(realSize)
            // getRealSize() includes system decorations while getSize() excludes them; only
            // heights are compared, so a bar along the side reports false.
            return realSize.y != size.y
        } else {
            // Before API 17 a device with neither a hardware menu key nor a back key is assumed to
            // show an on-screen bar.
            val menu = ViewConfiguration.get(appContext).hasPermanentMenuKey()
            val back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
            return !(menu || back)
        }
    }

    /**
     * 获取NavigationBar的高度
     */
    fun getNavigationBarHeight(activity: Activity?): Int {
        if (activity == null)
            return 0

        if (!isNavigationBarShow(activity)) {
            return 0
        }

        val resources = activity.resources
        val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 在API 21及以上为View加上状态栏高度的顶部内边距，
     * 以便适配沉浸式
     */
    @JvmStatic
    fun setPaddingSmart(context: Context?, view: View) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarPadding(context, view)
        }
    }

    /**
     * 将View的paddingTop加上状态栏高度，
     * 固定高度时同时增加其高度
     */
    fun setStatusBarPadding(context: Context?, view: View) {
        if (context == null)
            return

        val layoutParams = view.layoutParams
        // Only a fixed positive height grows, keeping the content area's size; MATCH_PARENT and
        // WRAP_CONTENT are negative and skipped. Each call adds the height again.
        if (layoutParams != null && layoutParams.height > 0) {
            layoutParams.height += getStatusBarHeight(context)
        }
        view.setPadding(
            view.paddingLeft,
            view.paddingTop + getStatusBarHeight(context),
            view.paddingRight,
            view.paddingBottom
        )
    }

    /**
     * getRealMetrics includes the system bars in the height; a null context returns 0.
     */
    fun getRealWindowHeight(context: Context?): Int {
        if (context == null)
            return 0

        val point = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getRealMetrics(point)
        return point.heightPixels
    }

    /**
     * 通过dialog的窗口获取屏幕的真实高度
     */
    fun getRealWindowHeight(dialog: Dialog?): Int {
        // A new DisplayMetrics has heightPixels 0, so a null dialog, window or window manager
        // yields 0.
        val dm = DisplayMetrics()
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                val wm = window.windowManager
                if (wm != null) {
                    val display = wm.defaultDisplay
                    display?.getRealMetrics(dm)
                }
            }
        }
        return dm.heightPixels
    }

}
