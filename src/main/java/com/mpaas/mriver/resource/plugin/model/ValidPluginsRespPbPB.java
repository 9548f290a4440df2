/*
 * Holds a protobuf response made of a success flag, a message string and a repeated list of
 * ValidPluginInfoPbPB entries, on the Wire Message base class. Decoding fills it through
 * fillTagValue by tag number, and the copy constructor clones another response. equals and
 * hashCode both cover all three fields.
 */
package com.mpaas.mriver.resource.plugin.model;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public final class ValidPluginsRespPbPB extends Message {
    public static final String DEFAULT_MESSAGE = "";
    public static final List<ValidPluginInfoPbPB> DEFAULT_DATA = Collections.emptyList();
    public static final Boolean DEFAULT_SUCCESS = Boolean.FALSE;
    /**
     * The tag numbers run opposite to the field declaration order: success is 1, message is 2 and
     * data is 3. The annotations and fillTagValue must keep using these same numbers.
     */
    public static final int TAG_DATA = 3;
    public static final int TAG_MESSAGE = 2;
    public static final int TAG_SUCCESS = 1;

    @ProtoField(label = Message.Label.REPEATED, tag = TAG_DATA, messageType = ValidPluginInfoPbPB.class)
    public List<ValidPluginInfoPbPB> data;

    @ProtoField(tag = TAG_MESSAGE, type = Message.Datatype.STRING)
    public String message;

    @ProtoField(tag = TAG_SUCCESS, type = Message.Datatype.BOOL)
    public Boolean success;

    /**
     * A null source leaves every field null. Only the data list goes through copyOf; the Boolean
     * and String references are shared.
     */
    public ValidPluginsRespPbPB(ValidPluginsRespPbPB megaBuilder) {
        if (megaBuilder == null) {
            return;
        }
        success = megaBuilder.success;
        message = megaBuilder.message;
        data = copyOf(megaBuilder.data);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ValidPluginsRespPbPB)) {
            return false;
        }
        ValidPluginsRespPbPB megaData = (ValidPluginsRespPbPB) obj;
        return equals(success, megaData.success)
                && equals(message, megaData.message)
                && equals(data, megaData.data);
    }

    @Override
    public final int hashCode() {
        // Each field is folded in as the running value times 37 plus that field's hash. A null
        // field adds 0, except the trailing list, which adds 1. For example, all fields null gives
        // (0 * 37 + 0) * 37 + 1 = 1. A stored zero means not yet computed.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        Boolean successValue = success;
        int hashCode = (successValue != null ? successValue.hashCode() : 0) * 37;
        String messageValue = message;
        int partial = hashCode + (messageValue != null ? messageValue.hashCode() : 0);
        List<ValidPluginInfoPbPB> dataList = data;
        int combined = (partial * 37) + (dataList != null ? dataList.hashCode() : 1);
        this.hashCode = combined;
        return combined;
    }

    /**
     * The data list is stored through immutableCopyOf. Unrecognised tags leave the message
     * unchanged, and the same instance is returned.
     */
    public final ValidPluginsRespPbPB fillTagValue(int tag, Object value) {
        if (tag == TAG_SUCCESS) {
            success = (Boolean) value;
        } else if (tag == TAG_MESSAGE) {
            message = (String) value;
        } else if (tag == TAG_DATA) {
            data = immutableCopyOf((List) value);
        }
        return this;
    }

    public ValidPluginsRespPbPB() {
    }

}
