/*
 * Pairs each build-type name with a domain and display label; getApiType matches on buildType and
 * returns RELEASE for null or any unmatched name, so "staging" gives RELEASE.
 */
package com.lanvavia.nnyc.app.request

enum class ApiType private constructor(val buildType: String, val apiDomain: String, val text: String) {

    DEVELOP("develop", "http://dev-api.example", "开发环境"),
    TEST("debug", "http://test-api.example", "测试环境"),
    PREVIEW("preview", "http://pre-api.example", "预发布环境"),
    RELEASE("release", "http://api.example", "正式环境");

    companion object {

        fun getApiType(buildType: String?): ApiType {
            for (type in values()) {
                if (type.buildType == buildType) {
                    return type
                }
            }
            return RELEASE
        }
    }
}
