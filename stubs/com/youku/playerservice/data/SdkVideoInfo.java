// Stand-in for the Youku player SDK's SdkVideoInfo: a video's UPS answer (its raw JSON) and the
// stream of the requested quality (the nearest one when the video has not that quality).
package com.youku.playerservice.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class SdkVideoInfo {
    private final String upsRawData;
    private final JSONObject data;
    private final BitStream current;
    private final int progress;
    private final boolean skipHeadTail;

    public SdkVideoInfo(String upsRawData, int requestQuality, int progress, boolean skipHeadTail) {
        this.upsRawData = upsRawData;
        JSONObject raw = upsRawData == null ? null : JSON.parseObject(upsRawData);
        this.data = raw == null || raw.getJSONObject("data") == null ? new JSONObject() : raw.getJSONObject("data");
        this.progress = progress;
        this.skipHeadTail = skipHeadTail;
        BitStream nearest = null;
        JSONArray streams = data.getJSONArray("stream");
        for (int i = 0; streams != null && i < streams.size(); i++) {
            BitStream stream = new BitStream(streams.getJSONObject(i));
            if (nearest == null || Math.abs(stream.getQuality() - requestQuality) < Math.abs(nearest.getQuality() - requestQuality)) {
                nearest = stream;
            }
        }
        this.current = nearest;
    }

    public String getUpsRawData() {
        return upsRawData;
    }

    public BitStream getCurrentBitStream() {
        return current;
    }

    public String getVid() {
        JSONObject video = data.getJSONObject("video");
        return video == null ? null : video.getString("vid");
    }

    public boolean isRTMP() {
        return false;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isSkipHeadTail() {
        return skipHeadTail;
    }

    public boolean hasHead() {
        return getHeaderTime() > 0;
    }

    public int getHeaderTime() {
        JSONObject dvd = data.getJSONObject("dvd");
        return dvd == null ? 0 : dvd.getIntValue("head");
    }

    public int getCurrentQuality() {
        return current == null ? -1 : current.getQuality();
    }

    /** The first backup address, or null. */
    public String getBackup(List<String> backupUrls) {
        return backupUrls == null || backupUrls.isEmpty() ? null : backupUrls.get(0);
    }

    /** 1: segments of the current stream. */
    public int getPlayVideoType() {
        return 1;
    }

    public String getDirectUrl() {
        List<StreamSegItem> segs = getStreamSegList();
        return segs.isEmpty() ? null : segs.get(0).getCDNUrl();
    }

    public List<StreamSegItem> getStreamSegList() {
        return current == null ? java.util.Collections.emptyList() : current.getStreamSegList();
    }

    public int getSegsTotalVideoMilliSeconds() {
        return current == null ? 0 : current.getLength();
    }

    /** The Dolby stream's type; null, as the UPS server has no Dolby streams. */
    public String getDolbyStreamType() {
        return null;
    }

    @Override
    public String toString() {
        return "SdkVideoInfo{vid=" + getVid() + ", quality=" + getCurrentQuality() + ", segs=" + getStreamSegList().size() + "}";
    }
}
