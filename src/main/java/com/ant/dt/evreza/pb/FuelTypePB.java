/*
 * Wire protobuf enum of fuel types: FUEL_TYPE_NONE as 0, ELECTRICITY as 1 and GAS as 2.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

public enum FuelTypePB implements ProtoEnum {
    FUEL_TYPE_NONE(0),
    ELECTRICITY(1),
    GAS(2);

    private final int value;

    private FuelTypePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
