package com.ralrira.smartmoto;

import android.content.Context;
import android.os.Looper;

import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.animation.IAnimation;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.BaseUrlTileProvider;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mapapi.map.TileOverlayOptions;
import com.google.android.gms.maps.MapsInitializer;

import java.net.MalformedURLException;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's -Dexample=map-sdk: the map SDK layer's objects that no page call reaches,
 * made through the map stand-in (RVAMap) as that layer would. A Google map sets Google Maps up
 * (MapsInitializerImpl) and moves a marker from -Dfrom to -Dto ("lat,lng") in -Dduration ms
 * (TranslateAnimation, a step each 16 ms). A Baidu map draws a polyline through -Dpoints (a JSON
 * array of [lat, lng]) with Baidu's polyline (PolylineImpl), hides and removes it, and lays tiles
 * from -Dtiles (a URL with {x}, {y} and {z}) through Baidu's tile options (TileOverlayOptionsImpl):
 * the tile (Web Mercator x/y) that holds -Dpoint at level -Dlevel, asked of the provider as the
 * map would when it shows that point at that level.
 */
final class MapSdkExample {

  private MapSdkExample() {
  }

  static void run(Context context) throws MalformedURLException {
    RVAMap google = new RVAMap(context, RVAMap.SDK_GOOGLE);
    System.out.println("Google map: Maps initialized " + MapsInitializer.isInitialized() + ", SDK "
        + google.getSDKVersion());
    double[] from = latLng(System.getProperty("from", "30.27,120.15"));
    double[] to = latLng(System.getProperty("to", "30.28,120.16"));
    RVMarker marker = google.addMarker(new RVMarkerOptions(google).position(new RVLatLng(google, from[0], from[1])));
    final boolean[] ended = new boolean[1];
    marker.translateTo(new RVLatLng(google, to[0], to[1]), Long.getLong("duration", 160),
        new IAnimation.IAnimationListener() {
          @Override
          public void onAnimationStart() {
            System.out.println("  animation start at " + marker.getPosition());
          }

          @Override
          public void onAnimationEnd() {
            System.out.println("  animation end at " + marker.getPosition());
            ended[0] = true;
          }
        });
    for (int frame = 1; !ended[0] && frame < 10000; frame++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
      if (!ended[0]) {
        System.out.println("  frame " + frame + ": " + marker.getPosition());
      }
    }

    RVAMap baidu = new RVAMap(context, RVAMap.SDK_BAIDU);
    List<RVLatLng> points = new ArrayList<>();
    JSONArray given = JSON.parseArray(System.getProperty("points", "[[30.27,120.15],[30.28,120.16],[30.29,120.15]]"));
    for (int i = 0; i < given.size(); i++) {
      points.add(new RVLatLng(baidu, given.getJSONArray(i).getDoubleValue(0), given.getJSONArray(i).getDoubleValue(1)));
    }
    RVPolyline polyline = baidu.addPolyline(points, "#537edc", null, 8, 0, false);
    System.out.println("Baidu map: " + polyline + " through " + polyline.getSDKPolyline().getClass().getSimpleName());
    polyline.getSDKPolyline().setVisible(false);
    System.out.println("  hidden: visible " + polyline.getSDKPolyline().isVisible());
    polyline.remove();
    System.out.println("  removed: " + ((com.baidu.mapapi.map.Polyline) polyline.getSDKPolyline().getSDKNode()).isRemoved());
    final String template = System.getProperty("tiles", "https://tiles.example/{z}/{x}/{y}.png");
    TileOverlayOptions options = (TileOverlayOptions) baidu.addTileOverlay(new ITileOverlayOptions.IUrlTileProvider() {
      @Override
      public URL getTileUrl(int x, int y, int zoom) {
        try {
          return new URL(template.replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y))
              .replace("{z}", String.valueOf(zoom)));
        } catch (MalformedURLException e) {
          return null;
        }
      }

      @Override
      public int getTileHeight() {
        return 256;
      }

      @Override
      public int getTileWidth() {
        return 256;
      }
    }, null, 2);
    BaseUrlTileProvider provider = (BaseUrlTileProvider) options.getTileProvider();
    double[] point = latLng(System.getProperty("point", "30.27,120.15"));
    int level = Integer.getInteger("level", 13);
    int x = (int) Math.floor((point[1] + 180) / 360 * (1 << level));
    double lat = Math.toRadians(point[0]);
    int y = (int) Math.floor((1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * (1 << level));
    String tile = level + "/" + x + "/" + y;
    System.out.println("  tiles: levels " + provider.getMinDisLevel() + "-" + provider.getMaxDisLevel() + ", "
        + provider.getTileWidth() + "x" + provider.getTileHeight() + ", tile " + tile + " at " + point[0] + "," + point[1]
        + ": " + (level < provider.getMinDisLevel() || level > provider.getMaxDisLevel() ? "none at this level"
        : provider.getTileUrl(x, y, level)));
  }

  private static double[] latLng(String text) {
    String[] parts = text.split(",");
    return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
  }
}
