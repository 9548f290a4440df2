/*
 * Produces the playback address for an SdkVideoInfo, either as a URL the info already carries or
 * as playlist text built here. getUrl picks the route from the play video type. getM3u8 turns a
 * segment list into a playlist with one entry per segment, and getM3UFromUrl wraps the single
 * direct URL in a one-entry playlist. Both builders log the text they return.
 */
package com.youku.playerservice;

import android.text.TextUtils;

import com.alipay.player.util.Logger;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.data.StreamSegItem;

import java.util.List;

public class DefaultDataSourceProcessor implements IDataSourceProcessor {

    private static final String TAG = "DefaultDataSourceProcessor";

    @Override
    public String getUrl(SdkVideoInfo videoInfo) {
        // Null info yields an empty string while an unknown type yields null, so callers see two
        // different empty results.
        if (videoInfo == null) {
            return "";
        }
        int type = videoInfo.getPlayVideoType();
        switch (type) {
            // Type 1 reads segments and length from the current bit stream, while type 3 reads the
            // info's own segment list and total milliseconds.
            case 1:
                if (videoInfo.getCurrentBitStream() == null) {
                    return "";
                }
                return getM3u8(videoInfo, videoInfo.getCurrentBitStream().getStreamSegList(), videoInfo.getCurrentBitStream().getLength());
            case 2:
                return videoInfo.getDirectUrl();
            case 3:
                return getM3u8(videoInfo, videoInfo.getStreamSegList(), videoInfo.getSegsTotalVideoMilliSeconds());
            case 4:
                return getM3UFromUrl(videoInfo);
            default:
                return null;
        }
    }

    public static String getM3u8(SdkVideoInfo pVideoInfo, List<StreamSegItem> streamSegItems, long getSegsTotalVideoMilliSeconds) {
        StringBuffer m3u8String = new StringBuffer();
        // The target duration is the total length passed in, e.g. 90000 gives
        // #EXT-X-TARGETDURATION:90000.
        m3u8String.append("#PLSEXTM3U\n" +
                "#EXT-X-TARGETDURATION:" + getSegsTotalVideoMilliSeconds + "\n" +
                "#EXT-X-VERSION:2\n" +
                "#EXT-X-DISCONTINUITY\n");

        // A null or empty list skips the loop, leaving only the header and #EXT-X-ENDLIST.
        for (int i = 0; streamSegItems != null && i < streamSegItems.size(); i++) {
            StreamSegItem seg = streamSegItems.get(i);
            m3u8String.append("#EXTINF:");
            m3u8String.append(seg.getVideoLength());
            String url = null;
            // RTMP entries extend the segment URL with a demand type and the segment size, e.g.
            // size 2048 adds &fileSize=2048.
            if (pVideoInfo.isRTMP()) {
                url = seg.getRTMPUrl() + "&yk_demand_type=rtmpe&fileSize=" + seg.getSize();
            } else {
                url = seg.getCDNUrl();
            }
            //拼第一段的时候加上起播点
            if (i == 0) {
                // Only the first entry gets a start point. A progress above 1000 wins over the
                // head skip, so progress 1500 gives "#EXTINF:<length> START_TIME 1500 HD
                // <quality>"; a progress of exactly 1000 falls through to the head-skip check.
                if (pVideoInfo.getProgress() > 1000) {
                    m3u8String.append(" START_TIME");
                    m3u8String.append(" ");
                    m3u8String.append(pVideoInfo.getProgress());
                } else if (pVideoInfo.isSkipHeadTail()) {
                    int HeaderTime = 0;
                    // getHeaderTime is called only when hasHead is true, and a header time of 0 or
                    // less adds no START_TIME.
                    if (pVideoInfo.hasHead() && (HeaderTime = pVideoInfo.getHeaderTime()) > 0) {
                        m3u8String.append(" START_TIME");
                        m3u8String.append(" ");
                        m3u8String.append(HeaderTime);
                    }
                }
                // The HD and quality tags go on the first entry even when no start point was
                // written.
                m3u8String.append(" ");
                //使用真实清晰度+HD
                m3u8String.append("HD");
                m3u8String.append(" ");
                m3u8String.append(pVideoInfo.getCurrentQuality());
            }
            m3u8String.append("\n");
            m3u8String.append(url);
            //有备源时加上备源
            String backUpUrl = pVideoInfo.getBackup(seg.getBackupUrlList());
            if (!TextUtils.isEmpty(backUpUrl)) {
                m3u8String.append(";");
                m3u8String.append(backUpUrl);
            }
            m3u8String.append("\n");
        }

        m3u8String.append("#EXT-X-ENDLIST\n");

        Logger.d(TAG, "构建m3u8列表stream type:" + pVideoInfo.getCurrentQuality() + " vid:" + pVideoInfo.getVid());

        Logger.d(TAG, m3u8String.toString());
        return m3u8String.toString();
    }

    public static String getM3UFromUrl(SdkVideoInfo pVideoInfo) {
        StringBuffer m3uString = new StringBuffer();
        String url = pVideoInfo.getDirectUrl();
        m3uString.append("#PLSEXTM3U\n" +
                "#EXT-X-TARGETDURATION:" + Integer.MAX_VALUE + "\n" +
                "#EXT-X-VERSION:2\n" +
                "#EXTINF:9223372036854775808.000000");
        // Only progress sets the start point here. Head and tail skipping are not consulted, and
        // no backup URL is added.
        if (pVideoInfo.getProgress() > 1000) {
            m3uString.append(" START_TIME");
            m3uString.append(" ");
            m3uString.append(pVideoInfo.getProgress());
        }

        m3uString.append(" ");
        //使用真实清晰度+HD
        m3uString.append("HD");
        m3uString.append(" ");
        m3uString.append(pVideoInfo.getCurrentQuality());
        m3uString.append("\n");
        m3uString.append(url);
        m3uString.append("\n#EXT-X-ENDLIST\n");

        Logger.d(TAG, m3uString.toString());

        return m3uString.toString();
    }
}
