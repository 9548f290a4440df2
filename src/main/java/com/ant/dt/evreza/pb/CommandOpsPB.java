/*
 * Wire protobuf enum of command operations; getValue yields each wire number, which jumps from 0
 * to 2.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum CommandOpsPB implements ProtoEnum {
    CO_GET_INFO(0),
    CO_OPEN(2),
    CO_CLOSE(3);

    private final int value;

    private CommandOpsPB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
