/*
 * Runs a mini app on a Robolectric MainActivity, drives its map embed views through the
 * NBComponent.sendMessage and NBComponent.render bridge calls, and reads back what each map drew
 * as description lines. The helpers share the app field, which the first test sets before any
 * call. send fails at once on an unanswered action, drawn reads one element's map, and render
 * creates an element's view only the first time. The second test checks GoogleRouteParser.decode
 * on its own, with no app.
 */
package com.alibaba.ariver.commonability.map;

import android.os.Looper;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.route.GoogleRouteParser;
import com.alibaba.ariver.engine.common.embedview.EmbedViews;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.maps.model.LatLng;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.MiniApp;
import com.ralrira.smartmoto.MiniMaps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Routes on a page's <map> views, through the embed view type and the actions the container registered. */
@RunWith(RobolectricTestRunner.class)
public class MapRouteTest {
  /**
   * Start and end points shared by every route request, spliced into each request's data JSON.
   */
  private static final String FROM_TO = "\"startLat\":30.27,\"startLng\":120.15,\"endLat\":30.30,\"endLng\":120.18";

  private MiniApp app;

  /**
   * Wraps one element action as viewId, actionType and parsed data; a null answer fails the test
   * here, so callers read fields without checks.
   */
  private JSONObject send(String element, String actionType, String data) {
    JSONObject params = new JSONObject();
    params.put("viewId", element);
    params.put("actionType", actionType);
    params.put("data", JSONObject.parseObject(data));
    JSONObject answer = app.call("NBComponent.sendMessage", params);
    assertNotNull(actionType + " answered", answer);
    return answer;
  }

  /**
   * Throws when the element has no embed view, or has one that is not an H5MapContainer.
   */
  private List<String> drawn(String element) {
    return ((H5MapContainer) EmbedViews.of(app.page()).get(element)).getMap().describe();
  }

  /** The page meets a <map> element (the first time), then renders it. */
  private void render(String element, String sdk) {
    // Only the first render of an id creates the view; later renders reuse it, which the
    // route-keeping checks below rely on.
    if (EmbedViews.of(app.page()).get(element) == null) {
      assertNotNull(EmbedViews.of(app.page()).create(app.page(), "map", element, 320, 200,
          Collections.singletonMap("sdk", sdk)));
    }
    assertTrue(app.call("NBComponent.render", JSONObject.parseObject("{\"viewId\":\"" + element + "\"}"))
        .getBooleanValue("success"));
  }

  @Test
  public void drawsRoutesThroughAMapAndGoogle() {
    // Draining the main looper runs the host's posted start-up work before the mini app opens on
    // it.
    MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    app = new MiniApp();
    assertNotNull(app.open(host, "2021000000000001"));
    // With no Google key yet, the Google map's refusal can be checked before a key is given.
    MiniMaps.prepare(null);
    render("m", "amap");

    // Drive: through a point, coloured by traffic, with its markers.
    JSONObject drive = send("m", "showRoute", "{\"searchType\":\"drive\"," + FROM_TO
        + ",\"throughPoints\":[{\"lat\":30.28,\"lng\":120.15}],\"routeColor\":\"#ff0000\"}");
    assertTrue(drive.getBooleanValue("success"));
    // Expected distance is 1112 + 3639 = 4751 within 1, so the next line expects a duration near
    // 475.1, a tenth of it.
    assertEquals(1112 + 3639, drive.getFloatValue("distance"), 1);
    assertEquals(drive.getFloatValue("distance") / 10, drive.getFloatValue("duration"), 1);
    List<String> lines = drawn("m");
    // The first line is the route polyline: the requested colour, width 8, z -1, then its list of
    // traffic colours.
    assertTrue(lines.get(0), lines.get(0).startsWith("polyline #ff0000 width 8.0 z -1 colours [#537edc, #00FF00, #00FF00, #537edc]"));
    assertTrue(lines.contains("marker amap_through at 30.280000,120.150000"));

    // Bus: the boarding marker takes the line's name, stored under the line's first point.
    JSONObject bus = send("m", "showRoute", "{\"searchType\":\"bus\",\"city\":\"Hangzhou\"," + FROM_TO + "}");
    assertTrue(bus.getBooleanValue("success"));
    lines = drawn("m");
    assertEquals(3, lines.stream().filter(l -> l.startsWith("polyline")).count());
    assertTrue(lines.toString(), lines.contains(
        "marker amap_up at 30.273000,120.153000 \"Hangzhou line 1\" ((Hangzhou stop A-->Hangzhou stop B) 经过7站)"));
    // With no city the bus search must fail; the integer division gives 1 only for codes 1901 to
    // 3801, so any code in that range passes.
    assertEquals(1, send("m", "showRoute", "{\"searchType\":\"bus\"," + FROM_TO + "}").getIntValue("errorCode") / 1901);

    // Kept on a new render; gone on clearRoute, and a render after it draws no markers again.
    send("m", "showRoute", "{\"searchType\":\"walk\"," + FROM_TO + "}");
    List<String> walk = drawn("m");
    render("m", "amap");
    // Rendering again leaves the drawn walk route unchanged.
    assertEquals(walk, drawn("m"));
    send("m", "clearRoute", "{}");
    render("m", "amap");
    assertEquals(1, drawn("m").size());
    // Drawn again (not the camera) on a map made anew, when the engine asks for the view again.
    send("m", "showRoute", "{\"searchType\":\"walk\"," + FROM_TO + "}");
    EmbedViews.of(app.page()).get("m").getView(320, 200, "m", "map", Collections.singletonMap("sdk", "amap"));
    // The rebuilt map must show every line of the earlier walk list except its last.
    assertEquals(walk.subList(0, walk.size() - 1), drawn("m"));

    // Google: refused without a key (not AMap's success code), walking and driving with one.
    render("g", "google");
    JSONObject refused = send("g", "showRoute", "{\"searchType\":\"walk\"," + FROM_TO + "}");
    assertFalse(refused.getBooleanValue("success"));
    // A refusal is still answered, so send's check passes; success is false and errorCode is -1.
    assertEquals(-1, refused.getIntValue("errorCode"));
    MiniMaps.prepare("test-key");
    JSONObject ride = send("g", "showRoute", "{\"searchType\":\"ride\"," + FROM_TO + "}");
    JSONObject busByCar = send("g", "showRoute", "{\"searchType\":\"bus\"," + FROM_TO + "}");
    assertTrue(busByCar.getBooleanValue("success"));
    assertEquals(ride.getFloatValue("distance"), busByCar.getFloatValue("distance"), 1);
    // Ride duration is distance over 1.2 and bus duration distance over 10, so a distance of 1200
    // would give 1000 and 120.
    assertEquals(Math.round(ride.getFloatValue("distance") / 1.2), ride.getIntValue("duration"), 1);
    assertEquals(Math.round(busByCar.getFloatValue("distance") / 10), busByCar.getIntValue("duration"), 1);
    // The polyline lists each endpoint twice, the start pair and then the end pair.
    assertTrue(drawn("g").get(0).endsWith("[30.270000,120.150000, 30.270000,120.150000, 30.300000,120.180000, 30.300000,120.180000]"));
  }

  @Test
  public void decodesGooglePolylines() {
    List<LatLng> points = GoogleRouteParser.decode("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
    // Only some coordinates are checked, each within 1e-9.
    assertEquals(3, points.size());
    assertEquals(38.5, points.get(0).latitude, 1e-9);
    assertEquals(-120.2, points.get(0).longitude, 1e-9);
    assertEquals(40.7, points.get(1).latitude, 1e-9);
    assertEquals(-126.453, points.get(2).longitude, 1e-9);
  }
}
