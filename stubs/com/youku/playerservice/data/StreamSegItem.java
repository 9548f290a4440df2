// Stand-in for the Youku player SDK's StreamSegItem: one segment of a stream, from the UPS
// answer's "segs" entry.
package com.youku.playerservice.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class StreamSegItem {
    private final JSONObject seg;

    StreamSegItem(JSONObject seg) {
        this.seg = seg;
    }

    public int getVideoLength() {
        return seg.getIntValue("milliseconds_video");
    }

    public String getCDNUrl() {
        return seg.getString("cdn_url");
    }

    public String getRTMPUrl() {
        return seg.getString("rtmp_url");
    }

    public long getSize() {
        return seg.getLongValue("size");
    }

    public List<String> getBackupUrlList() {
        JSONArray urls = seg.getJSONArray("backup_urls");
        List<String> list = new ArrayList<>();
        for (int i = 0; urls != null && i < urls.size(); i++) {
            list.add(urls.getString(i));
        }
        return list;
    }
}
