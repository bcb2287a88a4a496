/*
 * Holds the state of binding a phone number to the logged-in account for a screen that observes
 * it. requestCode asks the server to send a verification code, and bindPhone submits the phone and
 * code with the stored token. Results come back only through the live data fields, so the screen
 * should observe them before making either call. sendRequest instead hands an OkHttp callback
 * directly to the call.
 */
package com.lanvavia.nnyc.module.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.data.local.prefs.LocalSettings;
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult;

import okhttp3.Callback;

public class BindingPhoneViewModel extends ViewModel {

    /**
     * bindSuccess becomes true after a code is sent, bindCode holds the error code from either
     * request, bindMessage holds the mobile number after a bind, and bindError holds the bind
     * error text.
     */
    private MutableLiveData<Boolean> bindSuccess = new MutableLiveData<>();
    private MutableLiveData<String> bindMessage = new MutableLiveData<>();
    private MutableLiveData<Integer> bindCode = new MutableLiveData<>();
    private MutableLiveData<String> bindError = new MutableLiveData<>();

    private String phoneNumber;

    public MutableLiveData<Boolean> getBindSuccess() {
        return bindSuccess;
    }

    public MutableLiveData<String> getBindMessage() {
        return bindMessage;
    }

    public MutableLiveData<Integer> getBindCode() {
        return bindCode;
    }

    public MutableLiveData<String> getBindError() {
        return bindError;
    }

    /**
     * The fixed "editMobile" argument is passed as the third parameter. On failure only the code
     * is kept and the message is dropped.
     */
    public void requestCode(String phone, String type) {
        ApiService.sendCode(phone, type, "editMobile")
                .execute()
                .onError((code, message) -> bindCode.setValue(code))
                .onSuccess(result -> bindSuccess.setValue(true));
    }

    public void bindPhone(String phone, String code) {
        ApiService.bindPhone(phone, code, LocalSettings.INSTANCE.getToken())
                .execute()
                .onError((codex, message) -> {
                    bindCode.setValue(codex);
                    bindError.setValue(message);
                })
                .onSuccess((BindingPhoneResult result) -> {
                    // The number stored and posted is the one in the server's user info, not the
                    // phone argument.
                    phoneNumber = result.getData().getUserInfo().getMobile();
                    bindMessage.setValue(phoneNumber);
                });
    }

    public void sendRequest(String phone, Callback callback) {
        // OkHttp runs enqueued calls asynchronously and invokes the callback on a worker thread,
        // so any UI work inside it has to move to the main thread.
        ApiService.getRequest(phone).enqueue(callback);
    }


}
