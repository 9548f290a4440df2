// The media servers, a working replacement on this machine for two outside services, over one
// folder of videos (<id>.mp4):
// - the mPaaS multimedia file server: GET /file/<id> gives the file <id> (or <id>.mp4);
// - the Youku UPS server: GET /ups/get.json?vid=<vid>&ccode=..&quality=.. answers the video's
//   stream as a playlist of segments (here one segment, the file on this server), with its
//   length and size; an unknown vid gets the UPS error.
package mediaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.jcodec.common.io.NIOUtils;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves one folder of videos over plain HTTP on a loopback port the system picks at start, so the
 * gateway settings must be taken from fileUrl() and upsUrl() of the running instance rather than
 * fixed; the UPS answer links its segment back to this server's own file route, and nothing
 * reaches the outside services.
 */
public class MediaServer {
    private final HttpServer server;
    private final File folder;

    private MediaServer(HttpServer server, File folder) {
        this.server = server;
        this.folder = folder;
    }

    /** Starts the server on a free 127.0.0.1 port over the videos in folder. */
    public static MediaServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        MediaServer media = new MediaServer(server, folder);
        server.createContext("/file/", media::file);
        server.createContext("/ups/get.json", media::ups);
        server.start();
        return media;
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The setting media.gateway: a cloud id is appended to it. */
    public String fileUrl() {
        return base() + "/file/";
    }

    /** The setting ups.gateway. */
    public String upsUrl() {
        return base() + "/ups/get.json";
    }

    public void stop() {
        server.stop(0);
    }

    private File video(String id) {
        File file = new File(folder, id);
        if (!file.isFile()) {
            file = new File(folder, id + ".mp4");
        }
        return id.contains("/") || id.contains("\\") || !file.isFile() ? null : file;
    }

    private void file(HttpExchange exchange) throws IOException {
        String id = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/file/".length()), "UTF-8");
        File file = video(id);
        if (file == null) {
            send(exchange, 404, "no such file".getBytes(StandardCharsets.UTF_8), "text/plain");
        } else {
            send(exchange, 200, Files.readAllBytes(file.toPath()), "video/mp4");
        }
    }

    private void ups(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String vid = query.getOrDefault("vid", "");
        File file = vid.isEmpty() ? null : video(vid);
        JSONObject data = new JSONObject(true);
        if (file == null) {
            data.put("error", error(-2002, "video " + vid + " not found"));
        } else {
            // The stream carries the quality asked for, or 2 when it is absent or not a number,
            // and ccode is never read, so no client code is turned away.
            int quality = parse(query.get("quality"), 2);
            long millis = durationMillis(file);
            JSONObject video = new JSONObject(true);
            video.put("vid", vid);
            video.put("title", file.getName());
            video.put("seconds", millis / 1000.0);
            data.put("video", video);
            JSONObject seg = new JSONObject(true);
            seg.put("cdn_url", fileUrl() + vid);
            seg.put("milliseconds_video", millis);
            seg.put("size", file.length());
            seg.put("backup_urls", new JSONArray());
            JSONObject stream = new JSONObject(true);
            stream.put("quality", quality);
            stream.put("milliseconds_video", millis);
            stream.put("size", file.length());
            JSONArray segs = new JSONArray();
            segs.add(seg);
            stream.put("segs", segs);
            JSONArray streams = new JSONArray();
            streams.add(stream);
            data.put("stream", streams);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("data", data);
        send(exchange, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    private static JSONObject error(int code, String note) {
        JSONObject error = new JSONObject(true);
        error.put("code", code);
        error.put("note", note);
        return error;
    }

    private static int parse(String value, int def) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long durationMillis(File file) {
        try (org.jcodec.common.io.SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
            MP4Demuxer demuxer = MP4Demuxer.createMP4Demuxer(channel);
            return Math.round(demuxer.getVideoTrack().getMeta().getTotalDuration() * 1000);
        } catch (Exception e) {
            return 0;
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
