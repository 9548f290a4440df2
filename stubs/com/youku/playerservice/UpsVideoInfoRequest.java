// Stand-in for the Youku player SDK's UpsVideoInfoRequest: asks the UPS server (setting
// ups.gateway: system property mpaas.ups.gateway, else key ups.gateway of asset mpaas.properties)
// for a video's streams over HTTP, on its own thread, and answers the callback with them, or
// with the server's error (or -1 when it can't be reached).
package com.youku.playerservice;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.upsplayer.data.ConnectStat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class UpsVideoInfoRequest implements IVideoInfoRequest {
    private final Context context;
    private final PlayerConfig config;
    private final PlayTimeTrack track;

    public UpsVideoInfoRequest(Context context, PlayerConfig config, PlayTimeTrack track) {
        this.context = context;
        this.config = config;
        this.track = track;
    }

    @Override
    public void request(final PlayVideoInfo info, final Callback callback) {
        new Thread(() -> {
            track.requestStart = System.currentTimeMillis();
            ConnectStat stat = new ConnectStat();
            String raw = null;
            try {
                String url = Uri.parse(gateway()).buildUpon()
                        .appendQueryParameter("vid", info.getVid())
                        .appendQueryParameter("ccode", config.ccode)
                        .appendQueryParameter("quality", String.valueOf(info.getRequestQuality()))
                        .appendQueryParameter("client_ver", config.verName)
                        .build().toString();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestProperty("User-Agent", config.userAgent);
                stat.responseCode = connection.getResponseCode();
                try (InputStream in = stat.responseCode < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    raw = read(in);
                }
            } catch (IOException | RuntimeException e) {
                raw = null;
            }
            track.requestEnd = System.currentTimeMillis();
            stat.connectTimeMs = track.requestEnd - track.requestStart;
            callback.onStat(stat);
            SdkVideoInfo videoInfo = new SdkVideoInfo(raw, info.getRequestQuality(), Math.max(info.getPoint(), 0), info.isSkipHeadTail());
            JSONObject data = raw == null ? null : JSON.parseObject(raw).getJSONObject("data");
            JSONObject error = data == null ? null : data.getJSONObject("error");
            if (raw == null) {
                callback.onFailure(new VideoRequestError(videoInfo, -1, "UPS server not reachable"));
            } else if (error != null) {
                callback.onFailure(new VideoRequestError(videoInfo, error.getIntValue("code"), error.getString("note")));
            } else {
                callback.onSuccess(videoInfo);
            }
        }, "UpsRequest").start();
    }

    private String gateway() throws IOException {
        String url = System.getProperty("mpaas.ups.gateway");
        if (url == null) {
            Properties settings = new Properties();
            try (InputStream in = context.getAssets().open("mpaas.properties")) {
                settings.load(in);
            }
            url = settings.getProperty("ups.gateway");
        }
        return url;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }
}
