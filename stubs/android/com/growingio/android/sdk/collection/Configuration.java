// Stand-in for the GrowingIO start-up Configuration (not served by any registry): nothing is
// tracked, so the settings have no effect.
package com.growingio.android.sdk.collection;

public class Configuration {

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        return this;
    }
}
