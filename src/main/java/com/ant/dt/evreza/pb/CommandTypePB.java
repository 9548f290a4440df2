/*
 * Wire protobuf enum with a single command type, CT_CONTROL, whose wire value is 0.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum CommandTypePB implements ProtoEnum {
    CT_CONTROL(0);

    private final int value;

    private CommandTypePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
