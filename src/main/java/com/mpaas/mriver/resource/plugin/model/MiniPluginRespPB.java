/*
 * Holds the answer to a plugin query: a success flag (tag 1), a message string (tag 2) and a list
 * of MiniPluginInfoPB entries (tag 3). fillTagValue fills these one tag at a time. The copy
 * constructor, equals and hashCode cover the same three fields in tag order.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class MiniPluginRespPB extends Message {
    public static final String DEFAULT_MESSAGE = "";
    /**
     * DEFAULT_SUCCESS is the boxed FALSE. DEFAULT_PLUGININFOLIST is the immutable shared
     * Collections.emptyList.
     */
    public static final Boolean DEFAULT_SUCCESS = Boolean.FALSE;
    public static final List<MiniPluginInfoPB> DEFAULT_PLUGININFOLIST = Collections.emptyList();
    public static final int TAG_MESSAGE = 2;
    public static final int TAG_PLUGININFOLIST = 3;
    public static final int TAG_SUCCESS = 1;
    @ProtoField(tag = TAG_SUCCESS, type = Message.Datatype.BOOL)
    public Boolean success;
    @ProtoField(tag = TAG_MESSAGE, type = Message.Datatype.STRING)
    public String message;
    /**
     * Each element is encoded as its own embedded MiniPluginInfoPB message under tag 3, in list
     * order.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = TAG_PLUGININFOLIST, messageType = MiniPluginInfoPB.class)
    public List<MiniPluginInfoPB> pluginInfoList;

    /**
     * A null source leaves all three fields null. The list goes through the inherited copyOf
     * helper, while the Boolean and String are assigned directly.
     */
    public MiniPluginRespPB(MiniPluginRespPB miniPluginRespPB) {
        if (miniPluginRespPB == null) {
            return;
        }
        this.success = miniPluginRespPB.success;
        this.message = miniPluginRespPB.message;
        this.pluginInfoList = copyOf(miniPluginRespPB.pluginInfoList);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof MiniPluginRespPB)) {
            return false;
        }
        MiniPluginRespPB miniPluginRespPB = (MiniPluginRespPB) obj;
        if (!equals(this.success, miniPluginRespPB.success) || !equals(this.message, miniPluginRespPB.message) || !equals(this.pluginInfoList, miniPluginRespPB.pluginInfoList)) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // A null list counts 1 while null scalars count 0. An all-null response therefore hashes
        // to (0*37+0)*37+1 = 1, which is nonzero and so gets cached.
        int i2 = this.hashCode;
        if (i2 == 0) {
            Boolean bool = this.success;
            int hashCode = (bool != null ? bool.hashCode() : 0) * 37;
            String str = this.message;
            int hashCode2 = (hashCode + (str != null ? str.hashCode() : 0)) * 37;
            List<MiniPluginInfoPB> list = this.pluginInfoList;
            i2 = hashCode2 + (list != null ? list.hashCode() : 1);
            this.hashCode = i2;
        }
        return i2;
    }

    public final MiniPluginRespPB fillTagValue(int tag, Object value) {
        if (tag == TAG_SUCCESS) {
            this.success = (Boolean) value;
        } else if (tag == TAG_MESSAGE) {
            this.message = (String) value;
        } else if (tag == TAG_PLUGININFOLIST) {
            // The value is stored through immutableCopyOf. The raw List cast leaves element types
            // unchecked here.
            this.pluginInfoList = immutableCopyOf((List) value);
        }
        return this;
    }

    public MiniPluginRespPB() {}
}
