// Stand-in for Bugly's entry class (com.tencent.bugly:crashreport_upgrade): there is no Bugly service, so init only remembers the settings.
package com.tencent.bugly;

import android.content.Context;

public class Bugly {
    private static volatile boolean developmentDevice;
    private static volatile String appId;

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void init(Context context, String id, boolean isDebug, BuglyStrategy strategy) {
        appId = id;
    }
}
