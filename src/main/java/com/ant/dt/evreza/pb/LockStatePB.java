/*
 * Wire protobuf enum of lock states, with LOCK_STATE_NONE as 0 and used as DoorStatesPB's default.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum LockStatePB implements ProtoEnum {
    LOCK_STATE_NONE(0),
    LOCKED(1),
    UNLOCKED(2);

    private final int value;

    private LockStatePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
