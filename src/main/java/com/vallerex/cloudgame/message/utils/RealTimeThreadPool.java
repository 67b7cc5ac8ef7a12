/*
 * Keeps one lazily built cached thread pool; execute hands it each runnable, which runs on an idle
 * thread or a new one, with no limit.
 */
package com.vallerex.cloudgame.message.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for the message handlers' background work.
 */
public class RealTimeThreadPool {
    private static RealTimeThreadPool mInstance;
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private RealTimeThreadPool() {
    }

    /**
     * Synchronized so two first calls can't build two pools.
     */
    public static synchronized RealTimeThreadPool getInstance() {
        if (mInstance == null) {
            mInstance = new RealTimeThreadPool();
        }
        return mInstance;
    }

    public void execute(Runnable runnable) {
        mExecutor.execute(runnable);
    }
}
