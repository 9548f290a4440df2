/*
 * Wire protobuf message holding a lock state, the open state of each door, roof and trunk, and the
 * door layout, each as a nullable enum field tagged 1 to 9. Fields can be set directly or by tag
 * through fillTagValue, which returns the message for chaining. equals compares all nine fields
 * null-safely. hashCode folds the fields with a factor of 37 and caches the result in the hashCode
 * field inherited from Message.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class DoorStatesPB extends Message {

    public static final int TAG_LOCK = 1;
    public static final int TAG_FRONT_LEFT = 2;
    public static final int TAG_FRONT_RIGHT = 3;
    public static final int TAG_REAR_LEFT = 4;
    public static final int TAG_REAR_RIGHT = 5;
    public static final int TAG_SUN_ROOF = 6;
    public static final int TAG_CONVERTIBLE_ROOF = 7;
    public static final int TAG_TRUNK = 8;
    public static final int TAG_CONFIG = 9;

    /**
     * The defaults are not assigned to the fields, which stay null until set.
     */
    public static final LockStatePB DEFAULT_LOCK = LockStatePB.LOCK_STATE_NONE;
    public static final OpenStatePB DEFAULT_FRONT_LEFT = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_FRONT_RIGHT = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_REAR_LEFT = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_REAR_RIGHT = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_SUN_ROOF = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_CONVERTIBLE_ROOF = OpenStatePB.OPEN_STATE_NONE;
    public static final OpenStatePB DEFAULT_TRUNK = OpenStatePB.OPEN_STATE_NONE;
    public static final DoorConfigPB DEFAULT_CONFIG = DoorConfigPB.DOOR_SPEC_NONE;

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public LockStatePB lock;
    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public OpenStatePB front_left;
    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public OpenStatePB front_right;
    @ProtoField(tag = 4, type = Message.Datatype.ENUM)
    public OpenStatePB rear_left;
    @ProtoField(tag = 5, type = Message.Datatype.ENUM)
    public OpenStatePB rear_right;
    @ProtoField(tag = 6, type = Message.Datatype.ENUM)
    public OpenStatePB sun_roof;
    @ProtoField(tag = 7, type = Message.Datatype.ENUM)
    public OpenStatePB convertible_roof;
    @ProtoField(tag = 8, type = Message.Datatype.ENUM)
    public OpenStatePB trunk;
    @ProtoField(tag = 9, type = Message.Datatype.ENUM)
    public DoorConfigPB config;

    public DoorStatesPB() {
    }

    /**
     * Shallow copy of all nine fields, with enum constants shared by reference. A null source
     * leaves every field null.
     */
    public DoorStatesPB(DoorStatesPB src) {
        if (src == null) {
            return;
        }
        this.lock = src.lock;
        this.front_left = src.front_left;
        this.front_right = src.front_right;
        this.rear_left = src.rear_left;
        this.rear_right = src.rear_right;
        this.sun_roof = src.sun_roof;
        this.convertible_roof = src.convertible_roof;
        this.trunk = src.trunk;
        this.config = src.config;
    }

    /**
     * Uses Message's two-argument equals, which treats two nulls as equal, so an unset field
     * matches only another unset field. The cached hashCode is not part of the comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DoorStatesPB)) {
            return false;
        }
        DoorStatesPB o = (DoorStatesPB) obj;
        return equals(lock, o.lock)
            && equals(front_left, o.front_left)
            && equals(front_right, o.front_right)
            && equals(rear_left, o.rear_left)
            && equals(rear_right, o.rear_right)
            && equals(sun_roof, o.sun_roof)
            && equals(convertible_roof, o.convertible_roof)
            && equals(trunk, o.trunk)
            && equals(config, o.config);
    }

    /**
     * Sets the field for a tag and returns this. value must be that field's enum type or null, or
     * the cast throws ClassCastException. Unknown tags are ignored and leave the message
     * unchanged.
     */
    public DoorStatesPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_LOCK:
                lock = (LockStatePB) value;
                break;
            case TAG_FRONT_LEFT:
                front_left = (OpenStatePB) value;
                break;
            case TAG_FRONT_RIGHT:
                front_right = (OpenStatePB) value;
                break;
            case TAG_REAR_LEFT:
                rear_left = (OpenStatePB) value;
                break;
            case TAG_REAR_RIGHT:
                rear_right = (OpenStatePB) value;
                break;
            case TAG_SUN_ROOF:
                sun_roof = (OpenStatePB) value;
                break;
            case TAG_CONVERTIBLE_ROOF:
                convertible_roof = (OpenStatePB) value;
                break;
            case TAG_TRUNK:
                trunk = (OpenStatePB) value;
                break;
            case TAG_CONFIG:
                config = (DoorConfigPB) value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Each step computes h = h * 37 + fieldHash, with null counting as 0, and the result is cached
     * in the inherited field, where 0 means not yet computed. An all-null message therefore hashes
     * to 0 and is recomputed on every call. The cache is never cleared, so fields should be set
     * before the first call.
     */
    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (lock != null ? lock.hashCode() : 0);
            hashCode = hashCode * 37 + (front_left != null ? front_left.hashCode() : 0);
            hashCode = hashCode * 37 + (front_right != null ? front_right.hashCode() : 0);
            hashCode = hashCode * 37 + (rear_left != null ? rear_left.hashCode() : 0);
            hashCode = hashCode * 37 + (rear_right != null ? rear_right.hashCode() : 0);
            hashCode = hashCode * 37 + (sun_roof != null ? sun_roof.hashCode() : 0);
            hashCode = hashCode * 37 + (convertible_roof != null ? convertible_roof.hashCode() : 0);
            hashCode = hashCode * 37 + (trunk != null ? trunk.hashCode() : 0);
            hashCode = hashCode * 37 + (config != null ? config.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
