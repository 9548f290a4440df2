// Stand-in for the Youku player SDK's bit stream: one quality of a video, from an entry of the
// UPS answer's "stream".
package com.youku.playerservice.data;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BitStream {
    private final JSONObject stream;

    BitStream(JSONObject stream) {
        this.stream = stream;
    }

    public List<StreamSegItem> getStreamSegList() {
        JSONArray segs = stream.getJSONArray("segs");
        List<StreamSegItem> list = new ArrayList<>();
        for (int i = 0; segs != null && i < segs.size(); i++) {
            list.add(new StreamSegItem(segs.getJSONObject(i)));
        }
        return list;
    }

    public int getLength() {
        return stream.getIntValue("milliseconds_video");
    }

    public long getSize() {
        return stream.getLongValue("size");
    }

    int getQuality() {
        return stream.getIntValue("quality");
    }
}
