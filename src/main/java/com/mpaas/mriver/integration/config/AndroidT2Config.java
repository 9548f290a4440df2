package com.mpaas.mriver.integration.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The T2 (first-paint) collection setting h5_inject_jst2: which page URLs (regular expressions)
 * are measured ("t2Urls"), which are preloaded ("t2PreloadUrls"), and which online H5 pages
 * ("onlineUrls"); a page asking by its T2 icon parameter is measured when any URL is listed.
 */
public class AndroidT2Config {

    private final JSONObject config;
    private JSONArray t2Urls = new JSONArray();
    private JSONArray t2PreloadUrls = new JSONArray();
    private JSONArray onlineUrls = new JSONArray();

    public AndroidT2Config(JSONObject config) {
        this.config = config;
    }

    public void initConfig() {
        if (config == null) {
            return;
        }
        if (config.getJSONArray("t2Urls") != null) {
            t2Urls = config.getJSONArray("t2Urls");
        }
        if (config.getJSONArray("t2PreloadUrls") != null) {
            t2PreloadUrls = config.getJSONArray("t2PreloadUrls");
        }
        if (config.getJSONArray("onlineUrls") != null) {
            onlineUrls = config.getJSONArray("onlineUrls");
        }
    }

    public boolean isEmpty() {
        return t2Urls.isEmpty() && t2PreloadUrls.isEmpty() && onlineUrls.isEmpty();
    }

    public JSONArray getT2PreloadUrls() {
        return t2PreloadUrls;
    }

    public JSONArray getT2Urls() {
        return t2Urls;
    }

    public boolean isCollectT2(String url, boolean isT2IconParam) {
        return isT2IconParam && !t2Urls.isEmpty() || matches(t2Urls, url);
    }

    public boolean isCollectT2OnlinePage(String url) {
        return matches(onlineUrls, url);
    }

    private static boolean matches(JSONArray patterns, String url) {
        if (url == null) {
            return false;
        }
        for (int i = 0; i < patterns.size(); i++) {
            try {
                if (Pattern.compile(patterns.getString(i)).matcher(url).find()) {
                    return true;
                }
            } catch (PatternSyntaxException e) {
                // A bad pattern matches nothing.
            }
        }
        return false;
    }
}
