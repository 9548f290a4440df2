// Stand-in for mPaaS multimedia's MultimediaVideoService: a cloud video's download address on
// the media server (setting media.gateway: system property mpaas.media.gateway, else key
// media.gateway of asset mpaas.properties).
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.android.phone.mobilecommon.multimedia.api.interf.APMultimediaVideoServiceProtocol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MultimediaVideoService implements APMultimediaVideoServiceProtocol {
    private final Context context;

    public MultimediaVideoService(Context context) {
        this.context = context;
    }

    @Override
    public String buildUrl(String cloudId, Bundle params) {
        String gateway = System.getProperty("mpaas.media.gateway");
        if (gateway == null) {
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open("mpaas.properties")) {
                settings.load(in);
            } catch (IOException e) {
                return null;
            }
            gateway = settings.getProperty("media.gateway");
        }
        return gateway == null ? null : gateway + Uri.encode(cloudId);
    }
}
