package com.umeng.message.protobuffer;

import com.a.b.eo;
import com.a.b.ez;

/**
 * Wire values 0 to 2. JSON is the builder's default.
 */
public enum EncryptType implements ez {
    JSON(0, 0),
    JSON_AES(1, 1),
    JSON_RSA(2, 2);
    
    private static eo<EncryptType> valueMap;
    private static final EncryptType[] VALUES;
    private final int index;
    private final int value;

    static {
        valueMap = new EncryptTypeParser();
        VALUES = values();
    }

    private EncryptType(int index, int value) {
        this.index = index;
        this.value = value;
    }

    /**
     * Any number outside 0 to 2 returns null rather than throwing, so callers must handle null.
     */
    public static EncryptType valueOf(int value) {
        switch (value) {
            case 0:
                return JSON;
            case 1:
                return JSON_AES;
            case 2:
                return JSON_RSA;
            default:
                return null;
        }
    }

    @Override
    public final int a_() {
        return this.value;
    }
}
