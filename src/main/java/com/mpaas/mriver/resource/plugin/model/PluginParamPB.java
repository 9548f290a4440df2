/*
 * Describes one requested resource through four optional fields: resId, resVersion, targetVersion
 * and an integer experienceRequired, tags 1 to 4. Instances are the elements of
 * MiniPluginRequestPB's resourceParam list. fillTagValue fills fields one tag at a time. The copy
 * constructor, equals and hashCode all cover the same four fields in tag order.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class PluginParamPB extends Message {
    public static final String DEFAULT_RESID = "";
    /**
     * The default is a boxed 0. The field itself starts null, so null and 0 remain distinct values
     * in this class.
     */
    public static final Integer DEFAULT_EXPERIENCEREQUIRED = 0;
    public static final String DEFAULT_RESVERSION = "";
    public static final String DEFAULT_TARGETVERSION = "";
    public static final int TAG_RESID = 1;
    public static final int TAG_RESVERSION = 2;
    public static final int TAG_TARGETVERSION = 3;
    public static final int TAG_EXPERIENCEREQUIRED = 4;
    @ProtoField(tag = TAG_RESID, type = Message.Datatype.STRING)
    public String resId;
    @ProtoField(tag = TAG_RESVERSION, type = Message.Datatype.STRING)
    public String resVersion;
    @ProtoField(tag = TAG_TARGETVERSION, type = Message.Datatype.STRING)
    public String targetVersion;
    /**
     * INT32 is encoded as a varint. Boxing it as Integer is what lets the field stay null when
     * unset.
     */
    @ProtoField(tag = TAG_EXPERIENCEREQUIRED, type = Message.Datatype.INT32)
    public Integer experienceRequired;

    /**
     * A null source leaves every field null. All four values are immutable, so sharing the
     * references is enough.
     */
    public PluginParamPB(PluginParamPB pluginParamPB) {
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
        // Fields are compared in tag order with the inherited two-argument equals helper, stopping
        // at the first mismatch.
        if (!equals(this.resId, pluginParamPB.resId) || !equals(this.resVersion, pluginParamPB.resVersion) || !equals(this.targetVersion, pluginParamPB.targetVersion) || !equals(this.experienceRequired, pluginParamPB.experienceRequired)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // For example, take resId "a", whose String hash is 97, with the rest null. The steps are
        // 97*37 = 3589, then 3589*37 = 132793, then 132793*37 = 4913341, plus 0, giving 4913341.
        // That value is kept in the inherited hashCode field for later calls.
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

    /**
     * Tags other than 1 to 4 are ignored. For tag 4 the value must be an Integer, or the cast
     * throws ClassCastException.
     */
    public final PluginParamPB fillTagValue(int tag, Object value) {
        if (tag == TAG_RESID) {
            this.resId = (String) value;
        } else if (tag == TAG_RESVERSION) {
            this.resVersion = (String) value;
        } else if (tag == TAG_TARGETVERSION) {
            this.targetVersion = (String) value;
        } else if (tag == TAG_EXPERIENCEREQUIRED) {
            this.experienceRequired = (Integer) value;
        }
        return this;
    }

    public PluginParamPB() {}
}
