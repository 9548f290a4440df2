// Stand-in for the mPaaS framework's ExternalService: a service the framework creates from a
// bundle's description; onCreate runs when it is started.
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.MicroService;

public abstract class ExternalService extends MicroService {
    public abstract void onCreate(Bundle bundle);

    public abstract void onDestroy(Bundle bundle);

    public MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }
}
