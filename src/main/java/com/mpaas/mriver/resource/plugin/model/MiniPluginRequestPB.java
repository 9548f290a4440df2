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
     * Constructors never apply these defaults. A new instance has a null platform, not android,
     * and null strings, not "".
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
    @ProtoField(tag = 1, type = Message.Datatype.ENUM)
    public PlatformTypePB platform;
    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public String productId;
    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public String productVersion;
    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public String releaseVersion;
    @ProtoField(tag = 5, type = Message.Datatype.STRING)
    public String utdid;
    @ProtoField(tag = 6, type = Message.Datatype.STRING)
    public String clientId;
    @ProtoField(tag = 7, type = Message.Datatype.STRING)
    public String phoneBrand;
    @ProtoField(tag = 8, type = Message.Datatype.STRING)
    public String phoneModel;
    @ProtoField(tag = 9, type = Message.Datatype.STRING)
    public String osVersion;
    @ProtoField(tag = 10, type = Message.Datatype.STRING)
    public String extraInfo;
    @ProtoField(label = Message.Label.REPEATED, tag = 11, messageType = PluginParamPB.class)
    public List<PluginParamPB> resourceParam;
    @ProtoField(tag = 12, type = Message.Datatype.STRING)
    public String uid;
    /**
     * netType takes tag 13 after uid's 12. A new field needs an unused tag in all three places
     * plus a term in equals and hashCode.
     */
    @ProtoField(tag = 13, type = Message.Datatype.STRING)
    public String netType;

    public MiniPluginRequestPB(MiniPluginRequestPB miniPluginRequestPB) {
        // With a null source every field stays null. Strings and the platform value are copied by
        // reference, but resourceParam goes through h.copyOf.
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
        // This must compare exactly the fields hashCode mixes in, so that equal messages hash
        // alike. A field added to one method has to be added to the other.
        if (!equals(this.platform, miniPluginRequestPB.platform) || !equals(this.productId, miniPluginRequestPB.productId) || !equals(this.productVersion, miniPluginRequestPB.productVersion) || !equals(this.releaseVersion, miniPluginRequestPB.releaseVersion) || !equals(this.utdid, miniPluginRequestPB.utdid) || !equals(this.clientId, miniPluginRequestPB.clientId) || !equals(this.phoneBrand, miniPluginRequestPB.phoneBrand) || !equals(this.phoneModel, miniPluginRequestPB.phoneModel) || !equals(this.osVersion, miniPluginRequestPB.osVersion) || !equals(this.extraInfo, miniPluginRequestPB.extraInfo) || !equals(this.resourceParam, miniPluginRequestPB.resourceParam) || !equals(this.uid, miniPluginRequestPB.uid) || !equals(this.netType, miniPluginRequestPB.netType)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The result is kept in the inherited hashCode field and reused while nonzero. 0 means not
        // kept, so a message whose terms sum to 0 recomputes on every call. Fill every field
        // before hashing or storing the message in a hash-based collection, because later changes
        // are not seen.
        int i10 = this.hashCode;
        if (i10 == 0) {
            PlatformTypePB platformTypePB = this.platform;
            // Each step multiplies by 37 and may overflow; int arithmetic wraps silently. Field
            // order sets the value, so reordering the terms changes every hash.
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
            // A null list contributes 1, not 0. With every field null: hashCode10 = 0, hashCode11
            // = (0 + 1) * 37 = 37, hashCode12 = 37 * 37 = 1369, and the result is 1369.
            int hashCode11 = (hashCode10 + (list != null ? list.hashCode() : 1)) * 37;
            String str10 = this.uid;
            int hashCode12 = (hashCode11 + (str10 != null ? str10.hashCode() : 0)) * 37;
            String str11 = this.netType;
            i10 = hashCode12 + (str11 != null ? str11.hashCode() : 0);
            this.hashCode = i10;
        }
        return i10;
    }

    public final MiniPluginRequestPB fillTagValue(int i10, Object obj) {
        // Tags outside 1 to 13 fall to default and are ignored. The same instance is returned for
        // chaining. A value of the wrong type throws ClassCastException.
        switch (i10) {
            case 1:
                this.platform = (PlatformTypePB) obj;
                break;
            case 2:
                this.productId = (String) obj;
                break;
            case 3:
                this.productVersion = (String) obj;
                break;
            case 4:
                this.releaseVersion = (String) obj;
                break;
            case 5:
                this.utdid = (String) obj;
                break;
            case 6:
                this.clientId = (String) obj;
                break;
            case 7:
                this.phoneBrand = (String) obj;
                break;
            case 8:
                this.phoneModel = (String) obj;
                break;
            case 9:
                this.osVersion = (String) obj;
                break;
            case 10:
                this.extraInfo = (String) obj;
                break;
            case 11:
                // This stores the result of h.immutableCopyOf, not the caller's list.
                this.resourceParam = immutableCopyOf((List) obj);
                break;
            case 12:
                this.uid = (String) obj;
                break;
            case 13:
                this.netType = (String) obj;
                break;
            default:
                break;
        }
        return this;
    }

    public MiniPluginRequestPB() {}
}
