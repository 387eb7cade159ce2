/*
 * Stores a string as AES ciphertext in a file and reads it back, and also decrypts Base64
 * ciphertext text. Each call builds a fresh AesCipher from the given key. decrypt turns that
 * cipher's null result into a GeneralSecurityException, so the file methods can log and rethrow
 * it, while decryptText returns null instead. Text is turned into bytes and back in the platform
 * default charset on both sides.
 */
package com.transsion.athena.anateh;

import android.util.Base64;
import android.util.Log;

import com.transsion.athena.config.data.model.PasswordUtil;
import com.transsion.athena.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;

public class EncryptedFileUtil {
    /**
     * Returns "" without decrypting when the path is missing, is a directory, or the file is
     * empty, so a file that does not exist yet reads the same as one with no content.
     */
    public static String readEncrypted(File file, byte[] pwd) throws Exception {
        if (!file.exists() || !file.isFile()) {
            return "";
        }
        FileInputStream inputStream = null;
        ByteArrayOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(file);
            outputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // Copies the whole file through a 1024-byte buffer, because decryption needs the
            // complete ciphertext in one array.
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            byte[] output = outputStream.toByteArray();
            if (output.length == 0) {
                return "";
            }
            return new String(decrypt(pwd, output));
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            // Any read or decryption failure is logged and rethrown, so callers can tell a broken
            // file from an empty one.
            throw e;
        } finally {
            if (inputStream != null)
                try {
                    inputStream.close();
                } catch (IOException e) {
                    LogUtil.error(e.getMessage());
                }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    LogUtil.error(e.getMessage());
                }
            }
        }
    }

    /**
     * The content is the Base64 text of a ciphertext; null when it cannot be decoded or decrypted.
     */
    public static String decryptText(String content, byte[] pwd) {
        try {
            return new String(decrypt(pwd, Base64.decode(content, Base64.NO_WRAP)));
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Decrypts the Base64 text that starts at position in content.
     */
    public static String decryptTextAt(String content, byte[] pwd, int position) {
        // substring runs outside decryptText's try, so a position past the end of content throws
        // instead of returning null; position 0 decrypts all of content.
        return decryptText(content.substring(position), pwd);
    }

    public static void writeEncrypted(File file, String content, byte[] pwd) throws Exception {
        byte[] data = null;
        FileOutputStream outputStream = null;
        try {
            data = encodeBytes(pwd, content);
            // The message carries only the key description and the content length, never the text.
            if (data == null || data.length == 0) {
                throw new Exception("encode failed p = " + PasswordUtil.describe(pwd) + ", m = " + content.length());
            }
            //不存在则创建一个具名文件
            if (!file.exists()) {
                boolean state = file.createNewFile();
                if (!state) {
                    throw new IOException("createNewFile failed");
                }
                // Both branches open the stream in overwrite mode, so old content is replaced
                // rather than appended to.
                outputStream = new FileOutputStream(file);
            } else {
                outputStream = new FileOutputStream(file);
            }
            outputStream.write(data);
            outputStream.flush();
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            throw e;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                }
            }
        }

    }

    /**
     * AES/CBC with the key pwd; null when it cannot be encrypted.
     */
    public static byte[] encodeBytes(byte[] pwd, String message) throws Exception {
        // When the key cannot set up AES, encryption fails and this returns null, which
        // writeEncrypted turns into an exception.
        return new AesCipher(pwd).encryptString(message);
    }

    /**
     * The inverse of encodeBytes; throws when the bytes are not a ciphertext of pwd.
     */
    public static byte[] decrypt(byte[] pwd, byte[] bytes) throws Exception {
        byte[] plain = new AesCipher(pwd).decrypt(bytes);
        if (plain == null) {
            throw new GeneralSecurityException("decrypt failed p = " + PasswordUtil.describe(pwd) + ", m = " + bytes.length);
        }
        return plain;
    }
}
