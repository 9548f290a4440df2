/*
 * Draws a route from the AMap route search service on an embedded map and sends the outcome to a
 * JavaScript bridge callback. setEnv stores the map, the input JSON, the start and end points and
 * the callback. showRoute then picks a walk, drive, bus or ride search from "searchType" and
 * starts it asynchronously. Its listener clears the previous route and passes the result to the
 * matching *RouteSearched method. That method builds Polyline data through initPolyline, draws it
 * through the container's polylineController, keeps both the drawn lines and the data for
 * clearRoute and restoreRoute, then adds markers and zooms the camera.
 */
package com.alibaba.ariver.commonability.map.app.core.controller;

import android.content.Context;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.alibaba.ariver.commonability.map.R;
import com.alibaba.ariver.commonability.map.app.bridge.H5JsCallback;
import com.alibaba.ariver.commonability.map.app.data.Point;
import com.alibaba.ariver.commonability.map.app.data.Polyline;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.app.utils.H5MapUtils;
import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.commonability.map.sdk.api.RVCameraUpdateFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVBitmapDescriptorFactory;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLng;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVLatLngBounds;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarker;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVMarkerOptions;
import com.alibaba.ariver.commonability.map.sdk.api.model.RVPolyline;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RailwayStationItem;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteRailwayItem;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.TMC;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.amap.api.services.route.WalkStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds per-route state (markers, saved polylines, transfer points) between a search result and
 * the next clearRoute, so one instance shows one route at a time.
 */
public class RouteSearchHelper extends H5MapController {
    private static final String TAG = "RVEmbedMapView";
    /**
     * Fallback for both line width and icon width when the input JSON has no "routeWidth" or
     * "iconWidth".
     */
    protected static final float ROUTE_WIDTH = 8f;
    protected RVAMap mAMap;
    protected Context mContext;
    protected RVMarker mDownMarker;
    protected RVMarker mEndMarker;
    /**
     * Set by setEnv from "endLat"/"endLng"; used as the search destination, the end marker, the
     * last connector point and a zoom bound.
     */
    protected WGS.LatLng mEndPoint;
    /**
     * Boarding point of the first bus or railway step in a bus route; reset to null by clearRoute
     * and used as the key for the up marker's title lookup.
     */
    protected WGS.LatLng mFirstUpPoint;
    protected JSONObject mInputData;
    protected H5JsCallback mJsCallback;
    /**
     * Alighting point of the last bus or railway step, because each such step overwrites it in
     * step order.
     */
    protected WGS.LatLng mLastDownPoint;
    protected RVMarker mStartMarker;
    protected WGS.LatLng mStartPoint;
    protected RVMarker mUpMarker;
    /**
     * Map objects returned by polylineController; clearRoute removes each of them from the map,
     * and zoomToSpan reads their points to fit the camera.
     */
    protected List<RVPolyline> mSavedPolylines = new ArrayList<>(1);
    /**
     * Plain data of the last drawn route; restoreRoute redraws from this list, and clearRoute
     * empties it, so a restore after clearRoute draws no lines.
     */
    protected List<com.alibaba.ariver.commonability.map.app.data.Polyline> mSavedPolylinesData = new ArrayList<>(1);
    /**
     * Transfer coordinates collected in step order while a bus route is parsed; the same point can
     * be added more than once, for example as the end of one connector and as the start of the
     * next bus line.
     */
    protected List<WGS.LatLng> mSavedSwitchPointData = new ArrayList<>(1);
    /**
     * Marker title and snippet per coordinate; a lookup only hits when the queried WGS.LatLng is
     * equal, by its equals and hashCode, to the stored key.
     */
    protected Map<WGS.LatLng, Pair<String, String>> mSavedSwitchPointDataMap = new HashMap<>(1);
    protected List<RVMarker> mThroughPointMarkerList = new ArrayList<>();
    protected List<RVMarker> mSwitchPointMarkerList = new ArrayList<>();

    public RouteSearchHelper(H5MapContainer container) {
        super(container);
    }

    /**
     * Builds a solid two-point line; both points must be non-null because the log line already
     * reads their coordinates.
     */
    public Polyline addBusPolyLineByLatLonPoints(WGS.LatLng pointFrom, WGS.LatLng pointTo) {
        RVLogger.d(TAG,
            "addBusPolyLineByLatLonPoints pointFrom = " + pointFrom.getLatitude() + "," + pointFrom.getLongitude() + " pointTo:"
                + pointTo.getLatitude() + "," + pointTo.getLongitude());
        Polyline polyline = initPolyline();
        polyline.points.add(convertToPoint(pointFrom));
        polyline.points.add(convertToPoint(pointTo));
        return polyline;
    }

    /**
     * Converts and appends every point in order; a null source list adds nothing instead of
     * throwing.
     */
    public void addPointsToPolyline(List<Point> points, List<LatLonPoint> latLonPoints) {
        if (latLonPoints != null) {
            for (LatLonPoint latLonPoint : latLonPoints) {
                points.add(convertToPoint(latLonPoint));
            }
        }
    }

    /**
     * Joins the departure stop, every via stop and the arrival stop in that order, so the line
     * runs straight from station to station; getViastops must return a non-null list because
     * addAll rejects null.
     */
    public Polyline addRailwayStep(RouteRailwayItem routeRailwayItem) {
        ArrayList<RailwayStationItem> allStops = new ArrayList<>();
        allStops.add(routeRailwayItem.getDeparturestop());
        allStops.addAll(routeRailwayItem.getViastops());
        allStops.add(routeRailwayItem.getArrivalstop());
        ArrayList<LatLonPoint> points = new ArrayList<>();
        for (RailwayStationItem stationItem : allStops) {
            points.add(stationItem.getLocation());
        }
        return addBusPolyLineByLatLonPoints(points);
    }

    /**
     * Does nothing when markers are hidden or either endpoint is missing; otherwise it creates new
     * start and end markers and stores them in the fields that clearRoute removes.
     */
    public void addStartAndEndMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addStartAndEndMarker");
            return;
        }
        RVLogger.d(TAG, "addStartAndEndMarker");
        if (mStartPoint == null || mEndPoint == null) {
            RVLogger.d(TAG, "addStartAndEndMarker 起点或终点为null");
            return;
        }
        mStartMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()))
            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_start)));
        mEndMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
                .position(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()))
            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_end)));
    }

    /**
     * Places one marker per non-null saved transfer point, using the stored title and snippet when
     * the point is a key in mSavedSwitchPointDataMap and a localized default title with an empty
     * snippet otherwise.
     */
    public void addSwitchPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addSwitchPointMarker");
            return;
        }
        // The application context is only used to load localized titles; when it is null, the
        // built-in literal is used instead.
        Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        List<WGS.LatLng> switchPointData = mSavedSwitchPointData;
        if (switchPointData == null || switchPointData.size() <= 0) {
            return;
        }
        mSwitchPointMarkerList.clear();
        for (int i = 0; i < switchPointData.size(); i++) {
            WGS.LatLng latLng = switchPointData.get(i);
            if (latLng != null) {
                // For example, the first point of a bus line was stored with the line name and
                // getBusSnippet text, so a marker there shows that name; a walk-end point with no
                // entry gets the default title.
                boolean containsKey = mSavedSwitchPointDataMap.containsKey(latLng);
                String title =
                    containsKey ? mSavedSwitchPointDataMap.get(latLng).first : ((applicationContext == null) ? "换乘点" : applicationContext.getResources().getString(R.string.mriver_transfer_point));
                String snippet = containsKey ? mSavedSwitchPointDataMap.get(latLng).second : "";
                mSwitchPointMarkerList.add(mAMap.addMarker(new RVMarkerOptions(mAMap)
                        .position(new RVLatLng(mAMap, latLng.getLatitude(), latLng.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_switch))
                    .title(title).snippet(snippet)));
            }
        }
    }

    /**
     * Reads the through points again from mInputData on each call, so the markers follow the input
     * JSON rather than the route actually returned by the search.
     */
    public void addThroughPointMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addThroughPointMarker");
            return;
        }
        List<WGS.LatLng> throughPoints = getThroughPoints(mInputData);
        if (throughPoints == null || throughPoints.size() <= 0) {
            return;
        }
        mThroughPointMarkerList.clear();
        for (int i = 0; i < throughPoints.size(); i++) {
            WGS.LatLng latLng = throughPoints.get(i);
            if (latLng != null) {
                mThroughPointMarkerList.add(mAMap.addMarker(new RVMarkerOptions(mAMap)
                        .position(new RVLatLng(mAMap, latLng.getLatitude(), latLng.getLongitude()))
                    .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_through))));
            }
        }
    }

    /**
     * Lets the check* connector methods return null when two segments already meet, so nothing is
     * added for a zero-length gap.
     */
    public void addToPolylinesIfNotNull(List<com.alibaba.ariver.commonability.map.app.data.Polyline> list, com.alibaba.ariver.commonability.map.app.data.Polyline polyline) {
        if (polyline != null) {
            list.add(polyline);
        }
    }

    /**
     * Needs both mFirstUpPoint and mLastDownPoint, which only busRouteSearched sets; after a walk,
     * ride or drive route both are null and no markers are added.
     */
    public void addUpAndDownMarker() {
        if (!isShowMarkers()) {
            RVLogger.d(TAG, "showMarkers is false for addUpAndDownMarker");
            return;
        }
        RVLogger.d(TAG, "addUpAndDownMarker");
        if (mFirstUpPoint == null || mLastDownPoint == null) {
            RVLogger.d(TAG, "addUpAndDownMarker 上下车位置null");
            return;
        }
        Context applicationContext = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
        // The titles are looked up by the exact boarding and alighting coordinates, which
        // busRouteSearched also used as keys for bus-line and railway titles.
        boolean upContainsKey = mSavedSwitchPointDataMap.containsKey(mFirstUpPoint);
        String upTitle = upContainsKey ? mSavedSwitchPointDataMap.get(mFirstUpPoint).first
            : ((applicationContext == null) ? "上车点" : applicationContext.getResources().getString(R.string.mriver_pickup));
        String upSnippet = upContainsKey ? mSavedSwitchPointDataMap.get(mFirstUpPoint).second : "";
        boolean downContainsKey = mSavedSwitchPointDataMap.containsKey(mLastDownPoint);
        String downTitle = downContainsKey ? mSavedSwitchPointDataMap.get(mLastDownPoint).first
            : ((applicationContext == null) ? "下车点" : applicationContext.getResources().getString(R.string.mriver_dropoff));
        String downSnippet = downContainsKey ? mSavedSwitchPointDataMap.get(mLastDownPoint).second : "";
        mUpMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
            .position(new RVLatLng(mAMap, mFirstUpPoint.getLatitude(), mFirstUpPoint.getLongitude()))
            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_up)).title(upTitle).snippet(upSnippet));
        mDownMarker = mAMap.addMarker(new RVMarkerOptions(mAMap)
            .position(new RVLatLng(mAMap, mLastDownPoint.getLatitude(), mLastDownPoint.getLongitude()))
            .icon(RVBitmapDescriptorFactory.fromResource(mAMap, R.drawable.amap_down)).title(downTitle)
            .snippet(downSnippet));
    }

    /**
     * Same as the two-point bus line but dotted, which is how every walking connector is drawn.
     */
    public Polyline addWalkPolyLineByLatLonPoints(WGS.LatLng pointFrom, WGS.LatLng pointTo) {
        RVLogger.d(TAG, "addWalkPolyLineByLatLonPoints");
        Polyline polyline = initPolyline();
        polyline.points.add(convertToPoint(pointFrom));
        polyline.points.add(convertToPoint(pointTo));
        polyline.dottedLine = true;
        return polyline;
    }

    /**
     * Makes one dotted polyline per walk step rather than one merged line, so gaps between steps
     * stay visible; walkSteps must be non-null and each step must have a non-null polyline.
     */
    public List<com.alibaba.ariver.commonability.map.app.data.Polyline> addWalkPolyLinesByWalkSteps(
        List<WalkStep> walkSteps) {
        RVLogger.d(TAG, "addWalkPolyLinesByWalkSteps");
        List<com.alibaba.ariver.commonability.map.app.data.Polyline> list = new ArrayList<>();
        for (WalkStep step : walkSteps) {
            List<LatLonPoint> polyline = step.getPolyline();
            Polyline initPolyLine = initPolyline();
            initPolyLine.dottedLine = true;
            for (LatLonPoint latLonPoint : polyline) {
                initPolyLine.points.add(convertToPoint(latLonPoint));
            }
            list.add(initPolyLine);
        }
        return list;
    }

    /**
     * Draws only the first bus path. For each step it first inserts connectors toward the next
     * step, then draws the step's own walk, bus, railway and taxi parts, and records transfer
     * points with their titles. Markers come next, and the bridge is told the path's distance and
     * duration.
     */
    public void busRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        RVLogger.d(TAG, "busRouteSearched errorCode = " + errorCode);
        float mDistance = 0;
        float mDuration = 0;
        boolean isSuccess = false;
        // Any other error code, or a null result, skips drawing and reports failure with that
        // code.
        if (errorCode == 1000 && busRouteResult != null) {
            try {
                if (busRouteResult.getPaths() != null && busRouteResult.getPaths().size() > 0) {
                    BusPath busPath = busRouteResult.getPaths().get(0);
                    if (busPath != null) {
                        // isSuccess is set before drawing starts, so if an exception is thrown
                        // later while drawing, the report still says success with the distance and
                        // duration already added.
                        isSuccess = true;
                        mDistance += busPath.getDistance();
                        mDuration += busPath.getDuration();
                        List<com.alibaba.ariver.commonability.map.app.data.Polyline> polylines = new ArrayList<>(1);
                        List<BusStep> steps = busPath.getSteps();
                        boolean findFirstUp = false;
                        // The index loop is used instead of for-each because the connectors need
                        // to look ahead at steps[i + 1].
                        for (int i = 0; i < steps.size(); i++) {
                            BusStep busStep = steps.get(i);
                            // Only steps that have a successor take the lookahead branches; the
                            // last step can only get its own walk-to-bus connector.
                            if (i < steps.size() - 1) {
                                BusStep nextStep = steps.get(i + 1);
                                // A step that walks and then rides a bus gets a dotted link from
                                // the walk's last point to the bus line's first point, and that
                                // boarding point is recorded as a transfer.
                                if (busStep.getWalk() != null && busStep.getBusLine() != null) {
                                    addToPolylinesIfNotNull(polylines, checkWalkToBusline(busStep));
                                    mSavedSwitchPointData.add(getFirstBuslinePoint(busStep));
                                }
                                // A bus followed directly by another bus with no walk in between
                                // gets a solid link between the two lines, and both ends are
                                // recorded as transfers.
                                if (busStep.getBusLine() != null
                                    && (nextStep.getWalk() == null && nextStep.getBusLine() != null)) {
                                    addToPolylinesIfNotNull(polylines, checkBusEndToNextBusStart(busStep, nextStep));
                                    mSavedSwitchPointData.add(getLastBuslinePoint(busStep));
                                    mSavedSwitchPointData.add(getFirstBuslinePoint(nextStep));
                                }
                                // Bus to a non-empty walk: dotted link from the bus line's last
                                // point to the next walk's first point, and the alighting point is
                                // recorded.
                                if (busStep.getBusLine() != null && nextStep.getWalk() != null
                                    && nextStep.getWalk().getSteps().size() > 0) {
                                    addToPolylinesIfNotNull(polylines, checkBusLineToNextWalk(busStep, nextStep));
                                    mSavedSwitchPointData.add(getLastBuslinePoint(busStep));
                                }
                                // Bus to railway: dotted link to the departure station, and both
                                // the alighting point and the station are recorded.
                                if (busStep.getBusLine() != null && nextStep.getRailway() != null) {
                                    addToPolylinesIfNotNull(polylines, checkBusLineToNextRailway(busStep, nextStep));
                                    mSavedSwitchPointData.add(getLastBuslinePoint(busStep));
                                    mSavedSwitchPointData.add(convertToLatLng(nextStep.getRailway().getDeparturestop().getLocation()));
                                }
                                // Railway to a non-empty walk: dotted link from the arrival
                                // station to the walk's first point.
                                if (nextStep.getWalk() != null && nextStep.getWalk().getSteps().size() > 0
                                    && busStep.getRailway() != null) {
                                    addToPolylinesIfNotNull(polylines, checkRailwayToNextWalk(busStep, nextStep));
                                    mSavedSwitchPointData.add(convertToLatLng(busStep.getRailway().getArrivalstop().getLocation()));
                                }
                                // Railway to railway: dotted link from one arrival station to the
                                // next departure station, both recorded as transfers.
                                if (nextStep.getRailway() != null && busStep.getRailway() != null) {
                                    addToPolylinesIfNotNull(polylines, checkRailwayToNextRailway(busStep, nextStep));
                                    mSavedSwitchPointData.add(convertToLatLng(busStep.getRailway().getArrivalstop().getLocation()));
                                    mSavedSwitchPointData.add(convertToLatLng(nextStep.getRailway().getDeparturestop().getLocation()));
                                }
                                // Railway to taxi: dotted link from the arrival station to the
                                // taxi origin.
                                if (busStep.getRailway() != null && nextStep.getTaxi() != null) {
                                    addToPolylinesIfNotNull(polylines, checkRailwayToNextTaxi(busStep, nextStep));
                                    mSavedSwitchPointData.add(convertToLatLng(busStep.getRailway().getArrivalstop().getLocation()));
                                    mSavedSwitchPointData.add(convertToLatLng(nextStep.getTaxi().getOrigin()));
                                }
                            } else if (busStep.getWalk() != null && busStep.getBusLine() != null) {
                                addToPolylinesIfNotNull(polylines, checkWalkToBusline(busStep));
                                mSavedSwitchPointData.add(getFirstBuslinePoint(busStep));
                            }
                            // A step's own walk is drawn as dotted lines per walk step; a step
                            // with no walk, bus, railway or taxi falls back to one dotted straight
                            // line from the route start to the route end.
                            if (busStep.getWalk() != null && busStep.getWalk().getSteps().size() > 0) {
                                List<com.alibaba.ariver.commonability.map.app.data.Polyline> list = addWalkPolyLinesByWalkSteps(busStep.getWalk().getSteps());
                                polylines.addAll(list);
                            } else if (busStep.getBusLine() == null && busStep.getRailway() == null && busStep.getTaxi() == null) {
                                RVLogger.d(TAG, "无规划信息，直接连接起点和终点");
                                addToPolylinesIfNotNull(polylines, addWalkPolyLineByLatLonPoints(mStartPoint, mEndPoint));
                            }
                            // The first bus or railway point found sets mFirstUpPoint once,
                            // guarded by findFirstUp, while mLastDownPoint is overwritten by every
                            // bus or railway step, so it ends at the last one.
                            if (busStep.getBusLine() != null) {
                                RouteBusLineItem busLine = busStep.getBusLine();
                                if (!findFirstUp) {
                                    List<LatLonPoint> points = busLine.getPolyline();
                                    if (points != null && points.size() > 0) {
                                        mFirstUpPoint = convertToLatLng(points.get(0));
                                        findFirstUp = true;
                                    }
                                }
                                mLastDownPoint = getLastBuslinePoint(busStep);
                                polylines.add(addBusPolyLineByLatLonPoints(busLine.getPolyline()));
                                // When the bus ride is the final step, a dotted line closes the
                                // gap from the last stop to the destination.
                                if (i == steps.size() - 1) {
                                    polylines.add(
                                        addWalkPolyLineByLatLonPoints(getLastBuslinePoint(busStep), mEndPoint));
                                }
                                // Titles are keyed by the first point of the bus-line polyline,
                                // where the switch and up points are taken from.
                                mSavedSwitchPointDataMap.put(getFirstBuslinePoint(busStep),
                                    new Pair<>(busLine.getBusLineName(), getBusSnippet(busLine)));
                            }
                            // Fetched on every step, but only used below to build localized
                            // railway and taxi titles, with the literal fallbacks when it is null.
                            Context context = RVProxy.get(RVEnvironmentService.class).getApplicationContext();
                            if (busStep.getRailway() != null) {
                                RouteRailwayItem railwayItem = busStep.getRailway();
                                // Shares findFirstUp with the bus branch, so whichever mode comes
                                // first in the path supplies the boarding point.
                                if (!findFirstUp) {
                                    mFirstUpPoint = convertToLatLng(railwayItem.getDeparturestop().getLocation());
                                    findFirstUp = true;
                                }
                                mLastDownPoint = convertToLatLng(railwayItem.getArrivalstop().getLocation());
                                polylines.add(addRailwayStep(busStep.getRailway()));
                                if (i == steps.size() - 1) {
                                    polylines.add(addWalkPolyLineByLatLonPoints(
                                        convertToLatLng(railwayItem.getArrivalstop().getLocation()), mEndPoint));
                                }
                                String pickUpTitle = context == null ? "上车" : context.getResources()
                                    .getString(R.string.mriver_pickup_action);
                                String dropTitle = context == null ? "下车" : context.getResources()
                                    .getString(R.string.mriver_dropoff_action);
                                // Both stations are keyed by coordinate with the station name plus
                                // the pickup or drop-off word as title and the train name as
                                // snippet; the up, down and transfer markers then find these
                                // titles.
                                mSavedSwitchPointDataMap.put(convertToLatLng(railwayItem.getDeparturestop().getLocation()),
                                    new Pair<>(railwayItem.getDeparturestop().getName() + pickUpTitle,
                                        railwayItem.getName()));
                                mSavedSwitchPointDataMap.put(convertToLatLng(railwayItem.getArrivalstop().getLocation()),
                                    new Pair<>(railwayItem.getArrivalstop().getName() + dropTitle, railwayItem.getName()));
                            }
                            if (busStep.getTaxi() != null) {
                                String pickUpTitle = context == null ? "打车" : context.getResources()
                                    .getString(R.string.mriver_call_taxi);
                                String dropTitle = context == null ? "到终点" : context.getResources()
                                    .getString(R.string.mriver_to_destination);
                                // A taxi leg is drawn as one solid straight line from origin to
                                // destination; its title combines the taxi's getmSname value with
                                // the localized call-taxi text.
                                polylines.add(addBusPolyLineByLatLonPoints(convertToLatLng(busStep.getTaxi().getOrigin()),
                                    convertToLatLng(busStep.getTaxi().getDestination())));
                                mSavedSwitchPointDataMap.put(convertToLatLng(busStep.getTaxi().getOrigin()),
                                    new Pair<>(busStep.getTaxi().getmSname() + pickUpTitle, dropTitle));
                            }
                        }
                        // Draws all collected polylines in one call and keeps the returned map
                        // lines for later removal and zooming.
                        mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                            mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                        // The data list is replaced rather than appended, so restoreRoute only
                        // knows about the latest route.
                        mSavedPolylinesData.clear();
                        mSavedPolylinesData.addAll(polylines);
                        addStartAndEndMarker();
                        addUpAndDownMarker();
                        // Up and down points get their own markers, so they are taken out of the
                        // transfer list; List.remove drops only the first equal entry, so a point
                        // added twice, e.g. as both a connector end and a bus start, still gets a
                        // transfer marker.
                        mSavedSwitchPointData.remove(mFirstUpPoint);
                        mSavedSwitchPointData.remove(mLastDownPoint);
                        addSwitchPointMarker();
                        zoomToSpan();
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        // Runs on every path, including a rejected error code or a null result, so the JavaScript
        // side always gets one answer per result callback.
        reportResult(isSuccess, mDistance, mDuration, errorCode);
    }

    /**
     * Returns a solid connector only when the last point of the current bus line differs from the
     * first point of the next one; equal points give null. Both bus lines need non-empty
     * polylines.
     */
    public Polyline checkBusEndToNextBusStart(BusStep currentSearchedBusLine, BusStep nextSearchedBusLine) {
        RVLogger.d(TAG, "checkBusEndToNextBusStart");
        WGS.LatLng lastBusPoint = getLastBuslinePoint(currentSearchedBusLine);
        WGS.LatLng firstBusPoint = getFirstBuslinePoint(nextSearchedBusLine);
        if (!lastBusPoint.equals(firstBusPoint)) {
            RVLogger.d(TAG, "checkBusEndToNextBusStart connect");
            return addBusPolyLineByLatLonPoints(lastBusPoint, firstBusPoint);
        }
        return null;
    }

    /**
     * Dotted connector from the bus line end to the next step's departure station; null when they
     * coincide.
     */
    public Polyline checkBusLineToNextRailway(BusStep currentSearchedBusLine, BusStep nextSearchedWalk) {
        RVLogger.d(TAG, "checkBusLineToNextRailway");
        WGS.LatLng lastBusPoint = getLastBuslinePoint(currentSearchedBusLine);
        WGS.LatLng firtstWalkPoint = convertToLatLng(nextSearchedWalk.getRailway().getDeparturestop().getLocation());
        if (!lastBusPoint.equals(firtstWalkPoint)) {
            RVLogger.d(TAG, "checkBusLineToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(lastBusPoint, firtstWalkPoint);
        }
        return null;
    }

    /**
     * Dotted connector from the bus line end to the next walk's first point; the next walk must
     * have at least one step with a non-empty polyline.
     */
    public Polyline checkBusLineToNextWalk(BusStep currentSearchedBusLine, BusStep nextSearchedWalk) {
        RVLogger.d(TAG, "checkBusLineToNextWalk");
        WGS.LatLng lastBusPoint = getLastBuslinePoint(currentSearchedBusLine);
        WGS.LatLng firtstWalkPoint = getFirstWalkPoint(nextSearchedWalk);
        if (!lastBusPoint.equals(firtstWalkPoint)) {
            RVLogger.d(TAG, "checkBusLineToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(lastBusPoint, firtstWalkPoint);
        }
        return null;
    }

    /**
     * For walk routes, closes gaps between consecutive steps: e.g. a step ending at A and the next
     * starting at B ≠ A adds A then B, so the line is drawn through the gap. A null step (the
     * first iteration) or a step with no points adds nothing.
     */
    public void checkDistanceToNextStep(List<Point> points, WalkStep currentStep, WalkStep nextStep) {
        if (currentStep == null || nextStep == null) {
            return;
        }
        LatLonPoint lastWalkPoint = getLastWalkPoint(currentStep);
        LatLonPoint firstWalkPoint = getFirstWalkPoint(nextStep);
        if (lastWalkPoint != null && firstWalkPoint != null && !lastWalkPoint.equals(firstWalkPoint)) {
            points.add(convertToPoint(lastWalkPoint));
            points.add(convertToPoint(firstWalkPoint));
        }
    }

    /**
     * Dotted connector between the arrival station of one train and the departure station of the
     * next; null when they are the same point.
     */
    public Polyline checkRailwayToNextRailway(BusStep currentSearchedBusLine, BusStep nextSearchedWalk) {
        RVLogger.d(TAG, "checkRailwayToNextRailway");
        WGS.LatLng lastBusPoint = convertToLatLng(currentSearchedBusLine.getRailway().getArrivalstop().getLocation());
        WGS.LatLng firtstWalkPoint = convertToLatLng(nextSearchedWalk.getRailway().getDeparturestop().getLocation());
        if (!lastBusPoint.equals(firtstWalkPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextRailway connect");
            return addWalkPolyLineByLatLonPoints(lastBusPoint, firtstWalkPoint);
        }
        return null;
    }

    /**
     * Dotted connector from the arrival station to the taxi origin; null when they coincide.
     */
    public Polyline checkRailwayToNextTaxi(BusStep currentSearchedBusLine, BusStep nextSearchedWalk) {
        RVLogger.d(TAG, "checkRailwayToNextTaxi");
        WGS.LatLng lastBusPoint = convertToLatLng(currentSearchedBusLine.getRailway().getArrivalstop().getLocation());
        WGS.LatLng firtstWalkPoint = convertToLatLng(nextSearchedWalk.getTaxi().getOrigin());
        if (!lastBusPoint.equals(firtstWalkPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextTaxi connect");
            return addWalkPolyLineByLatLonPoints(lastBusPoint, firtstWalkPoint);
        }
        return null;
    }

    /**
     * Dotted connector from the arrival station to the next walk's first point; the walk must have
     * at least one step with a non-empty polyline.
     */
    public Polyline checkRailwayToNextWalk(BusStep currentSearchedBusLine, BusStep nextSearchedWalk) {
        RVLogger.d(TAG, "checkRailwayToNextWalk");
        WGS.LatLng lastBusPoint = convertToLatLng(currentSearchedBusLine.getRailway().getArrivalstop().getLocation());
        WGS.LatLng firtstWalkPoint = getFirstWalkPoint(nextSearchedWalk);
        if (!lastBusPoint.equals(firtstWalkPoint)) {
            RVLogger.d(TAG, "checkRailwayToNextWalk connect");
            return addWalkPolyLineByLatLonPoints(lastBusPoint, firtstWalkPoint);
        }
        return null;
    }

    /**
     * Connects a step's own walk to the bus line in the same step. An empty walk returns null
     * early, because getLastWalkPoint(BusStep) would otherwise index an empty list.
     */
    public Polyline checkWalkToBusline(BusStep currentSearchedWalk) {
        RVLogger.d(TAG, "checkWalkToBusline");
        if (currentSearchedWalk.getWalk().getSteps().isEmpty()) {
            return null;
        }
        WGS.LatLng lastWalkPoint = getLastWalkPoint(currentSearchedWalk);
        WGS.LatLng firstBusPoint = getFirstBuslinePoint(currentSearchedWalk);
        if (!lastWalkPoint.equals(firstBusPoint)) {
            RVLogger.d(TAG, "checkWalkToBusline connect");
            return addWalkPolyLineByLatLonPoints(lastWalkPoint, firstBusPoint);
        }
        return null;
    }

    /**
     * Removes everything drawn for the current route and resets the parsed state, so the next
     * result starts from empty lists and null up/down points; calling it twice is harmless because
     * every marker field is null-checked and the lists are simply empty.
     */
    public void clearRoute() {
        RVLogger.d(TAG, "clearRoute size = " + mSavedPolylines.size());
        // The removal loop must run before the list is cleared, since after clear nothing would
        // remove those lines from the map.
        for (RVPolyline RVPolyline : mSavedPolylines) {
            RVPolyline.remove();
        }
        mSavedPolylines.clear();
        mSavedSwitchPointData.clear();
        mSavedSwitchPointDataMap.clear();
        mSavedPolylinesData.clear();
        mFirstUpPoint = null;
        mLastDownPoint = null;
        if (mStartMarker != null) {
            mStartMarker.remove();
            mStartMarker = null;
        }
        if (mEndMarker != null) {
            mEndMarker.remove();
            mEndMarker = null;
        }
        if (mUpMarker != null) {
            mUpMarker.remove();
            mUpMarker = null;
        }
        if (mDownMarker != null) {
            mDownMarker.remove();
            mDownMarker = null;
        }

        for (RVMarker marker : mThroughPointMarkerList) {
            marker.remove();
        }
        mThroughPointMarkerList.clear();
        for (RVMarker marker : mSwitchPointMarkerList) {
            marker.remove();
        }
        mSwitchPointMarkerList.clear();
    }

    /**
     * Converts between the search SDK's point type and the map's WGS.LatLng; the argument must be
     * non-null.
     */
    public WGS.LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new WGS.LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public LatLonPoint convertToLatLonPoint(WGS.LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Always returns a new list, empty for null or empty input, so the drive query gets a list
     * even without through points.
     */
    public List<LatLonPoint> convertToLatLonPoints(List<WGS.LatLng> latLngs) {
        List<LatLonPoint> resultList = new ArrayList<>();
        if (latLngs == null || latLngs.size() == 0) {
            return resultList;
        }
        for (WGS.LatLng latlng : latLngs) {
            resultList.add(convertToLatLonPoint(latlng));
        }
        return resultList;
    }

    /**
     * Converts a search SDK point into the Polyline data point used by the drawing layer.
     */
    public Point convertToPoint(LatLonPoint latLonPoint) {
        return new Point(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    /**
     * Draws only the first drive path, colouring it by traffic when TMC data exists, and adds
     * start, end and through-point markers before reporting.
     */
    public void driveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
        RVLogger.d(TAG, "driveRouteSearched errorCode = " + errorCode);
        float mDistance = 0;
        float mDuration = 0;
        boolean isSuccess = false;
        if (errorCode == 1000 && driveRouteResult != null) {
            try {
                if (driveRouteResult.getPaths() != null && driveRouteResult.getPaths().size() > 0) {
                    DrivePath drivePath = driveRouteResult.getPaths().get(0);
                    if (drivePath != null) {
                        isSuccess = true;
                        mDistance += drivePath.getDistance();
                        mDuration += drivePath.getDuration();
                        List<Polyline> polylines = new ArrayList<>(1);
                        Polyline colourfulPolyline = null;
                        Polyline singleColorPolyline = null;
                        // In dash mode, the stretches from the start point to the road and from
                        // the road to the end point are drawn as two separate dotted lines, placed
                        // before the main line in the list; otherwise those stretches are part of
                        // the main line.
                        if (mMapContainer.configController.isShowRouteWithDash()) {
                            colourfulPolyline = initPolyline();
                            singleColorPolyline = initPolyline();

                            colourfulPolyline.dottedLine = true;
                            singleColorPolyline.dottedLine = true;
                            polylines.add(colourfulPolyline);
                            polylines.add(singleColorPolyline);
                        }
                        Polyline drivePolyline = initPolyline();
                        polylines.add(drivePolyline);

                        List<Point> latLngs = new ArrayList<Point>();

                        List<DriveStep> driveSteps = drivePath.getSteps();

                        List<LatLonPoint> latLonPoints = new ArrayList<>();

                        List<TMC> tmcs = new ArrayList<TMC>();

                        // When driveSteps is null, drivePolyline stays empty but is still drawn
                        // and saved.
                        if (driveSteps != null) {
                            for (DriveStep step : driveSteps) {
                                List<LatLonPoint> latLonPointsItem = step.getPolyline();
                                latLonPoints.addAll(latLonPointsItem);
                                List<TMC> tmcsItem = step.getTMCs();
                                tmcs.addAll(tmcsItem);
                            }

                            // Without traffic data, the main line is just the start, every step
                            // point and the end, with an empty colorList, so the single route
                            // colour applies.
                            if (tmcs.isEmpty()) {
                                if (colourfulPolyline != null) {
                                    colourfulPolyline.points.add(convertToPoint(mStartPoint));
                                    colourfulPolyline.points.add(convertToPoint(latLonPoints.get(0)));
                                } else {
                                    latLngs.add(convertToPoint(mStartPoint));
                                }
                                addPointsToPolyline(latLngs, latLonPoints);
                                if (singleColorPolyline != null) {
                                    singleColorPolyline.points.add(convertToPoint(latLonPoints.get(latLonPoints.size() - 1)));
                                    singleColorPolyline.points.add(convertToPoint(mEndPoint));
                                } else {
                                    latLngs.add(convertToPoint(mEndPoint));
                                }
                            } else {
                                // Tracks the last traffic-segment point added so the dotted end
                                // connector can start where the coloured line stops.
                                Point lastForAddingEnd = null;
                                if (colourfulPolyline == null) {
                                    latLngs.add(convertToPoint(mStartPoint));
                                    // Without dash mode, e.g. one TMC of three points p0..p2 gives
                                    // points start, p0, p1, p2, end and colours blue, c, c, blue:
                                    // one colour per segment, four segments for five points.
                                    latLngs.add(convertToPoint(tmcs.get(0).getPolyline().get(0)));
                                    drivePolyline.colorList.add(getBlueColor());
                                } else {
                                    colourfulPolyline.points.add(convertToPoint(mStartPoint));
                                    colourfulPolyline.points.add(convertToPoint(tmcs.get(0).getPolyline().get(0)));
                                    latLngs.add(convertToPoint(tmcs.get(0).getPolyline().get(0)));
                                    drivePolyline.colorList.add(getBlueColor());
                                }
                                for (int i = 0; i < tmcs.size(); i++) {
                                    TMC tmc = tmcs.get(i);
                                    String color = getColor(tmc.getStatus());
                                    List<LatLonPoint> lonPoints = tmc.getPolyline();
                                    // Index 0 of each TMC polyline is skipped; the only TMC first
                                    // point added is that of the first TMC, before this loop, and
                                    // each later point takes its TMC's colour.
                                    for (int j = 1; j < lonPoints.size(); j++) {
                                        lastForAddingEnd = convertToPoint(lonPoints.get(j));
                                        latLngs.add(lastForAddingEnd);
                                        drivePolyline.colorList.add(color);
                                    }
                                }
                                if (singleColorPolyline != null) {
                                    // If every TMC polyline had only one point, lastForAddingEnd
                                    // stays null and the end connector gets only the end point.
                                    if (lastForAddingEnd != null) singleColorPolyline.points.add(lastForAddingEnd);
                                    singleColorPolyline.points.add(convertToPoint(mEndPoint));
                                } else {
                                    latLngs.add(convertToPoint(mEndPoint));
                                    drivePolyline.colorList.add(getBlueColor());
                                }
                            }
                            drivePolyline.points.addAll(latLngs);
                        }
                        mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                            mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                        mSavedPolylinesData.clear();
                        mSavedPolylinesData.addAll(polylines);
                        addStartAndEndMarker();
                        addThroughPointMarker();
                        zoomToSpan();
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        reportResult(isSuccess, mDistance, mDuration, errorCode);
    }

    /**
     * Default route colour, used when "routeColor" is missing or empty and for untinted segments
     * in traffic colouring.
     */
    public String getBlueColor() {
        return "#537edc";
    }

    /**
     * Builds "(departure-->arrival) 经过N站" where N is the pass station count plus one; e.g. 3
     * intermediate stations gives 4.
     */
    public String getBusSnippet(RouteBusLineItem routeBusLineItem) {
        int passNum = routeBusLineItem.getPassStationNum() + 1;
        return "(" + routeBusLineItem.getDepartureBusStation().getBusStationName() + "-->"
            + routeBusLineItem.getArrivalBusStation().getBusStationName()
            + ") 经过" + passNum + "站";
    }

    /**
     * City code for the bus query, taken as-is from the "city" input field.
     */
    public String getCityCode(JSONObject inputData) {
        return inputData.getString("city");
    }

    /**
     * Maps a traffic status to a colour by exact string match; any other status falls back to
     * blue, and a null status would throw on equals.
     */
    public String getColor(String trafficStatus) {
        if (trafficStatus.equals("畅通")) {
            // 绿色
            return "#00FF00";
        }
        if (trafficStatus.equals("缓行")) {
            // 黄色
            return "#FFFF00";
        }
        if (trafficStatus.equals("拥堵")) {
            // 红色
            return "#FF0000";
        }
        if (trafficStatus.equals("严重拥堵")) {
            // 暗红色
            return "#990033";
        }
        // 蓝色
        return getBlueColor();
    }

    /**
     * Reads "endLat" and "endLng" through H5MapUtils.
     */
    public WGS.LatLng getEndPoint(JSONObject inputData) {
        double endLat = H5MapUtils.getDoubleValue(inputData, "endLat");
        double endLng = H5MapUtils.getDoubleValue(inputData, "endLng");
        return new WGS.LatLng(endLat, endLng);
    }

    /**
     * Takes the first point of the step's bus line polyline; the step must have a bus line with at
     * least one point.
     */
    public WGS.LatLng getFirstBuslinePoint(BusStep currentSearchedBusLine) {
        RouteBusLineItem routeBusLineItem = currentSearchedBusLine.getBusLine();
        return convertToLatLng(routeBusLineItem.getPolyline().get(0));
    }

    /**
     * Null-safe: returns null when the walk step has no polyline or an empty one, which
     * checkDistanceToNextStep relies on.
     */
    public LatLonPoint getFirstWalkPoint(WalkStep currentSearchedWalk) {
        LatLonPoint firstPoint = null;
        List<LatLonPoint> polyLine = currentSearchedWalk.getPolyline();
        if(polyLine != null && polyLine.size() > 0) {
            firstPoint = polyLine.get(0);
        }
        return firstPoint;
    }

    /**
     * Value passed as the night-bus argument of the bus query.
     */
    public int getIsIncludeNightBus(JSONObject inputData) {
        return H5MapUtils.getIntValue(inputData, "nightBus");
    }

    /**
     * Takes the last point of the bus line polyline; an empty polyline would give index -1 and
     * throw.
     */
    public WGS.LatLng getLastBuslinePoint(BusStep currentSearchedBusLine) {
        RouteBusLineItem routeBusLineItem = currentSearchedBusLine.getBusLine();
        return convertToLatLng(routeBusLineItem.getPolyline().get(routeBusLineItem.getPolyline().size() - 1));
    }

    /**
     * Null-safe mirror of getFirstWalkPoint returning the last point, despite the local variable's
     * name.
     */
    public LatLonPoint getLastWalkPoint(WalkStep currentSearchedWalk) {
        LatLonPoint firstPoint = null;
        List<LatLonPoint> polyLine = currentSearchedWalk.getPolyline();
        if(polyLine != null && polyLine.size() > 0) {
            firstPoint = polyLine.get(polyLine.size() - 1);
        }
        return firstPoint;
    }

    /**
     * Passed as the mode argument of both the drive and bus queries.
     */
    public int getMode(JSONObject inputData) {
        return H5MapUtils.getIntValue(inputData, "mode");
    }

    /**
     * Reads "startLat" and "startLng" into the route start point.
     */
    public WGS.LatLng getStartPoint(JSONObject inputData) {
        double endLat = H5MapUtils.getDoubleValue(inputData, "startLat");
        double endLng = H5MapUtils.getDoubleValue(inputData, "startLng");
        return new WGS.LatLng(endLat, endLng);
    }

    /**
     * Returns an empty list when "throughPoints" is absent or empty; each entry contributes its
     * "lat" and "lng" in array order.
     */
    public List<WGS.LatLng> getThroughPoints(JSONObject inputData) {
        JSONArray throughPointArray = inputData.getJSONArray("throughPoints");
        List<WGS.LatLng> throughPoints = new ArrayList<>();
        if (throughPointArray != null && throughPointArray.size() > 0) {
            for (int i = 0; i < throughPointArray.size(); i++) {
                JSONObject data = throughPointArray.getJSONObject(i);
                throughPoints.add(new WGS.LatLng(H5MapUtils.getDoubleValue(data, "lat"), H5MapUtils.getDoubleValue(data, "lng")));
            }
        }
        return throughPoints;
    }

    /**
     * Creates a Polyline styled from the input JSON with empty point and colour lists; mInputData
     * must already be set by setEnv, or the first getString call throws.
     */
    public Polyline initPolyline() {
        Polyline polyline = new Polyline();
        String busLineColor = mInputData.getString("routeColor");
        polyline.color = TextUtils.isEmpty(busLineColor) ? getBlueColor() : busLineColor;
        // zIndex is only read when the key is present; otherwise -1 is used.
        polyline.zIndex = mInputData.containsKey("zIndex") ? H5MapUtils.getIntValue(mInputData, "zIndex") : -1;
        polyline.width = H5MapUtils.getFloatValue(mInputData, "routeWidth", ROUTE_WIDTH);
        polyline.iconWidth = H5MapUtils.getFloatValue(mInputData, "iconWidth", ROUTE_WIDTH);
        polyline.iconPath = mInputData.getString("iconPath");
        polyline.points = new ArrayList<Point>();
        polyline.colorList = new ArrayList<String>();
        return polyline;
    }

    /**
     * Markers are shown unless the input explicitly sets "showMarkers", so a missing input or key
     * means true.
     */
    public boolean isShowMarkers() {
        boolean result = true;
        if (mInputData != null && mInputData.containsKey("showMarkers")) {
            result = mInputData.getBooleanValue("showMarkers");
        }
        return result;
    }

    /**
     * Sends success with distance and duration, or failure with the error code; nothing is sent
     * when no callback was set.
     */
    public void reportResult(boolean success, float distance, float duration, int errorCode) {
        JSONObject result = new JSONObject();
        if (success) {
            result.put("success", true);

            result.put("distance", distance);
            result.put("duration", duration);
            RVLogger.d(TAG, "distance = " + distance + " duration" + duration);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }
        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(result);
        }
    }

    /**
     * Redraws the saved route data, if any, and re-adds every marker type from the current fields
     * and input; each add method applies its own showMarkers and null checks.
     */
    public void restoreRoute() {
        RVLogger.d(TAG, "restoreRoute size = " + mSavedPolylinesData.size());
        if (!mSavedPolylinesData.isEmpty()) {
            // The old map line references are dropped without being removed here, so this is meant
            // for a map whose lines are already gone.
            mSavedPolylines.clear();
            mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                mMapContainer.polylineController.addPolyline(mAMap, mSavedPolylinesData, true)));
        }
        addStartAndEndMarker();
        addUpAndDownMarker();
        addThroughPointMarker();
        addSwitchPointMarker();
    }

    /**
     * Draws the first ride path as one polyline: start point, every step point in order, then end
     * point.
     */
    public void rideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
        RVLogger.d(TAG, "rideRouteSearched errorCode = " + errorCode);
        float mDistance = 0;
        float mDuration = 0;
        boolean isSuccess = false;
        if (errorCode == 1000 && rideRouteResult != null) {
            try {
                if (rideRouteResult.getPaths() != null && rideRouteResult.getPaths().size() > 0) {
                    RidePath ridePath = rideRouteResult.getPaths().get(0);
                    if (ridePath != null) {
                        isSuccess = true;
                        mDistance += ridePath.getDistance();
                        mDuration += ridePath.getDuration();

                        List<Polyline> polylines = new ArrayList<>(1);
                        Polyline polyline = initPolyline();
                        polylines.add(polyline);

                        List<Point> latLngs = new ArrayList<Point>();

                        latLngs.add(convertToPoint(mStartPoint));

                        List<RideStep> rideSteps = ridePath.getSteps();
                        // When the steps list is null, the end point is not appended and the
                        // polyline stays empty, but it is still drawn and saved.
                        if (rideSteps != null) {
                            for (RideStep step : rideSteps) {
                                List<LatLonPoint> latLonPoints = step.getPolyline();
                                addPointsToPolyline(latLngs, latLonPoints);
                            }
                            latLngs.add(convertToPoint(mEndPoint));
                            polyline.points.addAll(latLngs);
                        }
                        mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                            mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                        mSavedPolylinesData.clear();
                        mSavedPolylinesData.addAll(polylines);
                        addStartAndEndMarker();
                        zoomToSpan();
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        reportResult(isSuccess, mDistance, mDuration, errorCode);
    }

    /**
     * Null arguments keep the previous values, so the method can be called again with only the
     * parts that changed; start and end points are recomputed only when new input data is given.
     */
    public void setEnv(Context pageContext, RVAMap amap, JSONObject inputData, H5JsCallback callback) {
        if (amap != null) {
            mAMap = amap;
        }
        if (inputData != null) {
            mInputData = inputData;
            mStartPoint = getStartPoint(inputData);
            mEndPoint = getEndPoint(inputData);
        }
        if (pageContext != null) {
            mContext = pageContext;
        }
        if (callback != null) {
            mJsCallback = callback;
        }
    }

    /**
     * Starts one async search using the current environment; setEnv must have provided mInputData,
     * mContext and both endpoints before this runs.
     */
    public void showRoute() {
        // Captures the callback at call time; the listener compares it with mJsCallback to tell
        // whether a newer showRoute has replaced this request.
        final H5JsCallback currentCallback = mJsCallback;
        String type = mInputData.getString("searchType");
        if (TextUtils.isEmpty(type)) {
            type = "walk";
        }
        RVLogger.d(TAG, "showRoute type = " + type);

        RouteSearch routeSearch = new RouteSearch(mContext);
        final RouteSearch.FromAndTo fromAndTo =
            new RouteSearch.FromAndTo(convertToLatLonPoint(mStartPoint), convertToLatLonPoint(mEndPoint));
        routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
            @Override public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
                // The result is drawn only if no newer callback was set since this search started,
                // or if the container's route check is turned off; otherwise the result is dropped
                // without clearing or reporting.
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    busRouteSearched(busRouteResult, errorCode);
                }
            }

            @Override public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    driveRouteSearched(driveRouteResult, errorCode);
                }
            }

            @Override public void onRideRouteSearched(RideRouteResult rideRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    rideRouteSearched(rideRouteResult, errorCode);
                }
            }

            @Override public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
                if (currentCallback == mJsCallback || !mMapContainer.configController.isShowRouteWithCheck()) {
                    clearRoute();
                    walkRouteSearched(walkRouteResult, errorCode);
                }
            }
        });
        // A missing or unknown searchType falls through to a walk search.
        switch (type) {
            case "drive":
                // Through points from the input become the drive query's waypoints; the remaining
                // two arguments are passed as null and an empty string.
                routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, getMode(mInputData),
                    convertToLatLonPoints(getThroughPoints(mInputData)), null, ""));
                break;
            case "bus":
                routeSearch.calculateBusRouteAsyn(
                    new RouteSearch.BusRouteQuery(fromAndTo, getMode(mInputData), getCityCode(mInputData),
                        getIsIncludeNightBus(mInputData)));
                break;
            case "ride":
                routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(fromAndTo));
                break;
            case "walk":
            default:
                routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo));
                break;
        }
    }

    /**
     * Draws the first walk path as one polyline with gap connectors between steps, and reports
     * both walk-specific and generic distance and duration keys.
     */
    public void walkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
        RVLogger.d(TAG, "walkRouteSearched errorCode = " + errorCode);
        float mDistance = 0;
        int mDuration = 0;
        boolean isSuccess = false;
        int pathCount = 0;
        if (errorCode == 1000 && walkRouteResult != null) {
            try {
                if (walkRouteResult.getPaths() != null && walkRouteResult.getPaths().size() > 0) {
                    WalkPath path = walkRouteResult.getPaths().get(0);
                    // Success here needs both start and target positions in the result, unlike the
                    // other modes, which only check that the path is non-null.
                    if (walkRouteResult.getStartPos() != null && walkRouteResult.getTargetPos() != null) {
                        isSuccess = true;
                        pathCount = walkRouteResult.getPaths().size();
                        List<WalkStep> walkSteps = path.getSteps();
                        // Distance and duration are summed over the steps rather than read from
                        // the path; duration is an int here, so a fractional step duration would
                        // be truncated.
                        if (walkSteps != null && walkSteps.size() > 0) {
                            for (WalkStep walkStep : walkSteps) {
                                mDistance += walkStep.getDistance();
                                mDuration += walkStep.getDuration();
                            }
                        }

                        List<Polyline> polylines = new ArrayList<>(1);
                        Polyline polyline = initPolyline();
                        polylines.add(polyline);

                        List<Point> latLngs = new ArrayList<Point>();

                        List<WalkStep> steps = path.getSteps();

                        if (steps != null && steps.size() > 0) {
                            latLngs.add(convertToPoint(mStartPoint));
                            WalkStep lastStep = null;
                            // lastStep starts as null so the first step gets no gap check; each
                            // later step is compared with the previous one before its own points
                            // are added.
                            for (int i = 0, size = steps.size(); i < size; i++) {
                                WalkStep currentStep = steps.get(i);
                                checkDistanceToNextStep(latLngs, lastStep, currentStep);
                                List<LatLonPoint> latLonPoints = currentStep.getPolyline();
                                addPointsToPolyline(latLngs, latLonPoints);
                                lastStep = currentStep;
                            }
                            latLngs.add(convertToPoint(mEndPoint));
                            polyline.points.addAll(latLngs);
                        }
                        mSavedPolylines.addAll(mMapContainer.polylineController.toAdapterPolylines(
                            mMapContainer.polylineController.addPolyline(mAMap, polylines, true)));
                        mSavedPolylinesData.clear();
                        mSavedPolylinesData.addAll(polylines);
                        addStartAndEndMarker();
                        zoomToSpan();
                    }
                }
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
        // Builds its own result instead of calling reportResult, so it can add pathCount and the
        // walk* keys; distance and duration repeat the same values.
        JSONObject result = new JSONObject();
        if (isSuccess) {
            result.put("success", true);
            result.put("pathCount", pathCount);
            result.put("walkDistance", mDistance);
            result.put("walkDuration", mDuration);
            result.put("distance", mDistance);
            result.put("duration", mDuration);
            RVLogger.d(TAG, "walkDistance = " + mDistance + " walkDuration" + mDuration + " pathCount ="
                + pathCount);
        } else {
            result.put("success", false);
            result.put("errorCode", errorCode);
        }
        if (mJsCallback != null) {
            mJsCallback.sendBridgeResult(result);
        }
    }

    /**
     * Fits the camera to the start, the end and every point of every drawn line, passing fixed
     * padding values; it does nothing without both endpoints or a map, and any failure is only
     * logged.
     */
    public void zoomToSpan() {
        if (mStartPoint != null && mEndPoint != null) {
            if (mAMap == null) {
                return;
            }
            try {
                RVLatLngBounds.Builder b = new RVLatLngBounds.Builder(mAMap);

                b.include(new RVLatLng(mAMap, mStartPoint.getLatitude(), mStartPoint.getLongitude()));
                b.include(new RVLatLng(mAMap, mEndPoint.getLatitude(), mEndPoint.getLongitude()));
                for (RVPolyline RVPolyline : mSavedPolylines) {
                    List<RVLatLng> points = RVPolyline.getPoints();
                    for (RVLatLng point : points) {
                        b.include(point);
                    }
                }
                RVLatLngBounds bounds = b.build();
                mAMap.animateCamera(RVCameraUpdateFactory.newLatLngBoundsRect(bounds, 50, 50, 150, 50));
            } catch (Throwable e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    /**
     * WGS.LatLng overload of convertToPoint, used for the start, end and connector points.
     */
    public Point convertToPoint(WGS.LatLng latLng) {
        return new Point(latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * BusStep overload that assumes the walk has at least one step with at least one point; unlike
     * the WalkStep overload, it throws instead of returning null.
     */
    public WGS.LatLng getFirstWalkPoint(BusStep currentBusStep) {
        WalkStep firstStep = currentBusStep.getWalk().getSteps().get(0);
        return convertToLatLng(firstStep.getPolyline().get(0));
    }

    /**
     * Last point of the last walk step in a bus step; callers must first make sure the walk is
     * non-empty, as checkWalkToBusline does.
     */
    public WGS.LatLng getLastWalkPoint(BusStep currentBusStep) {
        List<WalkStep> walkSteps = currentBusStep.getWalk().getSteps();
        List<LatLonPoint> polyLine = walkSteps.get(walkSteps.size() - 1).getPolyline();
        return convertToLatLng(polyLine.get(polyLine.size() - 1));
    }

    /**
     * List form of the solid bus line; a null list yields a styled polyline with no points instead
     * of an error.
     */
    public Polyline addBusPolyLineByLatLonPoints(List<LatLonPoint> latLonPoints) {
        RVLogger.d(TAG, "addBusPolyLineByLatLonPoints list");
        Polyline polyline = initPolyline();
        if (latLonPoints != null) {
            for (LatLonPoint latLonPoint : latLonPoints) {
                polyline.points.add(convertToPoint(latLonPoint));
            }
        }
        return polyline;
    }
}
