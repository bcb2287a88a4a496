package com.renrilin.util;

import android.os.Build;

/**
 * The platform name and the system version of the device, e.g. "Android" and "10".
 */
public class BuildInfo {
    public static final BuildInfo info = new BuildInfo();

    private BuildInfo() {
    }

    public String getPlatform() {
        return "Android";
    }

    public String getVersion() {
        return Build.VERSION.RELEASE;
    }
}
