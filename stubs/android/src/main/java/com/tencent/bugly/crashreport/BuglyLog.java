// Stand-in for Bugly's BuglyLog (com.tencent.bugly:crashreport_upgrade): writes to android.util.Log; nothing is kept for upload.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void v(String tag, String msg) {
        Log.v(tag(tag), msg(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag(tag), msg(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag(tag), msg(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag(tag), msg(msg));
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag(tag), msg(msg), throwable);
    }

    // As the real BuglyLog does: a null tag becomes "" and a null message "null".
    private static String tag(String tag) {
        return tag == null ? "" : tag;
    }

    private static String msg(String msg) {
        return msg == null ? "null" : msg;
    }
}
