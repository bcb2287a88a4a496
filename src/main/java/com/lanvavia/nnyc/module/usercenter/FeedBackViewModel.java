/*
 * Submits user feedback with attached files through ApiClient and reports the outcome through two
 * LiveData fields: the server's error message on failure, true on success. Each request also
 * carries a device description string built from app, channel, device and system details.
 */
package com.lanvavia.nnyc.module.usercenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.api.ApiClient;
import com.lanvavia.nnyc.app.NnycApplication;
import com.lanvavia.nnyc.app.config.AppInfo;
import com.lanvavia.nnyc.util.AppMeta;
import com.lanvavia.nnyc.util.DeviceId;
import com.lanvavia.nnyc.util.SystemInfo;
import com.renrilin.util.BuildInfo;

import java.io.File;
import java.util.List;

public class FeedBackViewModel extends ViewModel {

    private MutableLiveData<Boolean> submitSuccess;
    private MutableLiveData<String> errorMessage;

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Boolean> getSubmitSuccess() {
        return submitSuccess;
    }

    public FeedBackViewModel() {
        submitSuccess = new MutableLiveData<>();
        errorMessage = new MutableLiveData<>();
    }

    public void submitFeedback(String types, List<File> files) {
        ApiClient.submitFeedback(types, files, buildFeedbackInfo())
                .execute()
                .onError((errorCode, errorMessage) ->
                        this.errorMessage.setValue(errorMessage))
                .onSuccess(data -> {
                    submitSuccess.setValue(true);
                });
    }

    /**
     * Joins version, channel, model, system version and platform with ";". The platform part is
     * the build platform, then "*", then the build version and the device id joined with no
     * separator, giving the form platform*versionDeviceId.
     */
    public String buildFeedbackInfo() {
        String version = AppMeta.instance.getVersionName();
        String channel = AppInfo.getChannel();
        String model = AppMeta.instance.getDeviceModel();
        String sysVersion = SystemInfo.getSystemVersion(NnycApplication.instance.getContext());
        String platform = BuildInfo.info.getPlatform() + "*"
                + (BuildInfo.info.getVersion()
                + DeviceId.getDeviceId(NnycApplication.instance.getContext()));

        return version + ";" + channel + ";" + model + ";" + sysVersion + ";" + platform;
    }
}
