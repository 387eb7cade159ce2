package com.transsion.athena.anateh;

import android.util.Log;

import com.transsion.athena.config.data.model.ConfigConstants;
import com.transsion.athena.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {
    private Cipher encryptor;
    private Cipher decryptor;

    /**
     * Both ciphers use the same key and fixed IV; if setup fails the error is only logged and the
     * fields stay null.
     */
    public AesCipher(byte[] key) {
        try {
            SecretKeySpec encryptKey = new SecretKeySpec(key, "AES");
            // PKCS5 padding makes CBC output a multiple of 16 bytes.
            encryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            encryptor.init(Cipher.ENCRYPT_MODE, encryptKey, new IvParameterSpec(ConfigConstants.AES_IV));

            // Separate Cipher objects keep encrypt and decrypt state apart, since one Cipher holds
            // a single mode.
            SecretKeySpec decryptKey = new SecretKeySpec(key, "AES");
            decryptor = Cipher.getInstance("AES/CBC/PKCS5Padding");
            decryptor.init(Cipher.DECRYPT_MODE, decryptKey, new IvParameterSpec(ConfigConstants.AES_IV));
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
        }
    }

    /**
     * The text is taken in the platform default charset, as EncryptedFileUtil reads it back.
     */
    public byte[] encryptString(String text){
        return encrypt(text.getBytes());
    }

    /**
     * Null when the cipher could not be set up or the data cannot be encrypted; the error is logged.
     */
    public byte[] encrypt(byte[] data) {
        try {
            return encryptor.doFinal(data);
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * Null when the cipher could not be set up or the data is not a ciphertext of this key.
     */
    public byte[] decrypt(byte[] data) {
        try {
            return decryptor.doFinal(data);
        } catch (Exception e) {
            LogUtil.error(Log.getStackTraceString(e));
            return null;
        }
    }
}
