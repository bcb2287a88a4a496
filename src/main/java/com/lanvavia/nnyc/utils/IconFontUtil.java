/*
 * Asset path of the icon font that is loaded as the keyboard key typeface.
 */
package com.lanvavia.nnyc.utils;

public class IconFontUtil {
    public static final String ICON_FONT_PATH = "iconfont/iconfont.ttf";
}
