// Stand-in for GrowingIO 2.x (com.growingio.android.sdk.collection.Configuration): holds the settings, sends nothing.
package com.growingio.android.sdk.collection;

/**
 * Stored settings have no effect here, unlike in the real SDK.
 */
public class Configuration {
    private boolean trackAllFragments;
    private boolean debugMode;
    private boolean testMode;
    private String channel;

    public Configuration trackAllFragments() {
        trackAllFragments = true;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }

    public Configuration setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }
}
