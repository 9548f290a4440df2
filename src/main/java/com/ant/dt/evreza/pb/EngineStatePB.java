/*
 * Wire protobuf enum of engine states, from ENGINE_STATE_NONE at 0 through STOPPED and STARTING to
 * STARTED at 3.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum EngineStatePB implements ProtoEnum {
    ENGINE_STATE_NONE(0),
    STOPPED(1),
    STARTING(2),
    STARTED(3);

    private final int value;

    private EngineStatePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
