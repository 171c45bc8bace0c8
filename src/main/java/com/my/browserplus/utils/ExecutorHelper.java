/*
 * Lazily creates one shared holder whose constructor builds a cached thread pool, so every
 * getExecutor call returns that same pool; getInstance makes the holder on its first call.
 */
package com.my.browserplus.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ExecutorHelper {

    private static ExecutorHelper instance;

    public static ExecutorHelper getInstance() {
        if (instance == null) {
            instance = new ExecutorHelper();
        }
        return instance;
    }

    private ExecutorHelper() {
        executor = getExecutor();
    }

    private ExecutorService executor;

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

}
