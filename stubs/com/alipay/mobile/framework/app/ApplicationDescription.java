// Stand-in for the mPaaS framework's ApplicationDescription: a bundle's description of a micro app
// class and its app id.
package com.alipay.mobile.framework.app;

import com.alipay.mobile.framework.MicroDescription;

public class ApplicationDescription extends MicroDescription<ApplicationDescription> {
    private String appId;

    public ApplicationDescription setAppId(String appId) {
        this.appId = appId;
        return this;
    }
}
