// Stand-in for the mPaaS scan engine's code types (com.alipay.ma): the kinds of code the engine
// reads, by the number that DecodeInfo.codeType holds.
package com.alipay.ma.decode;

public enum DecodeType {
    QRCODE(0),
    BARCODE(1),
    DMCODE(2),
    PDF417(3),
    AZTEC(4);

    public final int value;

    DecodeType(int value) {
        this.value = value;
    }

    /** The type numbered so, or null. */
    public static DecodeType getTypeFromValue(int value) {
        for (DecodeType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
