/*
 * Reads the module's switches as JSON from the platform config service under IOT_SECURITY_CONFIG,
 * building a fresh Config on every getInstance call; only the service handle is kept. With no
 * service, no string or a failed parse, defaults apply: TEE storage off, REE storage on, JS API
 * on.
 */
package com.alipay.android.iot.security.framework;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;

@Keep
public class Config {
    /**
     * Kept once found; a null lookup is retried on the next call.
     */
    private static ConfigService configService;

    @Keep
    public static class StorageConfig {
        public boolean isTeeOpen = false;

        public boolean isReeOpen = true;

    }

    @Keep
    public static class JsApiConfig {
        public boolean isOpen = true;
    }

    public StorageConfig storage = new StorageConfig();

    public JsApiConfig jsApi = new JsApiConfig();

    public static Config getInstance() {
        if (configService == null) {
            configService = (ConfigService) LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName());
        }
        String configStr = null;
        if(configService != null) {
            configStr = configService.getConfig("IOT_SECURITY_CONFIG");
        }
        Config config = null;
        if(configStr != null) {
            try {
                // Any Throwable from parsing leaves config null, so the defaults below are used.
                config = JSON.parseObject(configStr, Config.class);
            }catch (Throwable ignore) {

            }
        }

        if (config == null) {
            config = new Config();
        }
        return config;
    }
}
