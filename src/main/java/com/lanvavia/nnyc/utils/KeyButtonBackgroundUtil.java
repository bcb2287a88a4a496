/*
 * Chooses a keyboard key's background, text size, text color and font from its key code. Keys fall
 * into three groups: the done key, the action keys, and every other key. Each styling method
 * checks done first, then actions, and otherwise falls back to the normal style. The code lists
 * hold integer resource IDs, not the codes themselves, so each lookup resolves them through the
 * given Context before comparing.
 */
package com.lanvavia.nnyc.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.lanvavia.nnyc.R;

import java.util.ArrayList;
import java.util.List;

public class KeyButtonBackgroundUtil {
    private static final float KEYBOARD_TEXT_SIZE = 23;
    private static final float KEYBOARD_DONE_TEXT_SIZE = 18;
    /**
     * Resource IDs of R.integer values, filled once in the static block and compared only after
     * getInteger resolves them.
     */
    static List<Integer> sActionKeyCode = new ArrayList<>();
    static List<Integer> sDoneKeyCode = new ArrayList<>();

    static {
        sActionKeyCode.add(R.integer.actionBlank);
        sActionKeyCode.add(R.integer.actionCaps);
        sActionKeyCode.add(R.integer.actionConnector);
        sActionKeyCode.add(R.integer.actionDelete);
        sActionKeyCode.add(R.integer.actionPoint);
        sActionKeyCode.add(R.integer.actionSeparator);

        sDoneKeyCode.add(R.integer.actionDone);
    }

    public static Drawable getKeyBottonBackground(int keyCode, Context context) {
        // Done is checked before actions, so a code listed in both groups gets the done style.
        for (Integer item : sDoneKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                return context.getResources().getDrawable(R.drawable.selecter_key_done);
            }
        }
        for (Integer item : sActionKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                return context.getResources().getDrawable(R.drawable.selecter_key_action);
            }
        }
        return context.getResources().getDrawable(R.drawable.selecter_key_normal);
    }


    public static float getKeyBottonTextSize(int keyCode, Context context) {
        for (Integer item : sDoneKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                // Done and action keys both use 18 sp and other keys 23 sp; applyDimension
                // converts to pixels with the display's scaled density, so 18 sp at 3.0 gives 54
                // px.
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, KEYBOARD_DONE_TEXT_SIZE, context.getResources().getDisplayMetrics());
            }
        }
        for (Integer item : sActionKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, KEYBOARD_DONE_TEXT_SIZE, context.getResources().getDisplayMetrics());
            }
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, KEYBOARD_TEXT_SIZE, context.getResources().getDisplayMetrics());
    }


    public static ColorStateList getKeyBoardTextColor(int keyCode, Context context) {
        for (Integer item : sDoneKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                return context.getResources().getColorStateList(R.color.selecter_keyboard_done_text_color);
            }
        }
        for (Integer item : sActionKeyCode) {
            if (context.getResources().getInteger(item) == keyCode) {
                return context.getResources().getColorStateList(R.color.selecter_keyboard_action_text_color);
            }
        }
        return context.getResources().getColorStateList(R.color.selecter_keyboard_text_color);
    }


    private static Typeface sFont;

    public static Typeface getKeyBoardTextFont(int keyCode, Context context) {
        // Loaded from the icon font asset on the first call and reused for every key afterwards,
        // whatever the key code.
        if (sFont == null) {
            sFont = Typeface.createFromAsset(context.getAssets(), IconFontUtil.ICON_FONT_PATH);
        }
        return sFont;
    }
}
