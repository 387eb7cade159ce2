package com.transsion.athena.util;

import log.Logger;

/**
 * The athena code's log lines, written through the app's logger under one tag.
 */
public final class LogUtil {
    private static final String TAG = "Athena";

    private LogUtil() {
    }

    public static void info(String msg) {
        // String.valueOf logs a null message as the text null instead of throwing.
        Logger.INSTANCE.i(TAG, String.valueOf(msg), true);
    }

    public static void error(String msg) {
        Logger.INSTANCE.e(TAG, String.valueOf(msg), true);
    }
}
