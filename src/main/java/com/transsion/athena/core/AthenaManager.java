package com.transsion.athena.core;

import android.os.Process;
import android.util.Pair;

/**
 * The athena session of this process: what its files' headers are stamped with.
 */
public final class AthenaManager {
    /**
     * Volatile, so the double-checked init below hands other threads a fully built instance.
     */
    private static volatile AthenaManager instance;

    /**
     * Fixed when the instance is built, so every call in this process returns the same pair.
     */
    private final Pair<Integer, Integer> headerInfo =
            Pair.create((int) (System.currentTimeMillis() / 1000), Process.myPid());

    private AthenaManager() {
    }

    public static AthenaManager getInstance() {
        if (instance == null) {
            synchronized (AthenaManager.class) {
                if (instance == null) {
                    instance = new AthenaManager();
                }
            }
        }
        return instance;
    }

    /**
     * first: the session start in seconds since the epoch; second: the process id.
     */
    public Pair<Integer, Integer> getHeaderInfo() {
        return headerInfo;
    }
}
