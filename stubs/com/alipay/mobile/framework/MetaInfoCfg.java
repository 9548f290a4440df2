// Stand-in for the mPaaS framework's MetaInfoCfg: the base of a bundle's *_FrameworkMetaInfo class,
// which lists the bundle's services by bundle name.
package com.alipay.mobile.framework;

import java.util.List;
import java.util.Map;

public abstract class MetaInfoCfg {
    public abstract void initDescriptionsWithMap(Map<String, List<MicroDescription<?>>> map);
}
