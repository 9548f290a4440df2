/*
 * Wire protobuf enum of door layouts, with DOOR_SPEC_NONE as 0 and used as DoorStatesPB's default.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum DoorConfigPB implements ProtoEnum {
    DOOR_SPEC_NONE(0),
    TWO_DOORS_N(1),
    FOUR_DOORS_N(2);

    private final int value;

    private DoorConfigPB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
