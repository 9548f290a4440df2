/*
 * Maps the two platforms to the integers protobuf encodes for them, android as 0 and ios as 1.
 */
package com.mpaas.mriver.resource.plugin.model.pb;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.squareup.wire.ProtoEnum;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriverresource", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriverresource")
public enum PlatformTypePB implements ProtoEnum {
    android(0),
    ios(1);

    /**
     * getValue returns this field rather than ordinal(), so reordering the constants does not
     * change the encoded numbers.
     */
    private final int value;

    private PlatformTypePB(int i) {
        this.value = i;
    }

    @Override // com.squareup.wire.ProtoEnum
    public final int getValue() {
        return this.value;
    }
}
