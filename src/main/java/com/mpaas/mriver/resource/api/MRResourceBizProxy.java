package com.mpaas.mriver.resource.api;

import com.alibaba.ariver.kernel.common.Proxiable;

/** The host's say on which apps are Nebula apps. */
public interface MRResourceBizProxy extends Proxiable {
    boolean isNebulaApp(String appId);
}
