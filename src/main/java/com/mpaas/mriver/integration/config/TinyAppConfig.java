/*
 * Lazily built singleton that reads the "h5_inject_jst2" config string from RVConfigService,
 * parses it as JSON into an AndroidT2Config and answers T2 URL and collection queries from it.
 * Loading happens once in the private constructor. The two collection checks retry it whenever the
 * config is still missing or empty, so a value that arrives later is picked up. The URL getters
 * never reload and hand back a new empty JSONArray when nothing has loaded.
 */
package com.mpaas.mriver.integration.config;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * @desc: 小程序相关配置
 */
@Keep
@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class TinyAppConfig {

    private static final String TAG = TinyAppConfig.class.getSimpleName();
    /**
     * Stays null until a non-empty config string has been parsed; if initConfig throws, it still
     * holds the newly built object.
     */
    private AndroidT2Config androidT2Config = null;

    /**
     * Holder whose static field is initialized the first time the class is used, so the singleton
     * and its first config load are created on the first getInstance call.
     */
    @MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
    public static class TinyAppConfigInner {
        private TinyAppConfigInner() {
        }

        public static TinyAppConfig sInstance = new TinyAppConfig();

    }

    public static TinyAppConfig getInstance() {
        return TinyAppConfigInner.sInstance;
    }

    /**
     * Null or empty input leaves the current config untouched; parse or initConfig failures are
     * logged, not thrown.
     */
    private void initAndroidT2Config(String kJsT2Config) {
        if (!TextUtils.isEmpty(kJsT2Config)) {
            try {
                JSONObject json = JSON.parseObject(kJsT2Config);
                androidT2Config = new AndroidT2Config(json);
                androidT2Config.initConfig();
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    private void initTinyConfigInternal() {
        // 初始化T2的配置
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        initAndroidT2Config(configService.getConfig("h5_inject_jst2", ""));
    }

    public JSONArray getT2PreloadUrls() {
        if (null == androidT2Config) {
            return new JSONArray();
        } else {
            return androidT2Config.getT2PreloadUrls();
        }
    }

    public JSONArray getT2Urls() {
        if (null == androidT2Config) {
            return new JSONArray();
        } else {
            return androidT2Config.getT2Urls();
        }
    }

    /**
     * Returns false when, even after a reload attempt, there is no config or it is empty.
     */
    public boolean isCollectT2(String url, boolean isT2IconParam) {
        if (null == androidT2Config || androidT2Config.isEmpty()) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            initAndroidT2Config(configService.getConfig("h5_inject_jst2", ""));
        }

        if (androidT2Config != null && !androidT2Config.isEmpty()) {
            return androidT2Config.isCollectT2(url, isT2IconParam);
        }

        return false;
    }

    public boolean isCollectT2OnlineH5Page(String url) {
        if (null == androidT2Config || androidT2Config.isEmpty()) {
            RVConfigService configService = RVProxy.get(RVConfigService.class);
            initAndroidT2Config(configService.getConfig("h5_inject_jst2", ""));
        }

        if (androidT2Config != null && !androidT2Config.isEmpty()) {
            return androidT2Config.isCollectT2OnlinePage(url);
        }

        return false;
    }

    private TinyAppConfig() {
        initTinyConfigInternal();
    }
}
