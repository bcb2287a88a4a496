/*
 * Classifies the active connection as none, Wi-Fi or a mobile generation, using
 * ConnectivityManager and TelephonyManager. getAPNType checks connectivity first, then the network
 * type, and for mobile the subtype and roaming state. NetworkState carries a display description
 * for each result.
 */
package com.lanvavia.nnyc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkExtendUtils {
    public enum NetworkState {

        Common(""), NO_NETWORK("没有网络"), WIFI("wifi"), G4("4G网络"), G3("3G网络"), G2("2G网络");

        private String mDescription;

        private NetworkState(String descrpt) {
            mDescription = descrpt;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * True for Common and G2 to G4, so a Common value also counts as mobile.
         */
        public boolean isMobileNetwork(){
            return this != NO_NETWORK && this != WIFI;
        }

    }
    /** 获取当前网络连接的类型信息 */
    public static NetworkState getAPNType(Context context) {
        //结果返回值
        NetworkState netType = null;
        //获取手机所有连接管理对象
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取NetworkInfo对象
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        //NetworkInfo对象为空 则代表没有网络
        if (networkInfo == null || !networkInfo.isConnected()) {
            // A network that exists but is not yet connected also counts as none.
            return NetworkState.NO_NETWORK;
        }
        //否则 NetworkInfo对象不为空 则获取该networkInfo的类型
        int nType = networkInfo.getType();
        // Types other than Wi-Fi and mobile leave netType null, and the method returns that null.
        if (nType == ConnectivityManager.TYPE_WIFI) {
            //WIFI
            netType = NetworkState.WIFI;
        } else if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);
            //3G   联通的3G为UMTS或HSDPA 电信的3G为EVDO
            if (nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    && !mTelephony.isNetworkRoaming()) {
                // Roaming sends even LTE or 3G subtypes to the G2 branch, and only UMTS, HSDPA and
                // EVDO_0 count as 3G, so other 3G subtypes also become G2.
                netType = NetworkState.G4;
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !mTelephony.isNetworkRoaming()) {
                netType = NetworkState.G3;
            } else {
                //2G 移动和联通的2G为GPRS或EGDE，电信的2G为CDMA；其他移动网络也按2G处理
                netType = NetworkState.G2;
            }
        }
        return netType;
    }
}
