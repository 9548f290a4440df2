package com.ralrira.smartmoto;

import com.alibaba.ariver.commonability.map.MapProxyPool;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.engine.api.embedview.IEmbedView;
import com.alibaba.ariver.engine.common.embedview.EmbedViews;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.UncheckedIOException;

import directions.DirectionsServer;

/**
 * The host's side of the mini-program maps, for the start command and the tests: Google's
 * Directions replacement (stubs/directions) on this machine behind the setting
 * google.directions.url, the host app's Google Maps key (-DgoogleKey, none by default), and what
 * each map view of the page shows after a call to it.
 */
public class MiniMaps {
  private static DirectionsServer directions;

  public static synchronized void prepare(String googleKey) {
    if (directions == null) {
      try {
        directions = DirectionsServer.start();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
      System.setProperty("google.directions.url", directions.url());
    }
    MapProxyPool.INSTANCE.googleEmbedMapService.set(googleKey == null ? null : context -> googleKey);
  }

  /** After a render of or a call to an embed view: what its map shows. */
  public static void afterAction(MiniApp app, String action, JSONObject params) {
    if (!"NBComponent.sendMessage".equals(action) && !"NBComponent.render".equals(action)) {
      return;
    }
    IEmbedView view = EmbedViews.of(app.page()).get(params.getString("viewId"));
    if (view instanceof H5MapContainer) {
      H5MapContainer map = (H5MapContainer) view;
      System.out.println("  map " + params.getString("viewId") + " (" + map.getMap().getSDK() + "):");
      for (String line : map.getMap().describe()) {
        System.out.println("    " + line);
      }
    }
  }
}
