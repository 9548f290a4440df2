/*
 * Holds one protobuf message that pairs a mini-program id with a repeated list of plugin ids,
 * built on the Wire Message base class. A decoder fills it one field at a time through
 * fillTagValue, keyed by the tag constants, and the copy constructor clones another instance.
 * equals and hashCode cover the same two fields, and hashCode stores its result in the inherited
 * hashCode field.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class ValidPluginInfoPbPB extends Message {

    public static final String DEFAULT_MINIPROGRAMID = "";
    public static final List<String> DEFAULT_PLUGINIDLIST = Collections.emptyList();
    /**
     * These are the protobuf field numbers on the wire. They must match the ProtoField annotations
     * and the branches in fillTagValue, because changing one stops already encoded data from being
     * read into the right field.
     */
    public static final int TAG_MINIPROGRAMID = 1;
    public static final int TAG_PLUGINIDLIST = 2;

    @ProtoField(tag = TAG_MINIPROGRAMID, type = Message.Datatype.STRING)
    public String miniProgramId;

    @ProtoField(label = Message.Label.REPEATED, tag = TAG_PLUGINIDLIST, type = Message.Datatype.STRING)
    public List<String> pluginIdList;

    /**
     * A null source leaves both fields null. Otherwise the string reference is shared and the list
     * is passed through copyOf.
     */
    public ValidPluginInfoPbPB(ValidPluginInfoPbPB megaBuilder) {
        if (megaBuilder == null) {
            return;
        }
        miniProgramId = megaBuilder.miniProgramId;
        pluginIdList = copyOf(megaBuilder.pluginIdList);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ValidPluginInfoPbPB)) {
            return false;
        }
        ValidPluginInfoPbPB megaData = (ValidPluginInfoPbPB) obj;
        return equals(miniProgramId, megaData.miniProgramId)
                && equals(pluginIdList, megaData.pluginIdList);
    }

    @Override
    public final int hashCode() {
        // A stored value of zero counts as not yet computed. For example, with both fields null
        // the result is 0 * 37 + 1 = 1, because a null list adds 1 where a null string adds 0.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        String programId = miniProgramId;
        int hashCode = (programId != null ? programId.hashCode() : 0) * 37;
        List<String> idList = pluginIdList;
        int combined = hashCode + (idList != null ? idList.hashCode() : 1);
        this.hashCode = combined;
        return combined;
    }

    /**
     * Unknown tags change nothing and the same instance is returned so calls can be chained. A
     * value of the wrong type for its tag throws ClassCastException at the cast.
     */
    public final ValidPluginInfoPbPB fillTagValue(int tag, Object value) {
        if (tag == TAG_MINIPROGRAMID) {
            miniProgramId = (String) value;
        } else if (tag == TAG_PLUGINIDLIST) {
            pluginIdList = immutableCopyOf((List) value);
        }
        return this;
    }

    public ValidPluginInfoPbPB() {
    }

}
