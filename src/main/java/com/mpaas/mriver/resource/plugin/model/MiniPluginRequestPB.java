/*
 * Builds the request used to ask for plugins. It carries a platform enum, a series of product,
 * device and account strings, a free-form extraInfo string, and a repeated list of PluginParamPB
 * entries. Each of the thirteen fields has its own protobuf tag, 1 to 13, taken from the TAG_
 * constants, and fields are declared in tag order. fillTagValue writes a decoded value into the
 * field matching its tag. The copy constructor, equals and hashCode each walk all thirteen fields
 * in that same order.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class MiniPluginRequestPB extends Message {
    public static final String DEFAULT_CLIENTID = "";
    public static final String DEFAULT_EXTRAINFO = "";
    /**
     * The platform default is the android constant. The resourceParam default is
     * Collections.emptyList, which is immutable and shared.
     */
    public static final PlatformTypePB DEFAULT_PLATFORM = PlatformTypePB.android;
    public static final List<PluginParamPB> DEFAULT_RESOURCEPARAM = Collections.emptyList();
    public static final String DEFAULT_OSVERSION = "";
    public static final String DEFAULT_NETTYPE = "";
    public static final String DEFAULT_PHONEBRAND = "";
    public static final String DEFAULT_PHONEMODEL = "";
    public static final String DEFAULT_PRODUCTID = "";
    public static final String DEFAULT_PRODUCTVERSION = "";
    public static final String DEFAULT_RELEASEVERSION = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_UTDID = "";
    /**
     * Tags 1 through 13 are each used exactly once. Reusing a number would put two fields in one
     * wire slot, and fillTagValue's switch would not compile with a duplicate case.
     */
    public static final int TAG_CLIENTID = 6;
    public static final int TAG_EXTRAINFO = 10;
    public static final int TAG_RESOURCEPARAM = 11;
    public static final int TAG_OSVERSION = 9;
    public static final int TAG_NETTYPE = 13;
    public static final int TAG_PLATFORM = 1;
    public static final int TAG_PHONEBRAND = 7;
    public static final int TAG_PRODUCTID = 2;
    public static final int TAG_PRODUCTVERSION = 3;
    public static final int TAG_RELEASEVERSION = 4;
    public static final int TAG_PHONEMODEL = 8;
    public static final int TAG_UID = 12;
    public static final int TAG_UTDID = 5;
    /**
     * As an ENUM field, platform travels on the wire as the number of its PlatformTypePB constant
     * rather than as text.
     */
    @ProtoField(tag = TAG_PLATFORM, type = Message.Datatype.ENUM)
    public PlatformTypePB platform;
    @ProtoField(tag = TAG_PRODUCTID, type = Message.Datatype.STRING)
    public String productId;
    @ProtoField(tag = TAG_PRODUCTVERSION, type = Message.Datatype.STRING)
    public String productVersion;
    @ProtoField(tag = TAG_RELEASEVERSION, type = Message.Datatype.STRING)
    public String releaseVersion;
    @ProtoField(tag = TAG_UTDID, type = Message.Datatype.STRING)
    public String utdid;
    @ProtoField(tag = TAG_CLIENTID, type = Message.Datatype.STRING)
    public String clientId;
    @ProtoField(tag = TAG_PHONEBRAND, type = Message.Datatype.STRING)
    public String phoneBrand;
    @ProtoField(tag = TAG_PHONEMODEL, type = Message.Datatype.STRING)
    public String phoneModel;
    @ProtoField(tag = TAG_OSVERSION, type = Message.Datatype.STRING)
    public String osVersion;
    @ProtoField(tag = TAG_EXTRAINFO, type = Message.Datatype.STRING)
    public String extraInfo;
    /**
     * REPEATED with a messageType means each list element is encoded as its own embedded
     * PluginParamPB message under tag 11, so the list's order is the order on the wire.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = TAG_RESOURCEPARAM, messageType = PluginParamPB.class)
    public List<PluginParamPB> resourceParam;
    @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
    public String uid;
    /**
     * netType takes tag 13 after uid's 12. A new field needs a TAG_ constant with an unused tag
     * plus a term in equals and hashCode.
     */
    @ProtoField(tag = TAG_NETTYPE, type = Message.Datatype.STRING)
    public String netType;

    /**
     * A null source leaves every field null. The resourceParam list goes through the inherited
     * copyOf helper, while every other field is assigned directly; that suffices because Strings
     * and enum constants are immutable.
     */
    public MiniPluginRequestPB(MiniPluginRequestPB miniPluginRequestPB) {
        if (miniPluginRequestPB == null) {
            return;
        }
        this.platform = miniPluginRequestPB.platform;
        this.productId = miniPluginRequestPB.productId;
        this.productVersion = miniPluginRequestPB.productVersion;
        this.releaseVersion = miniPluginRequestPB.releaseVersion;
        this.utdid = miniPluginRequestPB.utdid;
        this.clientId = miniPluginRequestPB.clientId;
        this.phoneBrand = miniPluginRequestPB.phoneBrand;
        this.phoneModel = miniPluginRequestPB.phoneModel;
        this.osVersion = miniPluginRequestPB.osVersion;
        this.extraInfo = miniPluginRequestPB.extraInfo;
        this.resourceParam = copyOf(miniPluginRequestPB.resourceParam);
        this.uid = miniPluginRequestPB.uid;
        this.netType = miniPluginRequestPB.netType;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MiniPluginRequestPB)) {
            return false;
        }
        MiniPluginRequestPB miniPluginRequestPB = (MiniPluginRequestPB) obj;
        // Comparison runs field by field in tag order with the inherited two-argument equals
        // helper and returns false at the first mismatch. resourceParam is compared as a whole
        // list, so element order matters.
        if (!equals(this.platform, miniPluginRequestPB.platform) || !equals(this.productId, miniPluginRequestPB.productId) || !equals(this.productVersion, miniPluginRequestPB.productVersion) || !equals(this.releaseVersion, miniPluginRequestPB.releaseVersion) || !equals(this.utdid, miniPluginRequestPB.utdid) || !equals(this.clientId, miniPluginRequestPB.clientId) || !equals(this.phoneBrand, miniPluginRequestPB.phoneBrand) || !equals(this.phoneModel, miniPluginRequestPB.phoneModel) || !equals(this.osVersion, miniPluginRequestPB.osVersion) || !equals(this.extraInfo, miniPluginRequestPB.extraInfo) || !equals(this.resourceParam, miniPluginRequestPB.resourceParam) || !equals(this.uid, miniPluginRequestPB.uid) || !equals(this.netType, miniPluginRequestPB.netType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The cached value in the inherited hashCode field is reused when nonzero. With every
        // field null, the terms stay 0 up to hashCode10. The null list adds 1, giving hashCode11 =
        // (0+1)*37 = 37. Then hashCode12 = 37*37 = 1369, and the final value is 1369+0 = 1369.
        int i10 = this.hashCode;
        if (i10 == 0) {
            PlatformTypePB platformTypePB = this.platform;
            int hashCode = (platformTypePB != null ? platformTypePB.hashCode() : 0) * 37;
            String str = this.productId;
            int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 37;
            String str2 = this.productVersion;
            int hashCode3 = (hashCode2 + (str2 != null ? str2.hashCode() : 0)) * 37;
            String str3 = this.releaseVersion;
            int hashCode4 = (hashCode3 + (str3 != null ? str3.hashCode() : 0)) * 37;
            String str4 = this.utdid;
            int hashCode5 = (hashCode4 + (str4 != null ? str4.hashCode() : 0)) * 37;
            String str5 = this.clientId;
            int hashCode6 = (hashCode5 + (str5 != null ? str5.hashCode() : 0)) * 37;
            String str6 = this.phoneBrand;
            int hashCode7 = (hashCode6 + (str6 != null ? str6.hashCode() : 0)) * 37;
            String str7 = this.phoneModel;
            int hashCode8 = (hashCode7 + (str7 != null ? str7.hashCode() : 0)) * 37;
            String str8 = this.osVersion;
            int hashCode9 = (hashCode8 + (str8 != null ? str8.hashCode() : 0)) * 37;
            String str9 = this.extraInfo;
            int hashCode10 = (hashCode9 + (str9 != null ? str9.hashCode() : 0)) * 37;
            List<PluginParamPB> list = this.resourceParam;
            // A null list adds 1 here, where a null scalar field adds 0. This keeps an all-null
            // request from hashing to 0, which would never be cached.
            int hashCode11 = (hashCode10 + (list != null ? list.hashCode() : 1)) * 37;
            String str10 = this.uid;
            int hashCode12 = (hashCode11 + (str10 != null ? str10.hashCode() : 0)) * 37;
            String str11 = this.netType;
            i10 = hashCode12 + (str11 != null ? str11.hashCode() : 0);
            this.hashCode = i10;
        }
        return i10;
    }

    /**
     * Each case casts the value to that field's type, so a mismatched value throws
     * ClassCastException. Tags outside 1 to 13 fall to default and change nothing. The instance is
     * returned for chaining.
     */
    public final MiniPluginRequestPB fillTagValue(int tag, Object value) {
        switch (tag) {
            case TAG_PLATFORM:
                this.platform = (PlatformTypePB) value;
                break;
            case TAG_PRODUCTID:
                this.productId = (String) value;
                break;
            case TAG_PRODUCTVERSION:
                this.productVersion = (String) value;
                break;
            case TAG_RELEASEVERSION:
                this.releaseVersion = (String) value;
                break;
            case TAG_UTDID:
                this.utdid = (String) value;
                break;
            case TAG_CLIENTID:
                this.clientId = (String) value;
                break;
            case TAG_PHONEBRAND:
                this.phoneBrand = (String) value;
                break;
            case TAG_PHONEMODEL:
                this.phoneModel = (String) value;
                break;
            case TAG_OSVERSION:
                this.osVersion = (String) value;
                break;
            case TAG_EXTRAINFO:
                this.extraInfo = (String) value;
                break;
            case TAG_RESOURCEPARAM:
                // The raw List cast does not check element types here. The list is stored through
                // the inherited immutableCopyOf helper rather than as the caller's reference.
                this.resourceParam = immutableCopyOf((List) value);
                break;
            case TAG_UID:
                this.uid = (String) value;
                break;
            case TAG_NETTYPE:
                this.netType = (String) value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Leaves every field null, ready to be filled tag by tag through fillTagValue.
     */
    public MiniPluginRequestPB() {}
}
