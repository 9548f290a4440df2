/*
 * Holds one plugin's id, version and download URL as a Wire protobuf message with three optional
 * string fields numbered 1 to 3. Decoded values arrive one tag at a time through fillTagValue. The
 * copy constructor, equals and hashCode all cover the same three fields, so a new field has to be
 * added to each of them and to fillTagValue.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class MiniPluginInfoPB extends Message {
    public static final String DEFAULT_DOWNLOADURL = "";
    public static final String DEFAULT_MINIPLUGINID = "";
    public static final String DEFAULT_MINIPLUGINVERSION = "";
    /**
     * These are the protobuf field numbers used by the annotations below. Changing one makes this
     * class read and write a different slot on the wire than data that is already encoded.
     */
    public static final int TAG_DOWNLOADURL = 3;
    public static final int TAG_MINIPLUGINID = 1;
    public static final int TAG_MINIPLUGINVERSION = 2;
    @ProtoField(tag = TAG_MINIPLUGINID, type = Message.Datatype.STRING)
    public String miniPluginId;
    @ProtoField(tag = TAG_MINIPLUGINVERSION, type = Message.Datatype.STRING)
    public String miniPluginVersion;
    @ProtoField(tag = TAG_DOWNLOADURL, type = Message.Datatype.STRING)
    public String downloadUrl;

    /**
     * A null source leaves all three fields null. Assigning the references directly is enough,
     * since Strings are immutable.
     */
    public MiniPluginInfoPB(MiniPluginInfoPB miniPluginInfoPB) {
        if (miniPluginInfoPB == null) {
            return;
        }
        this.miniPluginId = miniPluginInfoPB.miniPluginId;
        this.miniPluginVersion = miniPluginInfoPB.miniPluginVersion;
        this.downloadUrl = miniPluginInfoPB.downloadUrl;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MiniPluginInfoPB)) {
            return false;
        }
        MiniPluginInfoPB miniPluginInfoPB = (MiniPluginInfoPB) obj;
        // Fields are compared in declaration order with the inherited two-argument equals helper,
        // stopping at the first mismatch. The class is final, so the instanceof check above keeps
        // equals symmetric.
        if (!equals(this.miniPluginId, miniPluginInfoPB.miniPluginId) || !equals(this.miniPluginVersion, miniPluginInfoPB.miniPluginVersion) || !equals(this.downloadUrl, miniPluginInfoPB.downloadUrl)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The result is stored in the inherited hashCode field and reused while it is nonzero.
        // With all three fields null it works out to (0*37+0)*37+0 = 0, which is never kept, so
        // that case is recomputed on every call.
        int i2 = this.hashCode;
        if (i2 == 0) {
            String str = this.miniPluginId;
            int hashCode = (str != null ? str.hashCode() : 0) * 37;
            String str2 = this.miniPluginVersion;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 37;
            String str3 = this.downloadUrl;
            i2 = hashCode2 + (str3 != null ? str3.hashCode() : 0);
            this.hashCode = i2;
        }
        return i2;
    }

    /**
     * A tag that matches none of the three constants is ignored. A value of the wrong type fails
     * with ClassCastException. The same instance is returned so calls can be chained.
     */
    public final MiniPluginInfoPB fillTagValue(int tag, Object value) {
        if (tag == TAG_MINIPLUGINID) {
            this.miniPluginId = (String) value;
        } else if (tag == TAG_MINIPLUGINVERSION) {
            this.miniPluginVersion = (String) value;
        } else if (tag == TAG_DOWNLOADURL) {
            this.downloadUrl = (String) value;
        }
        return this;
    }

    public MiniPluginInfoPB() {}
}
