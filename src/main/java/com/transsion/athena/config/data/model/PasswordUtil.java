package com.transsion.athena.config.data.model;

import java.util.zip.CRC32;

public final class PasswordUtil {
    private PasswordUtil() {
    }

    /**
     * Tells keys apart in logs without showing them: their length and a CRC32 of their bytes.
     */
    public static String describe(byte[] pwd) {
        // A null key logs as the word null instead of throwing.
        if (pwd == null) {
            return "null";
        }
        CRC32 crc = new CRC32();
        crc.update(pwd);
        // For example, a 16-byte key reads as 16, a colon, then its CRC32 in lowercase hex.
        return pwd.length + ":" + Long.toHexString(crc.getValue());
    }
}
