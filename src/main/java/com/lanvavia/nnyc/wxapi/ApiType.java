/*
 * Maps each of four environments to a numeric build type and a base domain string, both fixed at
 * construction and read through getters.
 */
package com.lanvavia.nnyc.wxapi;

/**
 * api环境切换
 */
public enum ApiType {
    DEVELOP(0, "http://common.api.example"),
    TEST(1, "http://test.api.example"),
    RELEASE(2, "http://release.api.example"),
    PREPARE(3, "http://pre.api.example");

    private int buildType;
    private String apiDomain;

    ApiType(int type, String url) {
        buildType = type;
        apiDomain = url;
    }

    public int getBuildType() {
        return buildType;
    }

    public String getApiDomain() {
        return apiDomain;
    }
}
