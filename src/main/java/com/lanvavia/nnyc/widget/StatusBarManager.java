/*
 * Switches the status bar between dark and light icons, and can make the status bar transparent.
 * statusBarLightMode first tries two device-specific routes through reflection, each of which
 * returns false when its hidden class, field or method is absent. It then falls back to the
 * platform light-status-bar flag on API 23 and later, and the first route that succeeds ends the
 * search. The class has no fields, so instances are interchangeable.
 */
package com.lanvavia.nnyc.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarManager {

    public void setStatusFontColorForDark(Activity activity, boolean isDark) {
        // The success result from statusBarLightMode is discarded here.
        statusBarLightMode(activity.getWindow(), isDark);
    }

    public boolean statusBarLightMode(Window window, boolean isDark) {
        // isDark true asks for dark icons and text on a light status bar. The method returns false
        // with the window unchanged below API 19, and also from 19 to 22 when neither reflective
        // route applies.
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 19) {
            if (MIUISetStatusBarLightMode(window, isDark)) {
                result = true;
            } else if (FlymeSetStatusBarLightMode(window, isDark)) {
                result = true;
            } else if (Build.VERSION.SDK_INT >= 23) {
                // Replaces all system UI flags with layout-fullscreen plus, when isDark is true,
                // the light-status-bar flag that makes the icons dark; any other flags set earlier
                // on the decor view are cleared.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | (isDark ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0));
                result = true;
            }
        }
        return result;
    }

    //提供状态栏透明的设置方法
    @TargetApi(value = 19)
    public void statusBarTranslucent(Window window) {
        // Only two API ranges do anything; below 19 the window is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //Window的Flag清除"覆盖透明状态栏的Flag"
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //Window的Flag设置布局占用状态栏位置
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            //Window的Flag设置绘制系统栏的背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //设置状态栏背景色为透明
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //19以上 to 5.0以下(4.4)
            //Window的Flag设置: 状态栏背景透明, 导航栏不透明
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    //设置魅族手机状态栏文字图标颜色
    private boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up on the platform LayoutParams class. Where either is
                // missing, getDeclaredField throws, and the method returns false so that the next
                // route can run.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The flag field is static, so it is read with a null receiver; the flags field
                // belongs to each instance and is read from this window's params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Sets or clears only that bit: with bit 0x200 and flags 0x001, dark gives 0x201
                // and light gives 0x001.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changes to the params object take effect only once they are passed back to the
                // window.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return result;
    }

    //设置小米状态栏文字图标颜色
    private boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
        boolean result = false;
        if (window != null) {
            Class clazz = window.getClass();
            try {
                // Loaded by name because the class is outside the standard platform. A
                // ClassNotFoundException here is caught, and the method returns false.
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                // Looked up on the window's runtime class, which must have a public
                // setExtraFlags(int, int). The dark case passes the flag twice, and the light case
                // passes 0 together with the flag.
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏透明且黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //清除黑色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                // Set as soon as the reflective call returns, so statusBarLightMode stops at this
                // route whether or not the API 23 step runs.
                result = true;

                //API 23 及以上同时通过系统接口设置状态栏字体颜色
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (dark) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        // In the light case, all system UI flags are reset to visible, which also
                        // drops layout-fullscreen.
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        return result;
    }
}
