package com.transsion.athena.config.data.model;

import java.nio.charset.StandardCharsets;

public final class ConfigConstants {
    /**
     * The fixed 16-byte IV of the AES/CBC config ciphers.
     */
    public static final byte[] AES_IV = "athena.config.iv".getBytes(StandardCharsets.US_ASCII);

    /**
     * Private, so this holder of constants is never instantiated.
     */
    private ConfigConstants() {
    }
}
