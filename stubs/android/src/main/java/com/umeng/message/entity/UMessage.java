// Stand-in for Umeng push's UMessage (com.umeng.umsdk:push): a push message read from its JSON the way the real one reads it.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    private final JSONObject raw;

    public String msg_id;
    public String display_type;
    public String alias;
    public long random_min;
    public String ticker;
    public String title;
    public String text;
    public boolean play_vibrate;
    public boolean play_lights;
    public boolean play_sound;
    public boolean screen_on;
    public String url;
    public String img;
    public String sound;
    public String icon;
    public String after_open;
    public String largeIcon;
    public String activity;
    public String custom;
    public String recall;
    public String bar_image;
    public String expand_image;
    public int builder_id;
    public boolean isAction;
    public String pulled_service;
    public String pulled_package;
    public String pulledWho;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        raw = json;
        msg_id = json.getString("msg_id");
        display_type = json.getString("display_type");
        alias = json.optString("alias");
        random_min = json.optLong("random_min");
        JSONObject body = json.getJSONObject("body");
        ticker = body.optString("ticker");
        title = body.optString("title");
        text = body.optString("text");
        play_vibrate = body.optBoolean("play_vibrate", true);
        play_lights = body.optBoolean("play_lights", true);
        play_sound = body.optBoolean("play_sound", true);
        screen_on = body.optBoolean("screen_on", false);
        url = body.optString("url");
        img = body.optString("img");
        sound = body.optString("sound");
        icon = body.optString("icon");
        after_open = body.optString("after_open");
        largeIcon = body.optString("largeIcon");
        activity = body.optString("activity");
        custom = body.optString("custom");
        recall = body.optString("recall");
        bar_image = body.optString("bar_image");
        expand_image = body.optString("expand_image");
        builder_id = body.optInt("builder_id", 0);
        isAction = body.optBoolean("isAction", false);
        pulled_service = body.optString("pulled_service");
        pulled_package = body.optString("pulled_package");
        pulledWho = body.optString("pa");
        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            extra = new HashMap<>();
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }
}
