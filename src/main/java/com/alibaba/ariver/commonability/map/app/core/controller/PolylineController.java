package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the page's polylines on the map.
 */
public class PolylineController extends H5MapController {
    public PolylineController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Draws each polyline that has two points or more. With colorList, the segments take its
     * colours in turn. keep: drawn for a route, which the route's own clear removes.
     */
    public List<RVPolyline> addPolyline(RVAMap map, List<Polyline> polylines, boolean keep) {
        List<RVPolyline> drawn = new ArrayList<>();
        for (Polyline polyline : polylines) {
            if (polyline.points == null || polyline.points.size() < 2) {
                continue;
            }
            List<RVLatLng> points = new ArrayList<>();
            for (Point point : polyline.points) {
                points.add(new RVLatLng(map, point.latitude, point.longitude));
            }
            drawn.add(map.addPolyline(points, polyline.color, polyline.colorList, polyline.width, polyline.zIndex,
                    polyline.dottedLine));
        }
        return drawn;
    }

    public List<RVPolyline> toAdapterPolylines(List<RVPolyline> polylines) {
        return polylines;
    }
}
