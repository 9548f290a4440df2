/*
 * Describes one playback: the video and its business and app, plus the options that control how it
 * plays. equals compares every field, so it can tell whether a new config asks for the same
 * playback. hashCode uses a subset of those same fields, which keeps equal configs hashing alike.
 * toString prints a part of the fields, for logging.
 */
package com.alipay.mobile.beehive.video.base;

import com.alibaba.fastjson.JSONObject;

import java.util.Objects;

/**
 * What a player plays and how: the video (a vid, an address or a local path), its business and
 * app, and the playing options.
 */
public class VideoConfig {
    public String videoId;
    public String businessId;
    public String appId;
    public String appVersion;
    public String playMode;
    public boolean isMuteWhenPlaying;
    /**
     * Defaults to 1.
     */
    public int playOrientation = 1;
    /**
     * Cache times default to a 1.0 to 3.0 range.
     */
    public float minCacheTime = 1.0f;
    public float maxCacheTime = 3.0f;
    public JSONObject extraInfo;
    public boolean needCenterCrop;
    public long startPlayPos;
    public boolean isLooping;
    public boolean selfLooping;
    /**
     * -1 on both loop bounds means no bound has been set.
     */
    public long loopingStartPos = -1;
    public long loopingStopPos = -1;
    public int videoDuration;
    public boolean isTransparentVideo;
    public boolean keepScreenOn;
    public boolean needThumbnail;
    public boolean forceOpenLocalStorage;
    public String referUrl;
    public String youkuCCode;

    /** The same video with the same options. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof VideoConfig)) {
            return false;
        }
        VideoConfig c = (VideoConfig) o;
        // Floats are compared with ==, and extraInfo is compared through JSONObject's own equals.
        return isMuteWhenPlaying == c.isMuteWhenPlaying && playOrientation == c.playOrientation
                && minCacheTime == c.minCacheTime && maxCacheTime == c.maxCacheTime
                && needCenterCrop == c.needCenterCrop && startPlayPos == c.startPlayPos
                && isLooping == c.isLooping && selfLooping == c.selfLooping
                && loopingStartPos == c.loopingStartPos && loopingStopPos == c.loopingStopPos
                && videoDuration == c.videoDuration && isTransparentVideo == c.isTransparentVideo
                && keepScreenOn == c.keepScreenOn && needThumbnail == c.needThumbnail
                && forceOpenLocalStorage == c.forceOpenLocalStorage
                && Objects.equals(videoId, c.videoId) && Objects.equals(businessId, c.businessId)
                && Objects.equals(appId, c.appId) && Objects.equals(appVersion, c.appVersion)
                && Objects.equals(playMode, c.playMode) && Objects.equals(extraInfo, c.extraInfo)
                && Objects.equals(referUrl, c.referUrl) && Objects.equals(youkuCCode, c.youkuCCode);
    }

    @Override
    public int hashCode() {
        // Each of these five fields is also compared in equals, so equal configs always get the
        // same hash, and configs that differ only in other fields may share one.
        return Objects.hash(videoId, businessId, appId, playMode, startPlayPos);
    }

    @Override
    public String toString() {
        // Omits several fields, such as loop bounds and referUrl, so printed configs are not a
        // full comparison.
        return "VideoConfig{videoId='" + videoId + "', businessId='" + businessId + "', appId='" + appId
                + "', playMode='" + playMode + "', muted=" + isMuteWhenPlaying + ", orientation=" + playOrientation
                + ", cache=" + minCacheTime + "-" + maxCacheTime + ", extraInfo=" + extraInfo
                + ", centerCrop=" + needCenterCrop + ", startPlayPos=" + startPlayPos + ", looping=" + isLooping
                + ", keepScreenOn=" + keepScreenOn + "}";
    }
}
