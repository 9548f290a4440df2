package com.alipay.mobile.beehive.video.base.view.mfvod;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.alipay.mediaflow.utils.ConfigUtils;
import com.alipay.mobile.beehive.utils.LogUtils;
import com.alipay.mobile.beehive.video.base.VideoConfig;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.Callable;
import com.youku.upsplayer.data.ConnectStat;

import java.util.List;

public class MFUpsTools {
    private static final String TAG = "MFUpsTools";

    /**
     * Carries one lookup outcome: the playlist text or direct address, the raw UPS response, and
     * the parsed video info. On the direct-address path only m3uUrl is set, and on failure m3uUrl
     * stays null.
     */
    public static class UpsResult {
        String m3uUrl;
        String upsRaw;
        SdkVideoInfo info;
    }

    /**
     * onUpsFailed still receives an UpsResult holding the raw response and video info carried by
     * the error, so a caller can inspect a partial answer.
     */
    public interface IUpsResultListener {
        void onUpsSuccess(UpsResult result);

        void onUpsFailed(int errorCode, String errorMsg, UpsResult result);
    }

    public static void getRealUrl(final String vid, final String ccode, int originType, long startTimeInMS,
                                  VideoConfig videoConfig, final IUpsResultListener listener) {
        if (vid.startsWith("http") || vid.startsWith("file://") || vid.startsWith("/")) {
            UpsResult result = new UpsResult();
            // 兼容外部直接传入的地址
            if (ConfigUtils.getBooleanValue("mf_video_core_wrap_m3u", false)) {
                result.m3uUrl = getM3UFromUrl(vid, startTimeInMS);
            } else {
                result.m3uUrl = vid;
            }
            if (listener != null) {
                listener.onUpsSuccess(result);
            }
        } else {
            // originType is passed as the definition code, which mapDefinition translates into the
            // request quality. startTimeInMS only matters on the wrapped direct-address path.
            requestUps(vid, ccode, originType, videoConfig, listener);
        }
    }

    /**
     * Reads the host app's version name from the package manager. Any exception yields an empty
     * string, so the user agent can still be built.
     */
    private static String getVersionName() {
        String versionName;
        try {
            Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            versionName = "";
        }
        return versionName;
    }

    public static void requestUps(String vid, String ccode, int definition,
                                  VideoConfig videoConfig, final IUpsResultListener listener) {
        LogUtils.debug(TAG, "requestUps, vid=" + vid + ", ccode=" + ccode + ", definition=" + definition);
        PlayVideoInfo videoInfo = new PlayVideoInfo();
        videoInfo.setVid(vid);
        // The caller's definition code is translated before the request; for example, 0 becomes 3
        // and an unknown code becomes 2.
        videoInfo.setRequestQuality(mapDefinition(definition));

        String v = getVersionName();
        StringBuilder userAgent = new StringBuilder();
        // For example, version "1.2.3" on release "11" yields "...;1.2.3;Android;11;<model>". The
        // same release string is also set as the OS version below.
        userAgent.append("AlipayPlayerSdk;").append(v).append(";Android;")
                .append(Build.VERSION.RELEASE).append(";").append(Build.MODEL);

        PlayerConfig config = new PlayerConfig();
        // The setters chain on the same config, so the defaults are set in one expression. The
        // dynamic-properties callback answers an empty string for every property name.
        config.setCCode("CCODE_PLACEHOLDER")
                .setVerName("1.0.0")
                .setUserAgent(userAgent.toString())
                .setOsVersion(Build.VERSION.RELEASE)
                .setDynamicProperties(new Callable() {
                    @Override
                    public Object call(String name) {
                        return "";
                    }
                });

        // A non-empty caller ccode replaces the default set above; null or "" keeps the default.
        if (!TextUtils.isEmpty(ccode)) {
            config.setCCode(ccode);
        }

        UpsVideoInfoRequest videoInfoRequest = new UpsVideoInfoRequest(LauncherApplicationAgent.getInstance().getApplicationContext(),
                config,
                new PlayTimeTrack());
        videoInfoRequest.request(videoInfo, new IVideoInfoRequest.Callback() {

            @Override
            public void onSuccess(SdkVideoInfo videoInfo) {
                LogUtils.debug(TAG, "requestUps, onUpsSuccess, videoInfo=" + videoInfo);

                UpsResult result = new UpsResult();
                // The playlist is built from the segment list and total length of the bit stream
                // that the response marks as current.
                result.m3uUrl = getM3u8(videoInfo,
                        videoInfo.getCurrentBitStream().getStreamSegList(),
                        videoInfo.getCurrentBitStream().getLength());
                result.upsRaw = videoInfo.getUpsRawData();
                result.info = videoInfo;
                if (listener != null) {
                    listener.onUpsSuccess(result);
                }
            }

            @Override
            public void onFailure(VideoRequestError error) {
                // With no listener or no error object the failure is dropped, and no callback is
                // made.
                if (listener == null || error == null) {
                    return;
                }
                UpsResult result = new UpsResult();
                result.upsRaw = error.getVideoInfo().getUpsRawData();
                result.info = error.getVideoInfo();
                listener.onUpsFailed(error.getErrorCode(), error.getErrorMsg(), result);
            }

            @Override
            public void onStat(ConnectStat stat) {

            }
        });
    }

    private static String getM3UFromUrl(String url,long startTime) {
        // Wraps a single address in an ended playlist so a direct URL reaches the player in the
        // same form as a UPS result. The target duration is Integer.MAX_VALUE, and the entry's
        // duration is a fixed literal.
        StringBuffer sb = new StringBuffer("#PLSEXTM3U\n#EXT-X-TARGETDURATION:" + Integer.MAX_VALUE + "\n#EXT-X-VERSION:2\n");

        sb.append("#EXTINF:").append("9223372036854775808.000000");
        // Start times of 1000 ms or less are not written. For example, 500 plays from the
        // beginning, while 1500 adds " START_TIME 1500".
        if (startTime > 1000) {
            sb.append(" START_TIME ").append(startTime);
        }
        sb.append(" HD 1\n");
        sb.append(url);
        sb.append("\n");
        sb.append("#EXT-X-ENDLIST\n");

        LogUtils.debug(TAG,sb.toString());

        return sb.toString();
    }

    private static String getM3u8(SdkVideoInfo videoInfo, List<StreamSegItem> segItems, long videoDuration) {
        // Each segment adds an #EXTINF line with its length, then a URL line. Two segments of
        // lengths 10 and 12 give two such pairs before #EXT-X-ENDLIST. A null segment list yields
        // the header and end marker only.
        StringBuffer sb = new StringBuffer("#PLSEXTM3U\n#EXT-X-TARGETDURATION:"+videoDuration+"\n#EXT-X-VERSION:2\n#EXT-X-DISCONTINUITY\n");
        String tmpUrl = "";
        for (int i = 0; segItems != null && i < segItems.size(); i++) {
            StreamSegItem segItem = segItems.get(i);
            sb.append("#EXTINF:").append(segItem.getVideoLength());
            // An RTMP stream uses the segment's RTMP URL with the demand type and segment size
            // appended as query parameters; other streams use the CDN URL.
            if (videoInfo.isRTMP()) {
                tmpUrl = segItem.getRTMPUrl();
                tmpUrl += ("&yk_demand_type=rtmpe&fileSize=" + segItem.getSize());
            } else {
                tmpUrl = segItem.getCDNUrl();
            }
            // Only the first entry carries the start position and quality tag. A saved progress
            // above 1000 wins. Otherwise, when head/tail skipping is on and the video has a head
            // with positive time, playback starts after the header.
            if (i == 0) {
                if (videoInfo.getProgress() > 1000) {
                    sb.append(" START_TIME ").append(videoInfo.getProgress());
                }else if(videoInfo.isSkipHeadTail()){
                    if(videoInfo.hasHead()){
                        if(videoInfo.getHeaderTime()>0){
                            sb.append(" START_TIME ").append(videoInfo.getHeaderTime());
                        }
                    }
                }
                sb.append(" HD ").append(videoInfo.getCurrentQuality());
            }
            sb.append("\n").append(tmpUrl);
            // A non-empty backup URL is appended to the same line after a semicolon, giving
            // "primary;backup".
            String constBackupUrl = videoInfo.getBackup(segItem.getBackupUrlList());
            if (constBackupUrl != null && constBackupUrl.length() > 0) {
                sb.append(";").append(constBackupUrl);
            }
            sb.append("\n");
        }

        sb.append("#EXT-X-ENDLIST\n");
        LogUtils.debug(TAG, "getM3u8, stream type:" + videoInfo.getCurrentQuality() + " vid:" + videoInfo.getVid());

        LogUtils.debug(TAG,sb.toString());

        return sb.toString();
    }

    /**
     * 映射高清标签
     * @param type          清晰度类型
     * @return 映射后的值
     */
    private static int mapDefinition(int type) {
        // The mapping is not symmetric: 0→3, 1→5, 3→1, 4→0, 5→4, and 2 or any other value→2.
        switch (type) {
            case 0:
                return 3;
            case 1:
                return 5;
            case 3:
                return 1;
            case 4:
                return 0;
            case 5:
                return 4;
            default:
                return 2;
        }
    }
}
