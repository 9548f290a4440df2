/*
 * Wire protobuf enum of encryption schemes: raw or Base64-wrapped AES-256-CBC, or Base64-wrapped
 * SM4-CBC, numbered 0 to 2.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum EncryptionAlgorithmPB implements ProtoEnum {
    RAW_AES_256_CBC(0),
    BASE64_OVER_AES_256_CBC(1),
    BASE64_OVER_SM4_CBC(2);

    private final int value;

    private EncryptionAlgorithmPB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
