// Stand-in for Google's Directions service (maps/api/directions/json), a server: a small working
// replacement that the start command and the tests run on 127.0.0.1, reached through the setting
// google.directions.url. A request without a key is refused (REQUEST_DENIED); otherwise the route
// goes straight from origin to destination ("lat,lng" each): one leg of one step, its distance the
// great-circle distance in metres, its duration that distance at the mode's speed (walking and
// bicycling 1.2 and 4 m/s, driving and transit 10 and 6 m/s), its points as an encoded polyline.
package directions;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class DirectionsServer {
    private static final String PATH = "/maps/api/directions/json";
    private final HttpServer server;

    private DirectionsServer(HttpServer server) {
        this.server = server;
    }

    public static DirectionsServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        DirectionsServer directions = new DirectionsServer(server);
        server.createContext(PATH, directions::handle);
        server.start();
        return directions;
    }

    /** The URL for the setting google.directions.url. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        byte[] body = answer(query).toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static JSONObject answer(Map<String, String> query) {
        JSONObject answer = new JSONObject(true);
        answer.put("routes", new JSONArray());
        String key = query.get("key");
        // Any non-empty key is accepted here, while Google's service also answers REQUEST_DENIED
        // for a key that is not valid.
        if (key == null || key.isEmpty()) {
            answer.put("status", "REQUEST_DENIED");
            answer.put("error_message", "You must use an API key to authenticate each request.");
            return answer;
        }
        double[] origin = point(query.get("origin"));
        double[] destination = point(query.get("destination"));
        if (origin == null || destination == null) {
            answer.put("status", "INVALID_REQUEST");
            return answer;
        }
        String mode = query.getOrDefault("mode", "driving");
        double speed = "walking".equals(mode) ? 1.2 : "bicycling".equals(mode) ? 4 : "transit".equals(mode) ? 6 : 10;
        // Unlike Google, which follows roads and splits a leg into many steps, this route is the
        // straight great-circle line, given as one leg with one step; for example, 12,000 m at the
        // driving speed of 10 m/s gives a duration of 1,200 s.
        long distance = Math.round(distance(origin, destination));
        JSONObject step = new JSONObject(true);
        step.put("distance", value(distance));
        step.put("duration", value(Math.round(distance / speed)));
        step.put("start_location", location(origin));
        step.put("end_location", location(destination));
        JSONObject polyline = new JSONObject();
        polyline.put("points", encode(origin, destination));
        step.put("polyline", polyline);
        step.put("travel_mode", mode.toUpperCase());
        JSONObject leg = new JSONObject(true);
        leg.put("distance", value(distance));
        leg.put("duration", value(Math.round(distance / speed)));
        leg.put("steps", new JSONArray().fluentAdd(step));
        JSONObject route = new JSONObject(true);
        route.put("legs", new JSONArray().fluentAdd(leg));
        route.put("overview_polyline", polyline);
        answer.getJSONArray("routes").add(route);
        answer.put("status", "OK");
        return answer;
    }

    private static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static JSONObject value(long value) {
        JSONObject json = new JSONObject(true);
        // The text is the bare number, where Google gives readable text such as "12.0 km" or "20
        // mins".
        json.put("text", String.valueOf(value));
        json.put("value", value);
        return json;
    }

    private static JSONObject location(double[] point) {
        JSONObject json = new JSONObject(true);
        json.put("lat", point[0]);
        json.put("lng", point[1]);
        return json;
    }

    private static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    /** Google's encoded polyline format: each coordinate in 1e-5 degrees, as a delta, 5 bits a char. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5);
            long lng = Math.round(point[1] * 1e5);
            encodeValue(lat - lastLat, out);
            encodeValue(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encodeValue(long value, StringBuilder out) {
        long v = value < 0 ? ~(value << 1) : value << 1;
        while (v >= 0x20) {
            out.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        out.append((char) (v + 63));
    }
}
