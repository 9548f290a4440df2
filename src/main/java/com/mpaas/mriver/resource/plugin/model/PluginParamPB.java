package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class PluginParamPB extends Message {
    public static final String DEFAULT_RESID = "";
    /**
     * Not applied by the constructors, so experienceRequired starts null, not 0.
     */
    public static final Integer DEFAULT_EXPERIENCEREQUIRED = 0;
    public static final String DEFAULT_RESVERSION = "";
    public static final String DEFAULT_TARGETVERSION = "";
    public static final int TAG_RESID = 1;
    public static final int TAG_RESVERSION = 2;
    public static final int TAG_TARGETVERSION = 3;
    public static final int TAG_EXPERIENCEREQUIRED = 4;
    @ProtoField(tag = 1, type = Message.Datatype.STRING)
    public String resId;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String resVersion;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String targetVersion;
    @ProtoField(tag = 4, type = Message.Datatype.INT32)
    public Integer experienceRequired;

    public PluginParamPB(PluginParamPB pluginParamPB) {
        // All four fields are copied by reference. With a null source they stay null.
        if (pluginParamPB == null) {
            return;
        }
        this.resId = pluginParamPB.resId;
        this.resVersion = pluginParamPB.resVersion;
        this.targetVersion = pluginParamPB.targetVersion;
        this.experienceRequired = pluginParamPB.experienceRequired;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PluginParamPB)) {
            return false;
        }
        PluginParamPB pluginParamPB = (PluginParamPB) obj;
        if (!equals(this.resId, pluginParamPB.resId) || !equals(this.resVersion, pluginParamPB.resVersion) || !equals(this.targetVersion, pluginParamPB.targetVersion) || !equals(this.experienceRequired, pluginParamPB.experienceRequired)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Integer's hash equals its value, so with only experienceRequired = 5 set the result is
        // 5. With only experienceRequired = 0 set, or with all fields null, the result is 0, which
        // is never reused and is recomputed on every call.
        int i2 = this.hashCode;
        if (i2 == 0) {
            String str = this.resId;
            int hashCode = (str != null ? str.hashCode() : 0) * 37;
            String str2 = this.resVersion;
            int hashCode2 = (hashCode + (str2 != null ? str2.hashCode() : 0)) * 37;
            String str3 = this.targetVersion;
            int hashCode3 = (hashCode2 + (str3 != null ? str3.hashCode() : 0)) * 37;
            Integer num = this.experienceRequired;
            i2 = hashCode3 + (num != null ? num.hashCode() : 0);
            this.hashCode = i2;
        }
        return i2;
    }

    public final PluginParamPB fillTagValue(int i2, Object obj) {
        if (i2 == 1) {
            this.resId = (String) obj;
        } else if (i2 == 2) {
            this.resVersion = (String) obj;
        } else if (i2 == 3) {
            this.targetVersion = (String) obj;
        } else if (i2 == 4) {
            this.experienceRequired = (Integer) obj;
        }
        return this;
    }

    public PluginParamPB() {}
}
