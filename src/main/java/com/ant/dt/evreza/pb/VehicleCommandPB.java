package com.ant.dt.evreza.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * A protobuf control command, the request side of VehicleResultPB: the same header fields and
 * tags, with the command type where the result has its result code. payload is the encrypted
 * magic, timestamp and VehicleCommandContentPB.
 */
public final class VehicleCommandPB extends Message {

    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public Integer version;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String session_id;
    @ProtoField(tag = 3, type = Message.Datatype.INT32)
    public Integer trace_id;
    @ProtoField(tag = 4, type = Message.Datatype.ENUM)
    public EncryptionAlgorithmPB algo;
    @ProtoField(tag = 5, type = Message.Datatype.ENUM)
    public CommandTypePB type;
    @ProtoField(tag = 6, type = Message.Datatype.BYTES)
    public ByteString payload;

    /**
     * Wire 1.x reads a message's fields through its Builder, so the Builder mirrors them, even
     * for toByteArray.
     */
    public static final class Builder extends Message.Builder<VehicleCommandPB> {
        public Integer version;
        public String session_id;
        public Integer trace_id;
        public EncryptionAlgorithmPB algo;
        public CommandTypePB type;
        public ByteString payload;

        public Builder version(Integer version) {
            this.version = version;
            return this;
        }

        public Builder session_id(String session_id) {
            this.session_id = session_id;
            return this;
        }

        public Builder trace_id(Integer trace_id) {
            this.trace_id = trace_id;
            return this;
        }

        public Builder algo(EncryptionAlgorithmPB algo) {
            this.algo = algo;
            return this;
        }

        public Builder type(CommandTypePB type) {
            this.type = type;
            return this;
        }

        public Builder payload(ByteString payload) {
            this.payload = payload;
            return this;
        }

        @Override
        public VehicleCommandPB build() {
            VehicleCommandPB message = new VehicleCommandPB();
            message.version = version;
            message.session_id = session_id;
            message.trace_id = trace_id;
            message.algo = algo;
            message.type = type;
            message.payload = payload;
            return message;
        }
    }
}
