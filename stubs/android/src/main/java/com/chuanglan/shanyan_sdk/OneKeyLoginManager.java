// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.OneKeyLoginManager): no carrier service here, so init and number prefetch report failure.
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** Failure code (the SDK's success code is 1022). */
    public static final int CODE_FAILED = 1023;

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();
    private static final String NOT_AVAILABLE = "{\"message\":\"one-key login service not available\"}";

    private ShanYanUIConfig authThemeConfig;

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    /** As the SDK does, the answer comes later, on the main thread. */
    public void init(Context context, String appId, final InitListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.getInitStatus(CODE_FAILED, NOT_AVAILABLE));
        }
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.getPhoneInfoStatus(CODE_FAILED, NOT_AVAILABLE));
        }
    }

    public void setAuthThemeConfig(ShanYanUIConfig config) {
        authThemeConfig = config;
    }

    /** The authorisation page cannot open without the carrier service, so only the open listener hears back, with a failure. */
    public void openLoginAuth(boolean autoFinish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        if (openListener != null) {
            openListener.getOpenLoginAuthStatus(CODE_FAILED, NOT_AVAILABLE);
        }
    }

    /** No authorisation page is ever open, so there is nothing to close. */
    public void finishAuthActivity() {
    }
}
