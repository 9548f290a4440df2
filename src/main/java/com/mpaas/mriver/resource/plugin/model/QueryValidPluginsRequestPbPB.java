/*
 * Builds a query request carrying the same platform, product, device and account fields as
 * MiniPluginRequestPB, under the same tags 1 to 10 and 12. Tag 11 here is miniList, a repeated
 * list of plain strings, instead of PluginParamPB entries, and there is no tag 13. fillTagValue
 * fills the twelve fields one tag at a time. The copy constructor, equals and hashCode walk them
 * in tag order.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.resource.plugin.model.pb.PlatformTypePB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class QueryValidPluginsRequestPbPB extends Message {
    public static final String DEFAULT_CLIENTID = "";
    public static final String DEFAULT_EXTRAINFO = "";
    /**
     * The platform default is android. DEFAULT_MINILIST is the immutable shared
     * Collections.emptyList.
     */
    public static final PlatformTypePB DEFAULT_PLATFORM = PlatformTypePB.android;
    public static final List<String> DEFAULT_MINILIST = Collections.emptyList();
    public static final String DEFAULT_OSVERSION = "";
    public static final String DEFAULT_PHONEBRAND = "";
    public static final String DEFAULT_PHONEMODEL = "";
    public static final String DEFAULT_PRODUCTID = "";
    public static final String DEFAULT_PRODUCTVERSION = "";
    public static final String DEFAULT_RELEASEVERSION = "";
    public static final String DEFAULT_UID = "";
    public static final String DEFAULT_UTDID = "";
    /**
     * Tags 1 through 12 are each used exactly once. A duplicate would collide on the wire and
     * break the fillTagValue switch at compile time.
     */
    public static final int TAG_CLIENTID = 6;
    public static final int TAG_EXTRAINFO = 10;
    public static final int TAG_MINILIST = 11;
    public static final int TAG_OSVERSION = 9;
    public static final int TAG_PHONEBRAND = 7;
    public static final int TAG_PLATFORM = 1;
    public static final int TAG_PRODUCTID = 2;
    public static final int TAG_PRODUCTVERSION = 3;
    public static final int TAG_RELEASEVERSION = 4;
    public static final int TAG_PHONEMODEL = 8;
    public static final int TAG_UID = 12;
    public static final int TAG_UTDID = 5;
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
     * A REPEATED STRING field: each list entry is written as a separate string under tag 11,
     * keeping list order.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = TAG_MINILIST, type = Message.Datatype.STRING)
    public List<String> miniList;
    @ProtoField(tag = TAG_UID, type = Message.Datatype.STRING)
    public String uid;

    /**
     * A null source leaves every field null. miniList goes through the inherited copyOf helper,
     * while the enum and String fields are assigned directly because they are immutable.
     */
    public QueryValidPluginsRequestPbPB(QueryValidPluginsRequestPbPB queryValidPluginsRequestPbPB) {
        if (queryValidPluginsRequestPbPB == null) {
            return;
        }
        this.platform = queryValidPluginsRequestPbPB.platform;
        this.productId = queryValidPluginsRequestPbPB.productId;
        this.productVersion = queryValidPluginsRequestPbPB.productVersion;
        this.releaseVersion = queryValidPluginsRequestPbPB.releaseVersion;
        this.utdid = queryValidPluginsRequestPbPB.utdid;
        this.clientId = queryValidPluginsRequestPbPB.clientId;
        this.phoneBrand = queryValidPluginsRequestPbPB.phoneBrand;
        this.phoneModel = queryValidPluginsRequestPbPB.phoneModel;
        this.osVersion = queryValidPluginsRequestPbPB.osVersion;
        this.extraInfo = queryValidPluginsRequestPbPB.extraInfo;
        this.miniList = copyOf(queryValidPluginsRequestPbPB.miniList);
        this.uid = queryValidPluginsRequestPbPB.uid;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof QueryValidPluginsRequestPbPB)) {
            return false;
        }
        QueryValidPluginsRequestPbPB queryValidPluginsRequestPbPB = (QueryValidPluginsRequestPbPB) obj;
        // Every field is compared in tag order with the inherited two-argument equals helper,
        // returning false at the first difference. miniList is compared as a whole list, so entry
        // order matters.
        if (!equals(this.platform, queryValidPluginsRequestPbPB.platform) || !equals(this.productId, queryValidPluginsRequestPbPB.productId) || !equals(this.productVersion, queryValidPluginsRequestPbPB.productVersion) || !equals(this.releaseVersion, queryValidPluginsRequestPbPB.releaseVersion) || !equals(this.utdid, queryValidPluginsRequestPbPB.utdid) || !equals(this.clientId, queryValidPluginsRequestPbPB.clientId) || !equals(this.phoneBrand, queryValidPluginsRequestPbPB.phoneBrand) || !equals(this.phoneModel, queryValidPluginsRequestPbPB.phoneModel) || !equals(this.osVersion, queryValidPluginsRequestPbPB.osVersion) || !equals(this.extraInfo, queryValidPluginsRequestPbPB.extraInfo) || !equals(this.miniList, queryValidPluginsRequestPbPB.miniList) || !equals(this.uid, queryValidPluginsRequestPbPB.uid)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // The cached value is reused when nonzero. With every field null, the terms stay 0 through
        // hashCode10. The null miniList adds 1, giving hashCode11 = 37, and the null uid adds 0,
        // so the final value is 37.
        int i2 = this.hashCode;
        if (i2 == 0) {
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
            List<String> list = this.miniList;
            // Unlike the scalar fields, a null list adds 1 rather than 0. This keeps an all-null
            // request's hash nonzero so it is cached.
            int hashCode11 = (hashCode10 + (list != null ? list.hashCode() : 1)) * 37;
            String str10 = this.uid;
            i2 = hashCode11 + (str10 != null ? str10.hashCode() : 0);
            this.hashCode = i2;
        }
        return i2;
    }

    /**
     * Each case casts to the field's type, so a wrong value type throws ClassCastException. Tags
     * outside 1 to 12, including 13, fall through to default and change nothing.
     */
    public final QueryValidPluginsRequestPbPB fillTagValue(int tag, Object value) {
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
            case TAG_MINILIST:
                // The value is stored through immutableCopyOf. The raw List cast does not check
                // that the entries are Strings.
                this.miniList = immutableCopyOf((List) value);
                break;
            case TAG_UID:
                this.uid = (String) value;
                break;
            default:
                break;
        }
        return this;
    }

    /**
     * Leaves every field null until fillTagValue or direct assignment sets them.
     */
    public QueryValidPluginsRequestPbPB() {}
}
