package com.ant.dt.evreza.pb;

import com.squareup.wire.ProtoEnum;

/**
 * The part of the car a protobuf command acts on; JS sends the number as pb_module. The parts are
 * the ones the status messages report (lock, doors and roofs, engine, position), and
 * VM_VEHICLE (0) is the whole car, e.g. for CO_GET_INFO.
 */
public enum VehicleModulePB implements ProtoEnum {
    VM_VEHICLE(0),
    VM_LOCK(1),
    VM_TRUNK(2),
    VM_SUN_ROOF(3),
    VM_CONVERTIBLE_ROOF(4),
    VM_ENGINE(5),
    VM_GPS(6);

    private final int value;

    private VehicleModulePB(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return value;
    }
}
