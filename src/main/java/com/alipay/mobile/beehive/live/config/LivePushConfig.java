/*
 * Holds the settings for one live-push element as plain public fields that callers read and write
 * directly. The declared values are used until a render overwrites them. H5BeeLivePushView fills
 * one instance from the page's render JSON and hands it to the push view. toString prints every
 * field, quoting the string ones.
 */
package com.alipay.mobile.beehive.live.config;

public class LivePushConfig {
    public String businessId;
    public String url;
    /**
     * Kept when the render JSON has no "mode" key, because the parser passes the current value as
     * the fallback.
     */
    public String mode = "SD";
    public boolean autoPush = false;
    public boolean muted = false;
    public boolean enableCamera = true;
    public boolean autoFocus = true;
    public String orientation = "vertical";
    /**
     * The parser stores the page's "beauty" value multiplied by 10, so a page value of 0.5 is held
     * here as 5.0.
     */
    public float beautyLevel = 0;
    /**
     * Stored as the page sends it, with no scaling, unlike beautyLevel.
     */
    public float whiteLevel = 0;
    public String aspect = "9:16";
    /**
     * The bit-rate fields start at Java's float default of 0 until a render supplies "maxBitrate",
     * "minBitrate" or "bitrate".
     */
    public float maxBitRate;
    public float minBitRate;
    public float bitRate;
    /**
     * Null until a render supplies "waiting-image". The same holds for the hash below.
     */
    public String waitingImageUrl;
    public String waitingImageHash;
    public boolean zoom = false;
    public boolean muteWhenBackground = false;
    public String devicePosition = "front";


    @Override
    public String toString() {
        return "LivePushConfig{" +
                "businessId='" + businessId + '\'' +
                ", url='" + url + '\'' +
                ", mode='" + mode + '\'' +
                ", autoPush=" + autoPush +
                ", muted=" + muted +
                ", enableCamera=" + enableCamera +
                ", autoFocus=" + autoFocus +
                ", orientation='" + orientation + '\'' +
                ", beautyLevel=" + beautyLevel +
                ", whiteLevel=" + whiteLevel +
                ", aspect='" + aspect + '\'' +
                ", maxBitRate=" + maxBitRate +
                ", minBitRate=" + minBitRate +
                ", bitRate=" + bitRate +
                ", waitingImageUrl='" + waitingImageUrl + '\'' +
                ", waitingImageHash='" + waitingImageHash + '\'' +
                ", zoom=" + zoom +
                ", muteWhenBackground=" + muteWhenBackground +
                ", devicePosition='" + devicePosition + '\'' +
                '}';
    }
}
