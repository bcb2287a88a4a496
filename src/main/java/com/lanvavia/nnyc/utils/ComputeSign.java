/*
 * Builds request signatures and passes server-time sync through to RequestDateProvider. getSign
 * sorts the parameters by key and joins them as key=value pairs. It then appends the extra string,
 * SALT and the user token read from UserInfoManager at call time, and returns the 32-character MD5
 * hex digest.
 */
package com.lanvavia.nnyc.utils;

import com.lanvavia.nnyc.app.RequestDateProvider;
import com.lanvavia.nnyc.manager.UserInfoManager;
import com.renrilin.util.SecurityUtils;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

public class ComputeSign {
    public static final String SALT = "YOUR_SIGN_SALT";

    /**
     * The server's current time in seconds: the device clock corrected by the last syncTime.
     */
    public static long getTime() {
        return RequestDateProvider.INSTANCE.getRequestServerTimeStamp();
    }

    /**
     * Takes a server time in seconds (a response's time) that getTime is corrected by.
     */
    public static void syncTime(long serverTimeSeconds) {
        // Stores milliseconds, so 12 seconds becomes 12000.
        RequestDateProvider.INSTANCE.setRequestTime(serverTimeSeconds * 1000L);
    }

    public static String getSign(Map<String, String> map, String s) {

        final StringBuffer buffer = new StringBuffer();
        //排序
        map = sortMapByKey(map);
        if (map != null) {
            int index = 0;
            for (String key : map.keySet()) {
                index++;
                // The last pair gets no trailing '&': {b=2, a=1} with s = x and no token gives
                // a=1&b=2#x#SALT@ before hashing.
                if (index == map.size()) {
                    buffer.append(key + "=" + map.get(key));
                } else {
                    buffer.append(key + "=" + map.get(key) + "&");
                }
            }
        }
        String token = UserInfoManager.INSTANCE.token();
        buffer.append("#" + s)
                .append("#" + SALT)
                .append("@" + (token == null ? "" : token));
        return SecurityUtils.MD5.get32MD5String(buffer.toString());
    }

    private static Map<String, String> sortMapByKey(Map<String, String> oriMap) {
        if (oriMap == null || oriMap.isEmpty()) {
            return null;
        }
        Map<String, String> sortedMap = new TreeMap<>(new MapKeyComparator());
        sortedMap.putAll(oriMap);
        return sortedMap;
    }

    static final class MapKeyComparator implements Comparator<String> {
        @Override
        public int compare(String str1, String str2) {
            // Plain case-sensitive String order, so uppercase keys sort before lowercase ones.
            return str1.compareTo(str2);
        }
    }

}
