/*
 * Loads the book selection data and sets the learning book for a screen that observes its live
 * data. loadSelectBook posts the result's data to selectBookResult, and setLearningBook posts the
 * returned config to learningConfig. Both post only the numeric code to errorCode on failure, so
 * one errorCode observer covers both requests but cannot tell which one failed.
 */
package com.lanvavia.nnyc.module.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.base.viewmodel.BaseViewModel;
import com.lanvavia.nnyc.data.remote.result.SelectBookResult;
import com.lanvavia.nnyc.data.remote.result.data.SelectBookConfigData;
import com.lanvavia.nnyc.data.remote.result.data.SetLearningBookConfigData;
import com.lanvavia.nnyc.modulemanager.ModuleCaller;

public class SelectBookViewModel extends BaseViewModel {

    private MutableLiveData<SetLearningBookConfigData> learningConfig = new MutableLiveData<>();

    private MutableLiveData<Integer> errorCode = new MutableLiveData<>();

    private MutableLiveData<SelectBookConfigData> selectBookResult = new MutableLiveData<>();

    public MutableLiveData<SetLearningBookConfigData> getLearningConfig() {
        return learningConfig;
    }

    public MutableLiveData<Integer> getErrorCode() {
        return errorCode;
    }

    public MutableLiveData<SelectBookConfigData> getSelectBookResult() {
        return selectBookResult;
    }

    public void loadSelectBook() {
        ApiService.getSelectBook()
                .execute()
                .onError((code, message) -> errorCode.setValue(code))
                .onSuccess((SelectBookResult result) -> {
                    //请求成功
                    selectBookResult.setValue(result.getData());
                });
    }


    /**
     * Follows the same ModuleCaller path as the book list's setLearningBook, but keeps the
     * server's config data instead of the id and drops the error message.
     */
    public void setLearningBook(String bookId) {
        ModuleCaller moduleCaller = new ModuleCaller();
        moduleCaller.setLearningBook(bookId,
                result -> {
                    learningConfig.setValue(result.getData());
                    return null;
                }).onError((code, msg) -> errorCode.setValue(code));
    }
}
