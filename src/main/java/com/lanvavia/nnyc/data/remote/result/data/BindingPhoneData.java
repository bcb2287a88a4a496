/*
 * Gson-mapped result of binding a phone number, holding the nested "bindmobile" object with the
 * mobile string and the "user_info" object; fields are filled by their serialized keys, so
 * renaming a JSON key breaks the mapping.
 */
package com.lanvavia.nnyc.data.remote.result.data;

import com.lanvavia.nnyc.base.result.BaseData;
import com.lanvavia.nnyc.data.UserInfo;
import com.google.gson.annotations.SerializedName;

public class BindingPhoneData {

    @SerializedName("bindmobile")
    private BindMobileData mBindMobile;

    public BindMobileData getBindMobile() {
        return mBindMobile;
    }

    public static class BindMobileData extends BaseData{

        @SerializedName("mobile")
        private String mMobile;

        public String getMobile() {
            return mMobile;
        }

        public void setMobile(String mobile) {
            this.mMobile = mobile;
        }
    }



    /**
     * Has no setter, so it stays null unless the response carries "user_info".
     */
    @SerializedName("user_info")
    private UserInfo mUserInfo;

    public void setBindMobile(BindMobileData bindMobile) {
        this.mBindMobile = bindMobile;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }
}
