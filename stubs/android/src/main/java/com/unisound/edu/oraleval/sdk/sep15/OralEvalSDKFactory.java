// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory): no scoring service here, so start() reports an error through the callback.
package com.unisound.edu.oraleval.sdk.sep15;

import android.content.Context;

public class OralEvalSDKFactory {
    /** Error number reported when the evaluation service cannot be reached. */
    public static final int ERRNO_SERVICE_UNAVAILABLE = -1;

    private OralEvalSDKFactory() {
    }

    public static IOralEvalSDK start(Context context, StartConfig config, IOralEvalSDK.ICallback callback) {
        Session session = new Session();
        if (callback != null) {
            callback.onError(session, new SDKError(ERRNO_SERVICE_UNAVAILABLE,
                    "oral evaluation service not available"), null);
        }
        return session;
    }

    public static class StartConfig {
        private final String text;
        private int vadAfterMs;
        private int vadBeforeMs;
        private boolean vadEnable;

        public StartConfig(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }

        public int getVadAfterMs() {
            return vadAfterMs;
        }

        public void setVadAfterMs(int vadAfterMs) {
            this.vadAfterMs = vadAfterMs;
        }

        public int getVadBeforeMs() {
            return vadBeforeMs;
        }

        public void setVadBeforeMs(int vadBeforeMs) {
            this.vadBeforeMs = vadBeforeMs;
        }

        public boolean isVadEnable() {
            return vadEnable;
        }

        public void setVadEnable(boolean vadEnable) {
            this.vadEnable = vadEnable;
        }
    }

    /** A session that failed at start: stop and cancel have nothing left to end. */
    private static final class Session implements IOralEvalSDK {
        @Override
        public void stop() {
        }

        @Override
        public void cancel() {
        }
    }
}
