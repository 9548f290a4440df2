// Stand-in for the Ariver map module's RVAMap: the map of one <map> view, over one map SDK (AMap,
// Google or Baidu). No map is rendered: it keeps what is drawn on it (markers, polylines, tile
// layers, the camera) so that it can be shown as text. The SDK objects come from the SDK's
// wrappers, as the map layer makes them (Baidu polylines and tile options, Google coordinates,
// start-up and marker animation).
package com.alibaba.ariver.commonability.map.sdk.api;

import android.content.Context;

import com.alibaba.ariver.commonability.map.sdk.api.model.ILatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.IPolyline;
import com.alibaba.ariver.commonability.map.sdk.api.model.ITileOverlayOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.PolylineImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.baidu.model.TileOverlayOptionsImpl;
import com.alibaba.ariver.commonability.map.sdk.impl.google.MapsInitializerImpl;

import java.util.ArrayList;
import java.util.List;

public class RVAMap {
    public static final String SDK_AMAP = "amap";
    public static final String SDK_GOOGLE = "google";
    public static final String SDK_BAIDU = "baidu";

    private final Context context;
    private final String sdk;
    private final List<RVMarker> markers = new ArrayList<>();
    private final List<RVPolyline> polylines = new ArrayList<>();
    private final List<Object> tileOverlays = new ArrayList<>();
    private RVCameraUpdate camera;
    private String sdkVersion = "";

    public RVAMap(Context context, String sdk) {
        this.context = context;
        this.sdk = sdk;
        if (SDK_GOOGLE.equals(sdk)) {
            IMapsInitializer<?> initializer = new MapsInitializerImpl();
            initializer.initialize(context);
            sdkVersion = initializer.getVersion();
        }
    }

    public Context getContext() {
        return context;
    }

    public String getSDK() {
        return sdk;
    }

    public boolean isGoogleMap() {
        return SDK_GOOGLE.equals(sdk);
    }

    public boolean isBaiduMap() {
        return SDK_BAIDU.equals(sdk);
    }

    public String getSDKVersion() {
        return sdkVersion;
    }

    public RVMarker addMarker(RVMarkerOptions options) {
        RVMarker marker = new RVMarker(this, options);
        markers.add(marker);
        return marker;
    }

    /** A polyline of the given points; colors, when given, colour each segment. */
    public RVPolyline addPolyline(List<RVLatLng> points, String color, List<String> colors, float width,
                                  int zIndex, boolean dotted) {
        IPolyline polyline = isBaiduMap() ? new PolylineImpl(new com.baidu.mapapi.map.Polyline())
                : new PlainPolyline();
        List<ILatLng> sdkPoints = new ArrayList<>();
        for (RVLatLng point : points) {
            sdkPoints.add(point.getSDKNode());
        }
        polyline.setPoints(sdkPoints);
        RVPolyline result = new RVPolyline(this, polyline, color, colors, width, zIndex, dotted);
        polylines.add(result);
        return result;
    }

    /** A tile layer: for Baidu through its tile options, else the provider as it is. */
    public Object addTileOverlay(ITileOverlayOptions.IUrlTileProvider urlProvider,
                                 ITileOverlayOptions.IBinaryTileProvider binaryProvider, float zIndex) {
        Object overlay;
        if (isBaiduMap()) {
            TileOverlayOptionsImpl options = new TileOverlayOptionsImpl();
            if (urlProvider != null) {
                options.tileProvider(urlProvider);
            } else {
                options.tileProvider(binaryProvider);
            }
            overlay = options.zIndex(zIndex).getSDKNode();
        } else {
            overlay = urlProvider != null ? urlProvider : binaryProvider;
        }
        tileOverlays.add(overlay);
        return overlay;
    }

    public void animateCamera(RVCameraUpdate update) {
        camera = update;
    }

    /** What the map shows now, a line each: the polylines and markers not removed, the camera. */
    public List<String> describe() {
        List<String> lines = new ArrayList<>();
        for (RVPolyline polyline : polylines) {
            if (!polyline.isRemoved()) {
                lines.add(polyline.toString());
            }
        }
        for (RVMarker marker : markers) {
            if (!marker.isRemoved()) {
                lines.add(marker.toString());
            }
        }
        if (camera != null) {
            lines.add(camera.toString());
        }
        return lines;
    }

    /** An AMap or Google polyline: the points, visible until removed. */
    private static class PlainPolyline implements IPolyline<Object> {
        private List<ILatLng> points = new ArrayList<>();
        private boolean visible = true;

        @Override
        public Object getSDKNode() {
            return this;
        }

        @Override
        public List<ILatLng> getPoints() {
            return points;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        @Override
        public void remove() {
            visible = false;
        }

        @Override
        public void setCustomTexture(com.alibaba.ariver.commonability.map.sdk.api.model.IBitmapDescriptor descriptor) {
        }

        @Override
        public void setPoints(List<ILatLng> points) {
            this.points = new ArrayList<>(points);
        }

        @Override
        public void setVisible(boolean visible) {
            this.visible = visible;
        }
    }
}
