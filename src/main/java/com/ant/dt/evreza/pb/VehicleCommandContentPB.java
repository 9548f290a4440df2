package com.ant.dt.evreza.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * The plain content of a protobuf control command: what to do (type, ops) to which part (mod).
 * It travels encrypted inside VehicleCommandPB.payload.
 */
public final class VehicleCommandContentPB extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public CommandTypePB type;
    @ProtoField(tag = 2, type = Message.Datatype.ENUM)
    public VehicleModulePB mod;
    @ProtoField(tag = 3, type = Message.Datatype.ENUM)
    public CommandOpsPB ops;

    /**
     * Wire 1.x reads a message's fields through its Builder, so the Builder mirrors them, even
     * for toByteArray.
     */
    public static final class Builder extends Message.Builder<VehicleCommandContentPB> {
        public CommandTypePB type;
        public VehicleModulePB mod;
        public CommandOpsPB ops;

        public Builder type(CommandTypePB type) {
            this.type = type;
            return this;
        }

        public Builder mod(VehicleModulePB mod) {
            this.mod = mod;
            return this;
        }

        public Builder ops(CommandOpsPB ops) {
            this.ops = ops;
            return this;
        }

        @Override
        public VehicleCommandContentPB build() {
            VehicleCommandContentPB message = new VehicleCommandContentPB();
            message.type = type;
            message.mod = mod;
            message.ops = ops;
            return message;
        }
    }
}
