/*
 * Keeps remote configuration in one AES-encrypted file, remote_config.cfg, inside a folder under
 * the app's files directory. The process-wide instance needs init with a folder name and setKey
 * before use. saveConfig and readConfig do nothing while no directory path is set, and both check
 * the directory through ensureDirectory. A failed read is reported as a tracking event and the
 * file is deleted, so the next read finds no file.
 */
package com.transsion.athena.core.config.storage;

import app.AppContextHolder;
import tracking.EventTracker;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.transsion.athena.config.data.model.PasswordUtil;
import com.transsion.athena.anateh.EncryptedFileUtil;
import com.transsion.athena.util.FileHelper;
import com.transsion.athena.util.LogUtil;
import com.transsion.ga.TrackEvent;

import java.io.File;

/**
 * 远程配置数据存储
 */
public class RemoteConfigStore {

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile RemoteConfigStore instance;
    private String dirPath;
    private String configPath;
    public boolean dirReady;//用于在文件夹不存在时第一次创建成功
    private byte[] key;

    private RemoteConfigStore() {

    }

    public static RemoteConfigStore getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigStore.class) {
                if (instance == null) {
                    instance = new RemoteConfigStore();
                }
            }
        }
        return instance;
    }

    public void init(String folder) {
        if (TextUtils.isEmpty(folder)) return;
        dirPath = AppContextHolder.getInstance().getContext().getFilesDir() + File.separator + folder;
        boolean ready = ensureDirectory();
        // When the folder cannot be created, storage falls back to the files directory itself.
        // dirReady stays false, so the next ensureDirectory checks that fallback path.
        if (!ready) {
            dirPath = AppContextHolder.getInstance().getContext().getFilesDir().getPath();
        }
        configPath = dirPath + File.separator + "remote_config.cfg";
    }

    public void setKey(byte[] key) {
        this.key = key;
    }

    /**
     * Writes content encrypted with the key; does nothing before init or when the directory is
     * missing, and only logs a failed write.
     */
    public void saveConfig(String content) {
        if (TextUtils.isEmpty(dirPath) || !ensureDirectory()) {
            return;
        }
        try {
            EncryptedFileUtil.writeEncrypted(new File(configPath), content, key);
        } catch (Exception e) {
            LogUtil.error("saveConfig failed: " + e);
        }
    }

    /**
     * 确保目录存在
     */
    private boolean ensureDirectory() {
        // Once dirReady is true it is never reset, so later calls do not check the directory
        // again.
        if (!this.dirReady) {
            File appFolder = new File(dirPath);
            try {
                if (!appFolder.exists()) {
                    dirReady = appFolder.mkdirs();
                } else {
                    dirReady = true;
                }
            } catch (Exception e) {
                LogUtil.error(Log.getStackTraceString(e));
            }
        }
        return dirReady;
    }

    public String readConfig(){
        if (TextUtils.isEmpty(dirPath))
            return null;
        if (!ensureDirectory()) {
            return null;
        }
        File config = new File(configPath);
        try {
            // A missing or empty file returns "" here, while a read or decryption failure ends in
            // null below.
            return EncryptedFileUtil.readEncrypted(config, key);
        } catch (Exception e) {
            try {
                Bundle bundle = new Bundle();
                bundle.putString("e", e.getClass().getSimpleName());
                bundle.putString("pwd", PasswordUtil.describe(key));
                bundle.putLong("len", config.length());
                TrackEvent event = new TrackEvent("bufferRead", bundle);
                // Tracking runs before deletion in the same try, so if tracking throws, the file
                // is kept and only the first exception's stack trace is printed.
                EventTracker.INSTANCE.track(event);

                FileHelper.deleteFile(AppContextHolder.getInstance().getContext(), config);
            } catch (Exception e1) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
