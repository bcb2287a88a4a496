// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK): an evaluation session and its callback.
package com.unisound.edu.oraleval.sdk.sep15;

public interface IOralEvalSDK {
    void stop();

    void cancel();

    /** Offline-engine error kinds; this stand-in has no offline engine, so none is ever reported. */
    enum OfflineSDKError {
    }

    /** Why a session stopped; this stand-in never reaches onStop. */
    enum EndReason {
    }

    interface ICallback {
        void onStart(IOralEvalSDK sdk, int audioId);

        void onStartOralEval();

        void onCancel();

        void onVolume(IOralEvalSDK sdk, int value);

        void onAudioData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onOpusData(IOralEvalSDK sdk, byte[] data, int offset, int length);

        void onError(IOralEvalSDK sdk, SDKError error, OfflineSDKError offlineError);

        void onStop(IOralEvalSDK sdk, String result, boolean offline, String extra, EndReason reason);

        void onAsyncResult(IOralEvalSDK sdk, String url);
    }
}
