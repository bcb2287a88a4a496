// Stand-in for the Shanyan one-key login SDK (com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener): whether the authorisation page opened.
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
