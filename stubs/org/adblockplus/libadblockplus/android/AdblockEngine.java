// Stand-in for libadblockplus-android's AdblockEngine: the filter engine is not rebuilt; it keeps its enabled flag.
package org.adblockplus.libadblockplus.android;

public class AdblockEngine {
    private boolean enabled;

    AdblockEngine(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
