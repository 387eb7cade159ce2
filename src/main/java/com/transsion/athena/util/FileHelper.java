package com.transsion.athena.util;

import android.content.Context;

import java.io.File;

public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Deletes the file; false, and a log line, when it stays.
     */
    public static boolean deleteFile(Context context, File file) {
        // A file that is already gone counts as deleted.
        if (file.delete() || !file.exists()) {
            return true;
        }
        LogUtil.error("deleteFile failed: " + file);
        return false;
    }
}
