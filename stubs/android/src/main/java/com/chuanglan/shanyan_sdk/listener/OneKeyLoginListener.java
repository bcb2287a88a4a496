// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener): the result of a login on the authorisation page.
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void getOneKeyLoginStatus(int code, String result);
}
