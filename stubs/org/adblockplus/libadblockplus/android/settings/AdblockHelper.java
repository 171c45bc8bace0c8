// Stand-in for libadblockplus-android's AdblockHelper: the single holder of the engine provider, set up by a chain of calls.
package org.adblockplus.libadblockplus.android.settings;

import android.content.Context;

import org.adblockplus.libadblockplus.android.AdblockEngineProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdblockHelper {
    private static AdblockHelper instance;
    private final List<AdblockEngineProvider.EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<AdblockEngineProvider.EngineDisposedListener> disposedListeners = new ArrayList<>();
    private boolean initialized;
    private boolean disabledByDefault;
    private AdblockEngineProvider provider;

    public static synchronized AdblockHelper get() {
        if (instance == null) {
            instance = new AdblockHelper();
        }
        return instance;
    }

    public static synchronized void deinit() {
        if (instance != null && instance.provider != null) {
            instance.provider.release();
        }
        instance = null;
    }

    public boolean isInit() {
        return initialized;
    }

    /**
     * Only sets the flag; context, base path and preference name are ignored, whereas the library
     * builds its engine provider from them.
     */
    public AdblockHelper init(Context context, String basePath, String preferenceName) {
        initialized = true;
        return this;
    }

    /** The stand-in engine has no subscriptions to preload. */
    public AdblockHelper preloadSubscriptions(String preferenceName, Map<String, Integer> urlToResourceIdMap) {
        return this;
    }

    public AdblockHelper addEngineCreatedListener(AdblockEngineProvider.EngineCreatedListener listener) {
        createdListeners.add(listener);
        return this;
    }

    public AdblockHelper addEngineDisposedListener(AdblockEngineProvider.EngineDisposedListener listener) {
        disposedListeners.add(listener);
        return this;
    }

    public AdblockHelper setDisabledByDefault() {
        disabledByDefault = true;
        return this;
    }

    /**
     * Creates the provider even before init, where the library throws IllegalStateException.
     */
    public synchronized AdblockEngineProvider getProvider() {
        if (provider == null) {
            provider = new AdblockEngineProvider(disabledByDefault);
            createdListeners.forEach(provider::addEngineCreatedListener);
            disposedListeners.forEach(provider::addEngineDisposedListener);
        }
        return provider;
    }
}
