package com.mpaas.mriver.integration.tracker;

import java.util.Map;

/**
 * One record for the container's trackers: its type, seed id and extra parameters.
 */
public class TrackerData {

    private String type;
    private String seedId;
    private Map<String, String> param4;

    public void setType(String type) {
        this.type = type;
    }

    public void setSeedId(String seedId) {
        this.seedId = seedId;
    }

    public void setParam4(Map<String, String> param4) {
        this.param4 = param4;
    }

    @Override
    public String toString() {
        return "TrackerData{type=" + type + ", seedId=" + seedId + ", param4=" + param4 + "}";
    }
}
