// Stand-in for mPaaS's ConfigService: named settings (switches) of the app.
package com.alipay.mobile.base.config;

import com.alipay.mobile.framework.service.MicroService;

public abstract class ConfigService extends MicroService {
    /** The value of key, or null if it is not set. */
    public abstract String getConfig(String key);
}
