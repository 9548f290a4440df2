// Stand-in for mriver's NXImageLoadParams: what image to load for which app, at what size.
package com.mpaas.mriver.engine.cube.image;

import java.util.Map;

public class NXImageLoadParams {
    private final String url;
    private final String appId;
    private final int width;
    private final int height;
    private final Map<String, Object> params;

    public NXImageLoadParams(String url, String appId, int width, int height, Map<String, Object> params) {
        this.url = url;
        this.appId = appId;
        this.width = width;
        this.height = height;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public String getAppId() {
        return appId;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
