// Stand-in for the Unisound oral evaluation SDK (com.unisound.edu.oraleval.sdk.sep15.SDKError): the error passed to ICallback.onError.
package com.unisound.edu.oraleval.sdk.sep15;

public class SDKError {
    public final int errno;
    public final String message;

    public SDKError(int errno, String message) {
        this.errno = errno;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SDKError{errno=" + errno + ", message=" + message + "}";
    }
}
