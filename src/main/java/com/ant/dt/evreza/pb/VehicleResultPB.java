/*
 * Holds one digital-key result as a Wire protocol buffer message with six optional fields, tagged
 * 1 to 6. The Builder collects values, and build() pushes each one through fillTagValue by its
 * TAG_ constant, so those constants must stay in step with the @ProtoField tags. equals compares
 * all six fields. hashCode folds the same six fields into a value cached in the inherited hashCode
 * field. No shown code applies the DEFAULT_ constants, so unset fields stay null.
 */
package com.ant.dt.evreza.pb;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

/**
 * 数字钥匙返回结果
 */
public final class VehicleResultPB
  extends Message
{
  public static final String DEFAULT_SESSION_ID = "";
  
  public static final int TAG_SESSION_ID = 2;
  public static final int TAG_TRACE_ID = 3;
  public static final int TAG_VERSION = 1;
  public static final Integer DEFAULT_VERSION = 0;
  /**
   * Wire uses this tag for the wire format, not the field's position in the class; fields here are
   * declared out of tag order.
   */
  @ProtoField(tag=4, type=Message.Datatype.ENUM)
  public EncryptionAlgorithmPB algo;
  public static final EncryptionAlgorithmPB DEFAULT_ALGO = EncryptionAlgorithmPB.RAW_AES_256_CBC;
  public static final int TAG_ALGO = 4;
  /**
   * DEFAULT_TRACE_ID and DEFAULT_RESULT chain back to DEFAULT_VERSION, so all three are the
   * Integer 0.
   */
  public static final Integer DEFAULT_TRACE_ID = DEFAULT_VERSION;
  @ProtoField(tag=5, type=Message.Datatype.INT32)
  public Integer result;
  public static final Integer DEFAULT_RESULT = DEFAULT_TRACE_ID;
  
  public static final int TAG_RESULT = 5;
  @ProtoField(tag=6, type=Message.Datatype.BYTES)
  public ByteString payload;
  public static final ByteString DEFAULT_PAYLOAD = ByteString.EMPTY;
  public static final int TAG_PAYLOAD = 6;
  @ProtoField(tag=2, type=Message.Datatype.STRING)
  public String session_id;
  @ProtoField(tag=3, type=Message.Datatype.INT32)
  public Integer trace_id;
  @ProtoField(tag=1, type=Message.Datatype.INT32)
  public Integer version;
  
  /**
   * Copies each field reference from other; a null other leaves every field null, as the
   * no-argument constructor does.
   */
  public VehicleResultPB(VehicleResultPB other)
  {
    if (other == null) {
      return;
    }
    this.version = other.version;
    this.session_id = other.session_id;
    this.trace_id = other.trace_id;
    this.algo = other.algo;
    this.result = other.result;
    this.payload = other.payload;
  }
  
  @Override
  public boolean equals(Object object)
  {
    boolean bool = true;
    if (object == this) {
      return true;
    }
    if (!(object instanceof VehicleResultPB)) {
      return false;
    }
    VehicleResultPB other = (VehicleResultPB)object;
    // Uses the null-safe two-argument equals inherited from Message, so two null fields count as
    // equal.
    if (!equals(this.version, other.version)) {
      return false;
    }
    if (!equals(this.session_id, other.session_id)) {
      return false;
    }
    if (!equals(this.trace_id, other.trace_id)) {
      return false;
    }
    if (!equals(this.algo, other.algo)) {
      return false;
    }
    if (!equals(this.result, other.result)) {
      return false;
    }
    if (!equals(this.payload, other.payload)) {
      return false;
    }
    return bool;
  }
  
  public VehicleResultPB fillTagValue(int tag, Object value)
  {
    switch (tag)
    {
    default: 
      break;
    case 6: 
      this.payload = ((ByteString)value);
      break;
    case 5: 
      this.result = ((Integer)value);
      break;
    case 4: 
      this.algo = ((EncryptionAlgorithmPB)value);
      break;
    case 3: 
      this.trace_id = ((Integer)value);
      break;
    case 2: 
      this.session_id = ((String)value);
      break;
    case 1: 
      this.version = ((Integer)value);
    }
    return this;
  }
  
  @Override
  public int hashCode()
  {
    // A stored 0 means not yet computed; a message whose fields are all null hashes to 0 and so is
    // recomputed on every call.
    int hash = this.hashCode;
    if (hash == 0)
    {
      // Each step multiplies by 37 before adding the next field, e.g. version 1 with all else null
      // gives 1 * 37^5 = 69343957; larger values wrap silently in int arithmetic.
      hash = (this.version != null ? this.version.hashCode() : 0) * 37;
      hash = (hash + (this.session_id != null ? this.session_id.hashCode() : 0)) * 37;
      hash = (hash + (this.trace_id != null ? this.trace_id.hashCode() : 0)) * 37;
      hash = (hash + (this.algo != null ? this.algo.hashCode() : 0)) * 37;
      hash = (hash + (this.result != null ? this.result.hashCode() : 0)) * 37;
      hash = hash + (this.payload != null ? this.payload.hashCode() : 0);
      this.hashCode = hash;
    }
    return hash;
  }
  
  public VehicleResultPB() {}

  /**
   * Wire 1.x parses a message through its Builder (new Wire().parseFrom), so the Builder mirrors
   * the message's fields.
   */
  public static final class Builder
    extends Message.Builder<VehicleResultPB>
  {
    public Integer version;
    public String session_id;
    public Integer trace_id;
    public EncryptionAlgorithmPB algo;
    public Integer result;
    public ByteString payload;

    public Builder version(Integer version)
    {
      this.version = version;
      return this;
    }

    public Builder session_id(String session_id)
    {
      this.session_id = session_id;
      return this;
    }

    public Builder trace_id(Integer trace_id)
    {
      this.trace_id = trace_id;
      return this;
    }

    public Builder algo(EncryptionAlgorithmPB algo)
    {
      this.algo = algo;
      return this;
    }

    public Builder result(Integer result)
    {
      this.result = result;
      return this;
    }

    public Builder payload(ByteString payload)
    {
      this.payload = payload;
      return this;
    }

    @Override
    public VehicleResultPB build()
    {
      // Applies fields in tag order 1 to 6; null Builder fields are passed through, so the message
      // keeps null rather than a DEFAULT_ value.
      return new VehicleResultPB().fillTagValue(TAG_VERSION, this.version).fillTagValue(TAG_SESSION_ID, this.session_id)
        .fillTagValue(TAG_TRACE_ID, this.trace_id).fillTagValue(TAG_ALGO, this.algo)
        .fillTagValue(TAG_RESULT, this.result).fillTagValue(TAG_PAYLOAD, this.payload);
    }
  }
}
