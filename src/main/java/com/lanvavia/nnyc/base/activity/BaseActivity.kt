/*
 * Sets portrait orientation and the status bar style in onCreate and offers helpers for fragments,
 * the action bar, full-screen and immersive modes. On API 26 with a translucent or floating theme,
 * onCreate instead resets the orientation stored in ActivityInfo by reflection, and
 * setRequestedOrientation ignores every call. Subclasses tune this by overriding
 * hasOrientationPortrait, hasStatusBarDark and isImmersiveMode. statusBarManager is created in
 * onCreate, so setStatusBarLightMode must run after it.
 */
package com.lanvavia.nnyc.base.activity

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.TypedArray
import android.os.Build
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.lanvavia.nnyc.widget.StatusBarManager

open class BaseActivity : AppCompatActivity() {

    lateinit var statusBarManager: StatusBarManager

    protected override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Portrait is requested only outside the API 26 translucent case.
        if (!isAndroidSystemOTranslucent()) {
            if (hasOrientationPortrait()) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }else {
            fixOrientation()
        }
        statusBarManager = StatusBarManager()
        // Dark status bar text by default; returning false gives a translucent status bar instead.
        if (hasStatusBarDark()) {
            statusBarManager.setStatusFontColorForDark(this, true)
        } else {
            statusBarManager.statusBarTranslucent(window)
        }
    }

    //android8.0透明主题无法设置下面的属性 需要去掉透明的属性才能设置
    private fun fixOrientation(): Boolean {
        try {
            // Reads Activity's private mActivityInfo by reflection; any failure is printed and
            // returns false, which onCreate ignores.
            val field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true
            val o = field.get(this) as ActivityInfo
            o.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Drops every orientation request on API 26 translucent windows; elsewhere the call passes
     * through.
     */
    override fun setRequestedOrientation(requestedOrientation: Int) {
        if (isAndroidSystemOTranslucent()) {
            //8.0透明 不设置屏幕方向
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }


    // 判断系统为 Android 8.0 并且 透明的
    private fun isAndroidSystemOTranslucent(): Boolean {
        return (Build.VERSION.SDK_INT == 26//Build.VERSION_CODES.O
                && isTranslucentOrFloating())
    }


    private fun isTranslucentOrFloating(): Boolean {
        var isTranslucentOrFloating = false
        try {
            // Looks up the internal Window styleable array and
            // ActivityInfo.isTranslucentOrFloating by reflection; if any step throws, the result
            // stays false and the window counts as opaque.
            val styleableRes = Class.forName("com.android.internal.R\$styleable")
                    .getField("Window").get(null) as IntArray
            val ta = obtainStyledAttributes(styleableRes)
            val m = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
            m.isAccessible = true
            isTranslucentOrFloating = m.invoke(null, ta) as Boolean
            m.isAccessible = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return isTranslucentOrFloating
    }


    open fun hasOrientationPortrait(): Boolean {
        return true
    }

    open fun hasStatusBarDark(): Boolean {
        return true
    }

    /**
     * Puts the fragment into the container, replacing whatever it held (older screens' helpers).
     */
    fun replaceFragment(containerId: Int, fragment: android.support.v4.app.Fragment) {
        // commitAllowingStateLoss still commits after state is saved, but the change can be lost
        // if the activity is recreated.
        supportFragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss()
    }

    /**
     * Same as replaceFragment, as is showFragment.
     */
    fun loadFragment(containerId: Int, fragment: android.support.v4.app.Fragment) {
        replaceFragment(containerId, fragment)
    }

    /**
     * Adds on top of fragments already in the container rather than removing them.
     */
    fun addFragment(containerId: Int, fragment: android.support.v4.app.Fragment) {
        supportFragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss()
    }

    /**
     * Shows or hides the action bar, when the theme has one.
     */
    fun setTitleBarVisible(visible: Boolean) {
        supportActionBar?.let { if (visible) it.show() else it.hide() }
    }

    fun showFragment(containerId: Int, fragment: android.support.v4.app.Fragment) {
        replaceFragment(containerId, fragment)
    }

    /**
     * Light mode: dark status bar text on a light bar; otherwise light text.
     */
    fun setStatusBarLightMode(light: Boolean) {
        statusBarManager.setStatusFontColorForDark(this, light)
    }

    /**
     * Posts to the default EventBus; subclasses may override to route events elsewhere.
     */
    protected open fun postEvent(obj: Any) {
        org.greenrobot.eventbus.EventBus.getDefault().post(obj)
    }

    /**
     * Plain findViewById with no cache; null when no view has the id.
     */
    open fun findCachedViewById(i: Int): android.view.View? = findViewById(i)

    /**
     * Shows or hides the action bar's back (home-as-up) arrow, when the theme has an action bar.
     */
    fun setBackEnabled(enabled: Boolean) {
        supportActionBar?.setDisplayHomeAsUpEnabled(enabled)
    }

    /**
     * 沉浸模式：为 true 时隐藏导航栏，内容铺满整个屏幕（答题页使用）
     */
    protected open val isImmersiveMode: Boolean
        get() = false

    /**
     * Runs on each focus gain, so the immersive flags are set again after anything that brought
     * the bars back.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus && isImmersiveMode) {
            window.decorView.systemUiVisibility = (android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * 全屏显示时隐藏状态栏，false 时恢复状态栏
     */
    fun setFullScreen(fullScreen: Boolean) {
        // FLAG_FULLSCREEN hides only the status bar; the navigation bar follows isImmersiveMode.
        if (fullScreen) {
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

}
