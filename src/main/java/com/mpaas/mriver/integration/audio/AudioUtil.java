/*
 * Small helpers for audio playback: one reads from the media environment configuration whether
 * foreground audio mixing is on, the other tests a source string for an RTMP scheme prefix.
 */
package com.mpaas.mriver.integration.audio;

import android.os.BaseBundle;
import android.text.TextUtils;

import com.alibaba.ariver.jsapi.beemedia.RVMediaEnvironmentService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class AudioUtil {
    private static final String TAG = "jsapi:AudioUtil";

    /**
     * Defaults to true when the service, its bundle or the "audio_foreground_mix" key is absent,
     * and also when reading them throws.
     */
    public static boolean isAudioSupportMix() {
        boolean isAudioSupportMix = true;
        try {
            RVMediaEnvironmentService mediaEnvService = RVProxy.get(RVMediaEnvironmentService.class);
            if (!(mediaEnvService == null || mediaEnvService.getAudioEnvParams() == null)) {
                BaseBundle configBundle = mediaEnvService.getAudioEnvParams();
                if (configBundle != null) {
                    isAudioSupportMix = configBundle.getBoolean("audio_foreground_mix", true);
                }
            }
        } catch (Throwable t) {
            RVLogger.e(TAG, new Throwable("Record isAudioSupportMix exception.", t));
        }
        RVLogger.d(TAG, "isAudioSupportMix return = " + isAudioSupportMix);
        return isAudioSupportMix;
    }

    public static boolean isRTMP(String src) {
        return !TextUtils.isEmpty(src) && src.length() >= 4 && src.substring(0, 4).equalsIgnoreCase("rtmp");
    }
}
