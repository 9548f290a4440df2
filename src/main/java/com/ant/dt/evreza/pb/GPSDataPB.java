/*
 * Wire protobuf message of latitude, longitude and altitude as nullable Float fields tagged 1 to
 * 3, which can be set directly or by tag through fillTagValue. equals compares the three values
 * null-safely. hashCode folds them with a factor of 37 and caches the result in the field
 * inherited from Message.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GPSDataPB extends Message {

    public static final int TAG_LATITUDE = 1;
    public static final int TAG_LONGITUDE = 2;
    public static final int TAG_ALTITUDE = 3;

    /**
     * All three defaults are the same boxed 0.0f, chained by reference; the fields themselves
     * start as null.
     */
    public static final Float DEFAULT_LATITUDE = 0.0f;
    public static final Float DEFAULT_LONGITUDE = DEFAULT_LATITUDE;
    public static final Float DEFAULT_ALTITUDE = DEFAULT_LONGITUDE;

    @ProtoField(tag = 1, type = Message.Datatype.FLOAT)
    public Float latitude;
    @ProtoField(tag = 2, type = Message.Datatype.FLOAT)
    public Float longitude;
    @ProtoField(tag = 3, type = Message.Datatype.FLOAT)
    public Float altitude;

    public GPSDataPB() {
    }

    public GPSDataPB(GPSDataPB src) {
        if (src == null) {
            return;
        }
        this.latitude = src.latitude;
        this.longitude = src.longitude;
        this.altitude = src.altitude;
    }

    /**
     * Float.equals compares bit patterns, so NaN equals NaN while 0.0f and -0.0f differ; two nulls
     * count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GPSDataPB)) {
            return false;
        }
        GPSDataPB o = (GPSDataPB) obj;
        return equals(latitude, o.latitude)
            && equals(longitude, o.longitude)
            && equals(altitude, o.altitude);
    }

    /**
     * Casts value to Float, so any other non-null type throws ClassCastException; unknown tags are
     * ignored.
     */
    public GPSDataPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_LATITUDE:
                latitude = (Float) value;
                break;
            case TAG_LONGITUDE:
                longitude = (Float) value;
                break;
            case TAG_ALTITUDE:
                altitude = (Float) value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * A cached 0 means not yet computed, and both all-null and all-0.0f coordinates hash to 0, so
     * those messages recompute on every call.
     */
    @Override
    public int hashCode() {
        int hashCode = this.hashCode;
        if (hashCode == 0) {
            hashCode = (latitude != null ? latitude.hashCode() : 0);
            hashCode = hashCode * 37 + (longitude != null ? longitude.hashCode() : 0);
            hashCode = hashCode * 37 + (altitude != null ? altitude.hashCode() : 0);
            this.hashCode = hashCode;
        }
        return hashCode;
    }
}
