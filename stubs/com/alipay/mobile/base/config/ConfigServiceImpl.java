// Stand-in for mPaaS's config service: the ConfigService that MP.init registers. Values come
// from the asset file mpaas_config.properties, read once; a missing file means no values.
package com.alipay.mobile.base.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ConfigServiceImpl extends ConfigService {
    private final Context context;
    private Properties values;

    public ConfigServiceImpl(Context context) {
        this.context = context;
    }

    /** The system property mpaas.config.<key> overrides the file's value. */
    @Override
    public String getConfig(String key) {
        return key == null ? null : System.getProperty("mpaas.config." + key, values().getProperty(key));
    }

    private synchronized Properties values() {
        if (values == null) {
            Properties loaded = new Properties();
            if (context != null) {
                try (InputStream in = context.getAssets().open("mpaas_config.properties")) {
                    loaded.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // No such asset: no values.
                }
            }
            values = loaded;
        }
        return values;
    }
}
