/*
 * Detects the soft keyboard opening and closing from changes in an activity's visible window
 * height, and wraps InputMethodManager calls that show, hide and toggle it. setListener creates an
 * instance whose global-layout listener compares each visible height with the last recorded one.
 * Jumps larger than 200 pixels are reported to the OnKeyboardChangeListener. The instance is
 * reachable only through that lambda.
 */
package com.lanvavia.nnyc.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 键盘工具类
 */
public class KeyboardUtil {
    private OnKeyboardChangeListener onKeyboardChangeListener;
    /**
     * Last visible height in pixels; 0 means no layout has been seen yet.
     */
    private int rootViewVisibleHeight;

    private KeyboardUtil() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }


    private KeyboardUtil(Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            final Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // The visible display frame excludes areas covered by system windows such as the
            // keyboard, so its height shrinks when the keyboard opens.
            final int visibleHeight = rect.height();
            // 第一次布局时只记录可见区域高度
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            // 在键盘弹出、收起的时机都会走这里，本身没有va变化也就不需要去处理了
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }

            // 根据可见区域高度和可见区域之前的高度对比，来判断键盘是显示还是影藏
            if (rootViewVisibleHeight - visibleHeight > 200) {
                // 键盘显示，如果没有外部监听，只是记录当前状态
                if (onKeyboardChangeListener != null) {
                    // The first argument is the earlier visible height.
                    onKeyboardChangeListener.keyboardShow(rootViewVisibleHeight, visibleHeight, rootViewVisibleHeight - visibleHeight);
                }
                // Moving the baseline only after a reported change keeps the next comparison
                // relative to the new state: 1920 then 1100 reports keyboardShow(1920, 1100, 820)
                // and stores 1100.
                rootViewVisibleHeight = visibleHeight;
                return;
            }

            // Changes of 200 pixels or less in either direction neither report nor move the
            // baseline, so small changes are measured against the old height until their total
            // exceeds 200.
            if (visibleHeight - rootViewVisibleHeight > 200) {
                // 键盘隐藏，如果没有外部监听，只是记录当前状态
                if (onKeyboardChangeListener != null) {
                    onKeyboardChangeListener.keyboardHide(rootViewVisibleHeight, visibleHeight, visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
            }

        });
    }

    public static void setListener(Activity activity, OnKeyboardChangeListener listener) {
        KeyboardUtil keyboardUtil = new KeyboardUtil(activity);
        keyboardUtil.setOnKeyboardChangeListener(listener);
    }

    private void setOnKeyboardChangeListener(OnKeyboardChangeListener onKeyboardChangeListener) {
        this.onKeyboardChangeListener = onKeyboardChangeListener;
    }

    public interface OnKeyboardChangeListener {
        void keyboardShow(int originHeight, int visibleHeight, int keyboardHeight);

        void keyboardHide(int originHeight, int visibleHeight, int keyboardHeight);
    }



    /**
     * Input type 0 is InputType.TYPE_NULL; with no key listener and no focus, the field cannot
     * open the keyboard.
     */
    public static void forbiddenKeyboard(EditText editText) {
        editText.setKeyListener(null);
        editText.setFocusable(false);
        editText.setInputType(0x00000000);
    }

    public static void showKeyboard(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Show the soft input window and enable Show Force.
     *
     * @param view The currently focused view, which would like to receive soft keyboard input.
     */
    public static void showKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both calls pass SHOW_FORCED, which keeps the keyboard up until it is hidden explicitly.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Hide the soft input window.
     *
     * @param view The currently focused view, which would like to receive soft keyboard input.
     */
    public static void hideKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hide the keyboard however it was shown; the view must be attached, since its
        // window token identifies the window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the decor view's token, so no focused view is needed; HIDE_NOT_ALWAYS leaves a
        // keyboard opened with SHOW_FORCED visible.
        imm.hideSoftInputFromWindow((activity.getWindow().getDecorView().
                getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Toggle the soft input window.
     */
    public static void toggleKeyboard(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
