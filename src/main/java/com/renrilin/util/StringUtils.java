/*
 * Static helpers that read a stream into text, check for empty strings, parse numbers with a
 * fallback default, format counts for display and build cache file names from URLs. None of the
 * methods depend on each other except the overloads, so they can be called in any order.
 */
package com.renrilin.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 文本处理工具类
 */
public class StringUtils {
    /**
     * Bytes read per call in stringFromInputStream.
     */
    private static final int CACHE_SIZE = 0x1000; //长度4096
    /**
     * Upper cap for formatThousand, so any value of 1,000,000 or more is shown as "999K+".
     */
    private static final int MAX_DISPLAY_NUM = 999; //最大展示数

    /**  输入流读取数据转换成文本 */
    public static String stringFromInputStream(InputStream is) {
        String valueString = null;
        ByteArrayOutputStream bos;
        byte[] tmpbyte;
        try {
            tmpbyte = new byte[CACHE_SIZE];
            bos = new ByteArrayOutputStream();
            int count;
            // The loop ends once read returns no bytes (-1 at end of stream).
            while ((count = is.read(tmpbyte, 0, CACHE_SIZE)) > 0) {
                bos.write(tmpbyte, 0, count);
            }
            // All bytes are decoded in one pass, so a multi-byte UTF-8 character split across two
            // reads is still decoded correctly.
            valueString = bos.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in every case, so callers must not use it afterwards.
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return valueString;
    }

    /**
     * 是否为空
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * 是否不为空
     */
    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    /**
     * 返回一个有效值
     * 如果传入的值为空 则返回默认值
     */
    public static String getValidateValue(String value, String defValue) {
        if (isEmpty(value)) {
            return defValue;
        }
        return value;
    }

    /**
     * 将String转换成double类型
     */
    public static double convertDouble(String value, double defValue) {
        try {
            // A null value or text such as "abc" throws, and defValue is returned.
            return Double.parseDouble(value);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 将String转换成int类型
     */
    public static int convertInt(String s, int defValue) {
        try {
            // Null, "12a" or a value beyond the int range, such as "3000000000", all return
            // defValue.
            return Integer.parseInt(s);
        } catch (Exception e) {
        }
        return defValue;
    }

    /**
     * 是否为数字
     */
    public static boolean isNumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        int size = str.length();

        // Scans from the last character back. Any sign or point fails, so "-5" and "1.5" return
        // false.
        while (--size >= 0) {
            if (!Character.isDigit(str.charAt(size))) {
                return false;
            }
        }
        return true;
    }

    /**
     * 功能：使用给定的默认值将数字对象转换成长整型数字。如果数字对象为 null，则返回默认值。
     * @param value Long型
     * @param defaultValue 要处理的默认值
     */
    public static long toLong(Long value, long defaultValue) {
        return value != null ? value.longValue() : defaultValue;
    }
    public static long toLong(Long value) {
        return toLong(value, 0);
    }
    /**
     * 功能：使用给定的默认值将数字对象转换成整型。如果数字对象为 null，则返回默认值。
     * @param value Int型
     * @param defaultValue 要处理的默认值
     */
    public static int toInt(Integer value, int defaultValue) {
        return value != null ? value.intValue() : defaultValue;
    }
    public static int toInt(Integer value) {
        return toInt(value, 0);
    }

    /**
     * 功能：将对象值转换成整型值
     * @param objectValue 对象值
     * @param defaultValue 要处理的默认值
     */
    public static int parseInt(Object objectValue, int defaultValue) {
        int ret = defaultValue;
        try {
            if (objectValue != null) {
                // The object's string form is parsed, so a Double such as 3.0 becomes "3.0",
                // fails, and returns defaultValue.
                ret = Integer.parseInt(String.valueOf(objectValue));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 功能：将对象值转换成长整型值
     * @param objectValue 对象值
     * @param defaultValue 默认值
     */
    public static long parseLong(Object objectValue, long defaultValue) {
        long ret = defaultValue;
        try {
            if (objectValue != null) {
                ret = Long.parseLong(String.valueOf(objectValue));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 功能：将对象值转换成双精度值
     * @param objectValue 对象值
     * @param defaultValue 默认值
     */
    public static double parseDouble(Object objectValue, double defaultValue) {
        double ret = defaultValue;
        try {
            if (objectValue != null) {
                ret = Double.parseDouble(String.valueOf(objectValue));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 千化
     */
    public static String formatThousand(long value) {
        // Integer division: 1500 gives 1 and "1K+", while 999 gives 0 and the plain "999".
        // Negative values are never abbreviated: -5000 gives -5, which is not above 0.
        long thousand = value / 1000;
        if (thousand > 0) {
            if (thousand > MAX_DISPLAY_NUM) {
                thousand = MAX_DISPLAY_NUM;
            }
            return String.format("%dK+", thousand);
        }
        return String.valueOf(value);
    }

    /**
     *  百化
     */
    public static String formatHundred(long value) {
        // Example: 100 gives "99+", while 99 and any negative value are returned as they are.
        if (value > 99) {
            return "99+";
        }
        return String.valueOf(value);
    }

    /**
     * A file name for text (a URL): the hex MD5 of the text, with the extension of its last path
     * segment kept, so the same URL always maps to the same cache file.
     */
    public static String encodeName(String text) {
        if (text == null) return "";
        String ext = "";
        // The extension is searched only before any query string. Example: ".../img.png?x=1" keeps
        // ".png".
        int query = text.indexOf('?');
        if (query < 0) query = text.length();
        int slash = text.lastIndexOf('/', query - 1);
        int dot = text.lastIndexOf('.', query - 1);
        if (dot > slash) ext = text.substring(dot, query);
        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest(text.getBytes("UTF-8"))) hex.append(String.format("%02x", b));
            return hex + ext;
        } catch (Exception e) {
            // If MD5 or UTF-8 is unavailable, the string hash is used instead. It is shorter and
            // can collide.
            return String.valueOf(text.hashCode()) + ext;
        }
    }

    /** Whether path names an existing file. */
    public static boolean isFileExists(String path) {
        // Returns false for null or empty paths and for directories.
        return !TextUtils.isEmpty(path) && new java.io.File(path).isFile();
    }

}
