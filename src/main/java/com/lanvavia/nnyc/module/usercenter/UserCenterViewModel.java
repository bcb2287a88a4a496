/*
 * Backs the user center screen: each field is LiveData fed from UserPrefs.CurrentBookStore or from
 * ApiService callbacks. Account deletion, region choice and third-party binding also write their
 * results to UserPrefs. A successful bind of any non-qq type is broadcast as a LoginEvent on the
 * default EventBus. Errors from bind and unbind calls are shown as toasts.
 */
package com.lanvavia.nnyc.module.usercenter;

import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.lanvavia.nnyc.R;
import com.lanvavia.nnyc.network.ApiService;
import com.lanvavia.nnyc.app.NnycApplicationLike;
import com.lanvavia.nnyc.data.local.prefs.UserPrefs;
import com.lanvavia.nnyc.event.LoginEvent;
import com.lanvavia.nnyc.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class UserCenterViewModel extends ViewModel {

    private MutableLiveData<String> nickLive;
    private MutableLiveData<String> mobileLive;
    private MutableLiveData<String> loginTypeLive;
    public MutableLiveData<String> getLoginTypeLive() {
        return loginTypeLive;
    }

    private MutableLiveData<Boolean> qqBindStatus;
    private MutableLiveData<Boolean> otherBindStatus;
    private MutableLiveData<String> regionLabel;

    public MutableLiveData<Boolean> getQqBindStatus() {
        return qqBindStatus;
    }

    public MutableLiveData<Boolean> getOtherBindStatus() {
        return otherBindStatus;
    }

    public MutableLiveData<String> getRegionLabel() {
        return regionLabel;
    }

    public MutableLiveData<String> getMobileLive() {
        return mobileLive;
    }

    public MutableLiveData<String> getAvatarLive() {
        return avatarLive;
    }

    private MutableLiveData<String> avatarLive;

    public UserCenterViewModel() {
        qqBindStatus = new MutableLiveData<>();
        otherBindStatus = new MutableLiveData<>();
        nickLive = new MutableLiveData<>();
        mobileLive = new MutableLiveData<>();
        avatarLive = new MutableLiveData<>();
        loginTypeLive = new MutableLiveData<>();
        regionLabel = new MutableLiveData<>();
    }

    /**
     * Reloads one field from UserPrefs by key: "nick", "mobile", "avatar" or "loginType". Any
     * other key is ignored, and a null key throws NullPointerException in the string switch.
     */
    public void refreshField(String newValue) {
        switch (newValue) {
            case "nick":
                nickLive.setValue(UserPrefs.CurrentBookStore.getNick());
                break;
            case "mobile":
                mobileLive.setValue(UserPrefs.CurrentBookStore.getMobile());
                break;
            case "avatar":
                avatarLive.setValue(UserPrefs.CurrentBookStore.getAvatar());
                break;
            case "loginType":
                loginTypeLive.setValue(UserPrefs.CurrentBookStore.getLoginType());
                break;
        }
    }

    /**
     * Deletes the account on the server. On success only the three stored third-party tokens are
     * cleared; no error handler is set, so a failure changes nothing here.
     */
    public void clearAccount(String mobile, String smsToken) {
        ApiService.deleteAccount(mobile, smsToken)
                .execute()
                .onSuccess(data -> {
                    UserPrefs.CurrentBookStore.setQqToken("");
                    UserPrefs.CurrentBookStore.setWxToken("");
                    UserPrefs.CurrentBookStore.setOtherToken("");
                });
    }

    /**
     * Persists the region flag, then posts the localized UK or US label for observers.
     */
    public void setRegion(boolean isUk) {
        UserPrefs.CurrentBookStore.setRegionUk(isUk);
        regionLabel.setValue(isUk ? NnycApplicationLike.Companion.getApp().getResources().getString(R.string.userCenterUK) :
                NnycApplicationLike.Companion.getApp().getResources().getString(R.string.userCenterUS));
    }

    /**
     * Binds a third-party account. For "qq" the result goes to qqBindStatus and the qq flag; any
     * other type sets the other flag and posts LoginEvent(true), and otherBindStatus is not posted
     * here.
     */
    public void bindThirdParty(String type, String openId, String accessToken) {
        ApiService.bindThirdParty(type, openId, accessToken)
                .execute()
                .onError((errorCode, errorMessage) -> ToastUtils.show(errorMessage))
                .onSuccess(data -> {
                    ToastUtils.show(NnycApplicationLike.Companion.getApp().getResources().
                            getString(R.string.isBindingPhone));
                    if ("qq".equals(type)) {
                        qqBindStatus.setValue(true);
                        UserPrefs.CurrentBookStore.setQqBound(true);
                    }else {
                        UserPrefs.CurrentBookStore.setOtherBound(true);
                        EventBus.getDefault().post(new LoginEvent(true));
                    }
                });
    }

    /**
     * Unbinds and, on success, posts false and clears the matching flag; "qq" is checked and every
     * other type is treated as the other account.
     */
    public void unbindThirdParty(String type) {
        ApiService.unbindThirdParty(type)
                .execute()
                .onError((errorCode, errorMessage) -> ToastUtils.show(errorMessage))
                .onSuccess(data -> {
                    if ("qq".equals(type)) {
                        qqBindStatus.setValue(false);
                        UserPrefs.CurrentBookStore.setQqBound(false);
                    }else {
                        otherBindStatus.setValue(false);
                        UserPrefs.CurrentBookStore.setOtherBound(false);
                    }
                });
    }
}
