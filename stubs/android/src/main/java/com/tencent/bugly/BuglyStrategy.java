// Stand-in for Bugly's BuglyStrategy (com.tencent.bugly:crashreport_upgrade): holds the report settings; there is no Bugly service to send them to.
package com.tencent.bugly;

import java.util.Map;

public class BuglyStrategy {
    private String appVersion;
    private String appChannel;
    private String appPackageName;
    private a crashHandleCallback;

    private boolean buglyLogUpload = true;

    public synchronized boolean isBuglyLogUpload() {
        return buglyLogUpload;
    }

    public synchronized BuglyStrategy setBuglyLogUpload(boolean buglyLogUpload) {
        this.buglyLogUpload = buglyLogUpload;
        return this;
    }

    public synchronized String getAppVersion() {
        return appVersion;
    }

    public synchronized BuglyStrategy setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public synchronized String getAppChannel() {
        return appChannel;
    }

    public synchronized BuglyStrategy setAppChannel(String appChannel) {
        this.appChannel = appChannel;
        return this;
    }

    public synchronized String getAppPackageName() {
        return appPackageName;
    }

    public synchronized BuglyStrategy setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
        return this;
    }

    public synchronized a getCrashHandleCallback() {
        return crashHandleCallback;
    }

    public synchronized BuglyStrategy setCrashHandleCallback(a callback) {
        this.crashHandleCallback = callback;
        return this;
    }

    /** The crash callback base (named {@code a} in the real jar); with no crash handler installed it is never called here. */
    public static class a {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
