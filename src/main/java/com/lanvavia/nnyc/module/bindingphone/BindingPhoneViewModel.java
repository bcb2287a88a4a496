/*
 * Runs the phone-binding network calls and reports their results through LiveData for an observing
 * screen. bindPhone and bindAndFetchPhone chain ApiService requests through call(), onError and
 * onSuccess and publish outcomes with setValue; requestCode instead passes the caller's OkHttp
 * Callback straight to enqueue, so its result never touches these LiveData.
 */
package com.lanvavia.nnyc.module.bindingphone;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.data.remote.result.BindingPhoneResult;

import okhttp3.Callback;

public class BindingPhoneViewModel extends ViewModel {
    private MutableLiveData<Boolean> bindingSuccessLiveData;
    private MutableLiveData<String> phoneLiveData;
    private MutableLiveData<Integer> errorCodeLiveData;
    private MutableLiveData<String> errorMessageLiveData;

    private String phone;

    public BindingPhoneViewModel() {
        bindingSuccessLiveData = new MutableLiveData<>();
        phoneLiveData = new MutableLiveData<>();
        errorCodeLiveData = new MutableLiveData<>();
        errorMessageLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<Boolean> getBindingSuccessLiveData() {
        return bindingSuccessLiveData;
    }

    public MutableLiveData<String> getPhoneLiveData() {
        return phoneLiveData;
    }

    public MutableLiveData<Integer> getErrorCodeLiveData() {
        return errorCodeLiveData;
    }

    public MutableLiveData<String> getErrorMessageLiveData() {
        return errorMessageLiveData;
    }

    public void bindPhone(String phone, String verifyCode) {
        ApiService.bindPhone(phone, verifyCode)
                .call()
                .onError((code, message) -> {
                    errorCodeLiveData.setValue(code);
                })
                .onSuccess(result -> {
                    bindingSuccessLiveData.setValue(true);
                });
    }

    public void bindAndFetchPhone(String phone, String verifyCode) {
        // Unlike bindPhone, a failure here publishes both the code and the message.
        ApiService.verifyBindingPhone(phone, verifyCode)
                .call()
                .onError((code, message) -> {
                    errorCodeLiveData.setValue(code);
                    errorMessageLiveData.setValue(message);
                })
                .onSuccess((BindingPhoneResult result) -> {
                    // The phone the server returns is both kept in the field and published; this
                    // reads through data and user info without null checks.
                    this.phone = result.getData().getUserInfo().getPhone();
                    phoneLiveData.setValue(this.phone);
                });
    }

    public void requestCode(String phone, Callback requestCodeCallback) {
        ApiService.sendVerifyCode(phone)
                .enqueue(requestCodeCallback);
    }
}
