/*
 * Creates a fixed-layout file and reads its two-int header under file locks. The constructor makes
 * sure the file exists. When the file is shorter than MAX_SIZE bytes, it rewrites it under an
 * exclusive lock with a counter of zero, a header value from AthenaManager and an index table.
 * getInfo later reads the two header ints under a shared lock.
 */
package com.transsion.athena.anateh;

import android.util.Log;

import com.transsion.athena.core.AthenaManager;
import com.transsion.athena.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLockGuard {
    private static final int MAX_SIZE = 8192;
    private static final int CTR_POSITION = 0;
    private static final int HEAD_POSITION = 1;
    private static final int ENCRYPT_START = 10;

    private File file;
    /**
     * Shared by all instances and allocated once, so every rewrite writes the same 32808 bytes
     * (8192 * 4 + 40), replacing what an earlier rewrite left in the array.
     */
    private static ByteBuffer buffer;

    public FileLockGuard(String path) {
        file = new File(path);
        if (!file.exists()) {
            try {
                if (file.createNewFile()) {
                    LogUtil.info("EncryptFile created");
                }
            } catch (Exception e) {
                LogUtil.error(Log.getStackTraceString(e));
            }
        }
        if (buffer == null) {
            buffer = ByteBuffer.allocate(MAX_SIZE * 4 + 40);
        }
        FileChannel channel = null;
        FileLock lock = null;
        RandomAccessFile raf = null;
        try {
            // 文件过短时写入头部和初始索引
            if (file.length() < MAX_SIZE) {
                raf = new RandomAccessFile(file,"rw");
                channel = raf.getChannel();
                lock = channel.lock();
                buffer.putInt(CTR_POSITION * 4, 0);
                int now = AthenaManager.getInstance().getHeaderInfo().first;
                buffer.putInt(HEAD_POSITION * 4, now);
                // Puts i into int slot 10 + i for i = 0, 4, ..., 8188; the last write lands at
                // byte (10 + 8188) * 4 = 32792, inside the buffer.
                for (int i = 0; i < MAX_SIZE; i+=4) {
                    buffer.putInt((ENCRYPT_START+i)*4, i);
                }
                raf.seek(0);
                raf.write(buffer.array());
            }
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
        } finally {
            try {
                if (lock != null)
                    lock.release();
                if (channel != null)
                    channel.close();
            } catch (IOException e) {
                LogUtil.error(Log.getStackTraceString(e));
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LogUtil.error(Log.getStackTraceString(e));
                }
            }
        }
    }

    /**
     * The header's counter and header value as "counter,header", read under a shared lock; null when
     * the file cannot be read.
     */
    public String getInfo(){
        try (RandomAccessFile raf = new RandomAccessFile(file, "r");
             FileLock lock = raf.getChannel().lock(0, Long.MAX_VALUE, true)) {
            // Each int slot is 4 bytes, so the counter sits at byte 0 and the header value at byte
            // 4. readInt reads big-endian, which matches the default ByteBuffer order used when
            // writing.
            raf.seek(CTR_POSITION * 4);
            int counter = raf.readInt();
            raf.seek(HEAD_POSITION * 4);
            return counter + "," + raf.readInt();
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return null;
        }
    }
}
