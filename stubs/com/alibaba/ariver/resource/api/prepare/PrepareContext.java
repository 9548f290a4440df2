// Stand-in for the Ariver resource module's PrepareContext: the app being prepared.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

public class PrepareContext {
    private final String appId;
    private final Bundle startParams;

    public PrepareContext(String appId, Bundle startParams) {
        this.appId = appId;
        this.startParams = startParams;
    }

    public String getAppId() {
        return appId;
    }

    public Bundle getStartParams() {
        return startParams;
    }
}
