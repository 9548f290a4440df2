/*
 * Wire protobuf enum of command outcomes: success, failure or undefined, encoded as 0, 1 and 2.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum CommandResultPB implements ProtoEnum {
    CR_SUCCESS(0),
    CR_FAILURE(1),
    CR_UNDEFINED(2);

    private final int value;

    private CommandResultPB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
