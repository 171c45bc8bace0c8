// Stand-in for libadblockplus-android's AdblockEngineProvider: makes the (stand-in) engine on retain and tells the listeners the app registers.
package org.adblockplus.libadblockplus.android;

import java.util.ArrayList;
import java.util.List;

public class AdblockEngineProvider {
    public interface EngineCreatedListener {
        void onAdblockEngineCreated(AdblockEngine engine);
    }

    public interface EngineDisposedListener {
        void onAdblockEngineDisposed();
    }

    private final List<EngineCreatedListener> createdListeners = new ArrayList<>();
    private final List<EngineDisposedListener> disposedListeners = new ArrayList<>();
    private final boolean disabledByDefault;
    private AdblockEngine engine;

    public AdblockEngineProvider(boolean disabledByDefault) {
        this.disabledByDefault = disabledByDefault;
    }

    public void addEngineCreatedListener(EngineCreatedListener listener) {
        createdListeners.add(listener);
    }

    public void addEngineDisposedListener(EngineDisposedListener listener) {
        disposedListeners.add(listener);
    }

    /**
     * Ignores asynchronous and builds the engine on the calling thread; retains are not counted.
     */
    public synchronized void retain(boolean asynchronous) {
        if (engine == null) {
            engine = new AdblockEngine(!disabledByDefault);
            for (EngineCreatedListener listener : createdListeners) {
                listener.onAdblockEngineCreated(engine);
            }
        }
    }

    public synchronized AdblockEngine getEngine() {
        return engine;
    }

    /**
     * Disposes on the first call, unlike the library's reference-counted release.
     */
    public synchronized void release() {
        if (engine != null) {
            engine = null;
            for (EngineDisposedListener listener : disposedListeners) {
                listener.onAdblockEngineDisposed();
            }
        }
    }
}
