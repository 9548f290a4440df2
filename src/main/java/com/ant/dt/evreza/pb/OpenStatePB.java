package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

/**
 * State of a door, roof or trunk in DoorStatesPB. OPEN_STATE_NONE (0) stands for unknown; the
 * other two follow LockStatePB's numbering.
 */
public enum OpenStatePB implements ProtoEnum {
    OPEN_STATE_NONE(0),
    OPENED(1),
    CLOSED(2);

    private final int value;

    private OpenStatePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
