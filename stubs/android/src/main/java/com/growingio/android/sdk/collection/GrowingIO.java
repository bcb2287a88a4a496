// Stand-in for GrowingIO 2.x analytics (com.growingio.android.sdk.collection.GrowingIO): tracking is a plain no-op.
package com.growingio.android.sdk.collection;

import android.content.Context;

import org.json.JSONObject;

/**
 * startWithConfiguration ignores its arguments, unlike the real SDK, which starts collecting with
 * them.
 */
public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    private GrowingIO() {
    }

    public static GrowingIO startWithConfiguration(Context context, Configuration configuration) {
        return INSTANCE;
    }

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    public GrowingIO track(String eventId) {
        return this;
    }

    public GrowingIO track(String eventId, JSONObject variable) {
        return this;
    }

    public GrowingIO setPeopleVariable(String key, String value) {
        return this;
    }

    public GrowingIO setPeopleVariable(String key, Number value) {
        return this;
    }

    public GrowingIO setUserId(String userId) {
        return this;
    }

    public GrowingIO clearUserId() {
        return this;
    }
}
