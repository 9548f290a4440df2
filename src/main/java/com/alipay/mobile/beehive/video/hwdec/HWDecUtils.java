/*
 * Decides, from remote configuration read through ConfigUtils, whether hardware video decoding may
 * be used, and tracks which caller owns the hardware decoder slot. Each canUseHWDecodeBy check
 * rejects empty input. All except the prefix check then read an on/off switch, and most then
 * consult a blacklist, where a hit returns false. Switches are read with true as the default.
 * openOneHWDecoder, closeOneHWDecoder and isHWDecoderOpened share the static sDecoderOpened and
 * sOpenedByWho pair, and only the id that claimed the slot can release it.
 */
package com.alipay.mobile.beehive.video.hwdec;

import android.text.TextUtils;

import com.alipay.mobile.beehive.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;

public class HWDecUtils {
    private static final String ENABLED_CORE = "beevideo_android_hwdec_enable";
    private static final String TAG = "HWDecUtils";
    /**
     * True while some caller owns the decoder slot. sOpenedByWho records that caller's id and is
     * left unchanged when the slot is released, until the next successful claim overwrites it.
     */
    private static boolean sDecoderOpened = false;
    private static int sOpenedByWho = -1;

    /**
     * A null suffix makes the two-argument overload read the global switch key.
     */
    public static boolean canUseHWDecodeByAppId(String appId) {
        return canUseHWDecodeByAppId(appId, null);
    }

    public static boolean canUseHWDecodeByBusinessId(String businessId) {
        return canUseHWDecodeByBusinessId(businessId, null);
    }

    /**
     * Only MIME types containing "hevc" or "avc" can pass. hevc is tested first and needs only its
     * own switch, while avc also needs the decoder name to miss the avc decoder blacklist. For
     * example, "video/avc" with decoder "X" and blacklist "X;Y" gives false, and "video/mp4v-es"
     * gives false whatever the config.
     */
    public static boolean canUseHWDecodeByDecoder(String mime, String decoderName) {
        LogUtils.debug(TAG, "canUseHWDecodeByDecoder, mime=" + mime + ", decoderName=" + decoderName);
        if (TextUtils.isEmpty(decoderName) || TextUtils.isEmpty(mime)) {
            LogUtils.debug(TAG, "canUseHWDecodeByDecoder, mime or decoderName empty, return false");
            return false;
        }
        boolean enabled = ConfigUtils.getConfigBoolean(ENABLED_CORE, true);
        LogUtils.debug(TAG, "canUseHWDecode, key=beevideo_android_hwdec_enable, value=" + enabled);
        if (!enabled) {
            LogUtils.debug(TAG, "canUseHWDecodeByDecoder, hwdec_enable==false, return false");
            return false;
        } else if (mime.contains("hevc")) {
            if (ConfigUtils.getConfigBoolean("beevideo_android_hwdec_hevc_enable", true)) {
                LogUtils.debug(TAG, "canUseHWDecodeByDecoder, hevc finally return true");
                return true;
            }
            LogUtils.debug(TAG, "canUseHWDecodeByDecoder, beevideo_android_hwdec_hevc_enable==false, return false");
            return false;
        } else if (!mime.contains("avc")) {
            return false;
        } else {
            if (ConfigUtils.getConfigBoolean("beevideo_android_hwdec_avc_enable", true)) {
                if (!hitBlackList("beevideo_android_hwdec_avc_decoder_blacklist", decoderName)) {
                    LogUtils.debug(TAG, "canUseHWDecodeByDecoder, avc finally return true");
                    return true;
                }
                LogUtils.warn(TAG, "canUseHWDecodeByDecoder, avc in blacklist, return false");
                return false;
            }
            LogUtils.debug(TAG, "canUseHWDecodeByDecoder, beevideo_android_hwdec_avc_enable==false, return false");
            return false;
        }
    }

    /**
     * Reads no on/off switch. It returns false when id contains any non-empty entry of the
     * ';'-separated list under the prefix-disable key, and true otherwise, including when that
     * list is absent or empty. Suffix "live" reads key "beevideo_hwdec_prefix_disable_live".
     * Matching uses contains, so entry "abc" also hits id "xabcx".
     */
    public static boolean canUseHWDecodeByPrefix(String id, String suffix) {
        String key;
        LogUtils.debug(TAG, "canUseHWDecodeByPrefix, id=" + id);
        if (TextUtils.isEmpty(id)) {
            LogUtils.warn(TAG, "canUseHWDecodeByPrefix, id empty, return false");
            return false;
        }
        if (TextUtils.isEmpty(suffix)) {
            key = "beevideo_hwdec_prefix_disable";
        } else {
            key = "beevideo_hwdec_prefix_disable_" + suffix;
        }
        String prefixes = ConfigUtils.getConfig(key);
        if (!TextUtils.isEmpty(prefixes)) {
            // Empty entries, as in "a;;b", are skipped because contains("") would match every id.
            String[] split = prefixes.split(";");
            if (split != null && split.length > 0) {
                for (String prefix : split) {
                    if (!TextUtils.isEmpty(prefix) && id.contains(prefix)) {
                        LogUtils.warn(TAG, "canUseHWDecodeByPrefix, prefix hit, return false");
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public static boolean canUseHWDecodeByUrlDomain(String url) {
        return canUseHWDecodeByUrlDomain(url, null);
    }

    /**
     * Releases the slot only when it is held and who equals the owner's id. Any other caller
     * leaves it held, including one whose open returned true through the multiple-decoder config.
     */
    public static void closeOneHWDecoder(int who) {
        LogUtils.warn(TAG, "closeOneHWDecoder, sDecoderOpened=" + sDecoderOpened + ", who=" + who);
        if (!sDecoderOpened || sOpenedByWho != who) {
            LogUtils.warn(TAG, "closeOneHWDecoder, not Opened By you, do nothing!");
            return;
        }
        LogUtils.warn(TAG, "closeOneHWDecoder, really Close it");
        sDecoderOpened = false;
    }

    /**
     * Matches by substring against the whole raw config string, not entry by entry, so value "dec"
     * hits the list "omx.dec;other". An empty key, value or list gives false.
     */
    private static boolean hitBlackList(String key, String value) {
        LogUtils.debug(TAG, "hitBlackList, key=" + key + ", value=" + value);
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }
        String blackList = ConfigUtils.getConfig(key);
        if (TextUtils.isEmpty(blackList)) {
            return false;
        }
        LogUtils.debug(TAG, "hitBlackList, blackList=" + blackList);
        if (!blackList.contains(value)) {
            return false;
        }
        LogUtils.warn(TAG, "hitBlackList, is in blacklist!!!");
        return true;
    }

    public static boolean isHWDecoderOpened() {
        return sDecoderOpened;
    }

    /**
     * The first caller becomes owner and gets true. Later callers do not become owner, so they
     * cannot close it. Their result is ConfigUtils.getConfigBoolean for the multiple-decoder key, with true
     * passed as default.
     */
    public static boolean openOneHWDecoder(int who) {
        LogUtils.warn(TAG, "openOneHWDecoder, who=" + who);
        if (!sDecoderOpened) {
            sDecoderOpened = true;
            sOpenedByWho = who;
            LogUtils.warn(TAG, "openOneHWDecoder, return true, who=" + sOpenedByWho);
            return true;
        }
        LogUtils.warn(TAG, "openOneHWDecoder, already opened, return false");
        return ConfigUtils.getConfigBoolean("beevideo_enable_multiple_hw_decoder", true);
    }

    /**
     * A non-empty suffix replaces the global switch with "beevideo_android_hwdec_enable_" plus
     * suffix. For example, suffix "feed" reads "beevideo_android_hwdec_enable_feed" and never
     * reads the global key. The appid blacklist is then matched by hitBlackList's substring rule.
     */
    public static boolean canUseHWDecodeByAppId(String appId, String suffix) {
        String key;
        LogUtils.debug(TAG, "canUseHWDecodeByAppId, appid=" + appId);
        if (TextUtils.isEmpty(appId)) {
            LogUtils.debug(TAG, "canUseHWDecodeByAppId, appid is empty, return false");
            return false;
        }
        if (TextUtils.isEmpty(suffix)) {
            key = ENABLED_CORE;
        } else {
            key = "beevideo_android_hwdec_enable_" + suffix;
        }
        boolean enabled = ConfigUtils.getConfigBoolean(key, true);
        LogUtils.debug(TAG, "canUseHWDecode, key=" + key + ", value=" + enabled);
        if (!enabled) {
            LogUtils.debug(TAG, "canUseHWDecodeByAppId, hwdec_enable==false, return false");
            return false;
        } else if (hitBlackList("beevideo_android_hwdec_appid_blacklist", appId)) {
            LogUtils.debug(TAG, "canUseHWDecodeByAppId, in blacklist, return false");
            return false;
        } else {
            LogUtils.debug(TAG, "canUseHWDecodeByAppId, finally return true");
            return true;
        }
    }

    /**
     * Selects the switch the same way as the appId check, but tests the businessId blacklist key.
     */
    public static boolean canUseHWDecodeByBusinessId(String businessId, String suffix) {
        String key;
        LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, businessId=" + businessId);
        if (TextUtils.isEmpty(businessId)) {
            LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, appid is empty, return false");
            return false;
        }
        if (TextUtils.isEmpty(suffix)) {
            key = ENABLED_CORE;
        } else {
            key = "beevideo_android_hwdec_enable_" + suffix;
        }
        boolean enabled = ConfigUtils.getConfigBoolean(key, true);
        LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, key=" + key + ", value=" + enabled);
        if (!enabled) {
            LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, hwdec_enable==false, return false");
            return false;
        } else if (hitBlackList("beevideo_android_hwdec_businessId_blacklist", businessId)) {
            LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, in blacklist, return false");
            return false;
        } else {
            LogUtils.debug(TAG, "canUseHWDecodeByBusinessId, finally return true");
            return true;
        }
    }

    /**
     * Unlike the appId and businessId checks, the domain blacklist is split on ';' and each
     * non-empty entry is tested with url.contains. So entry "cdn1" blocks any url containing
     * "cdn1", and an absent list lets every url through.
     */
    public static boolean canUseHWDecodeByUrlDomain(String url, String suffix) {
        String key;
        LogUtils.debug(TAG, "canUseHWDecodeByUrlDomain, url=" + url);
        if (TextUtils.isEmpty(url)) {
            LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, url empty, return false");
            return false;
        }
        if (TextUtils.isEmpty(suffix)) {
            key = ENABLED_CORE;
        } else {
            key = "beevideo_android_hwdec_enable_" + suffix;
        }
        boolean enabled = ConfigUtils.getConfigBoolean(key, true);
        LogUtils.debug(TAG, "canUseHWDecode, key=" + key + ", value=" + enabled);
        if (!enabled) {
            LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, hwdec_enable==false, return false");
            return false;
        }
        String blackList = ConfigUtils.getConfig("beevideo_android_hwdec_urldomain_blacklist");
        if (!TextUtils.isEmpty(blackList)) {
            String[] split = blackList.split(";");
            if (split != null && split.length > 0) {
                for (String domain : split) {
                    if (!TextUtils.isEmpty(domain) && url.contains(domain)) {
                        LogUtils.warn(TAG, "canUseHWDecodeByUrlDomain, domain hit, return false");
                        return false;
                    }
                }
            }
        }
        LogUtils.debug(TAG, "canUseHWDecodeByUrlDomain, finally return true");
        return true;
    }
}
