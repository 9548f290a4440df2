// Stand-in for the AMap search SDK's RouteSearch, whose answers come from AMap's server: a small
// replacement that plans on this machine. Each route goes straight from the start through the
// given points to the end; its length is the great-circle distance, its time that length at the
// speed of its kind (walk 1.2 m/s, ride 4 m/s, drive 10 m/s, bus 6 m/s). A drive step has one
// traffic stretch, clear (there is no traffic data). A bus path walks to a stop a tenth of the way
// along, rides one line to a stop a tenth before the end (the stops stand 10 m beside the line),
// and walks on. Searches run in the background; the listener hears on the main thread, with 1000
// for success or 1901 for invalid points or a bus search without a city.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The query classes keep only the endpoints, the drive's pass-by points and the bus city, and the
 * constructor ignores its context. Every other query argument (drive mode, avoid areas and road,
 * bus mode, night flag) is dropped, unlike the SDK, which sends them to its server to shape the
 * route.
 */
public class RouteSearch {
    public static final int SUCCESS = 1000;
    public static final int INVALID_PARAMS = 1901;
    private static final ExecutorService SEARCHES = Executors.newSingleThreadExecutor();
    private static final double EARTH_RADIUS = 6371000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void calculateWalkRouteAsyn(final WalkRouteQuery query) {
        SEARCHES.execute(() -> {
            // Unlike the ride and drive searches, this one sets no total distance or duration on
            // the walk path, whereas the SDK's walk path reports both.
            WalkRouteResult result = new WalkRouteResult();
            List<LatLonPoint> way = way(query.fromAndTo, null);
            WalkPath path = new WalkPath();
            path.setSteps(steps(way, 1.2, WalkStep.class));
            result.setPaths(Collections.singletonList(path));
            result.setStartPos(query.fromAndTo.from);
            result.setTargetPos(query.fromAndTo.to);
            int code = valid(way) ? SUCCESS : INVALID_PARAMS;
            post(() -> listener.onWalkRouteSearched(code == SUCCESS ? result : null, code));
        });
    }

    public void calculateRideRouteAsyn(final RideRouteQuery query) {
        SEARCHES.execute(() -> {
            RideRouteResult result = new RideRouteResult();
            List<LatLonPoint> way = way(query.fromAndTo, null);
            RidePath path = new RidePath();
            path.setSteps(steps(way, 4, RideStep.class));
            total(path.getSteps(), path::setDistance, path::setDuration);
            result.setPaths(Collections.singletonList(path));
            int code = valid(way) ? SUCCESS : INVALID_PARAMS;
            post(() -> listener.onRideRouteSearched(code == SUCCESS ? result : null, code));
        });
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        SEARCHES.execute(() -> {
            DriveRouteResult result = new DriveRouteResult();
            List<LatLonPoint> way = way(query.fromAndTo, query.passedByPoints);
            DrivePath path = new DrivePath();
            path.setSteps(steps(way, 10, DriveStep.class));
            for (DriveStep step : path.getSteps()) {
                step.setTMCs(new ArrayList<>(Collections.singletonList(new TMC("畅通", step.getPolyline()))));
            }
            total(path.getSteps(), path::setDistance, path::setDuration);
            result.setPaths(Collections.singletonList(path));
            int code = valid(way) ? SUCCESS : INVALID_PARAMS;
            post(() -> listener.onDriveRouteSearched(code == SUCCESS ? result : null, code));
        });
    }

    public void calculateBusRouteAsyn(final BusRouteQuery query) {
        SEARCHES.execute(() -> {
            LatLonPoint from = query.fromAndTo.from;
            LatLonPoint to = query.fromAndTo.to;
            List<LatLonPoint> way = way(query.fromAndTo, null);
            boolean valid = valid(way) && query.city != null && !query.city.isEmpty();
            BusRouteResult result = new BusRouteResult();
            if (valid) {
                LatLonPoint board = along(from, to, 0.1);
                LatLonPoint leave = along(from, to, 0.9);
                List<LatLonPoint> line = new ArrayList<>();
                line.add(board);
                line.add(along(from, to, 0.5));
                line.add(leave);
                float lineLength = distance(board, leave);
                // The count of stops passed is derived from the line length: one per 500 m, less
                // one, never below zero. For example, 2,400 m gives 4 - 1 = 3. The SDK reports the
                // real stops of the line instead.
                RouteBusLineItem busLine = new RouteBusLineItem(query.city + " line 1", line,
                        new BusStationItem(query.city + " stop A", beside(board, from, to)),
                        new BusStationItem(query.city + " stop B", beside(leave, from, to)),
                        Math.max(0, (int) (lineLength / 500) - 1));
                BusStep first = new BusStep();
                first.setWalk(new RouteBusWalkItem(steps(way(new FromAndTo(from, board), null), 1.2, WalkStep.class)));
                first.setBusLine(busLine);
                BusStep last = new BusStep();
                last.setWalk(new RouteBusWalkItem(steps(way(new FromAndTo(leave, to), null), 1.2, WalkStep.class)));
                BusPath path = new BusPath();
                path.setSteps(new ArrayList<>(Arrays.asList(first, last)));
                float walk = distance(from, board) + distance(leave, to);
                path.setDistance(walk + lineLength);
                path.setDuration(Math.round(walk / 1.2 + lineLength / 6));
                result.setPaths(Collections.singletonList(path));
            }
            int code = valid ? SUCCESS : INVALID_PARAMS;
            post(() -> listener.onBusRouteSearched(valid ? result : null, code));
        });
    }

    private void post(Runnable runnable) {
        if (listener != null) {
            mainHandler.post(runnable);
        }
    }

    private static List<LatLonPoint> way(FromAndTo fromAndTo, List<LatLonPoint> through) {
        List<LatLonPoint> way = new ArrayList<>();
        way.add(fromAndTo.from);
        if (through != null) {
            way.addAll(through);
        }
        way.add(fromAndTo.to);
        return way;
    }

    private static boolean valid(List<LatLonPoint> way) {
        for (LatLonPoint p : way) {
            if (p == null || Math.abs(p.getLatitude()) > 90 || Math.abs(p.getLongitude()) > 180) {
                return false;
            }
        }
        return true;
    }

    /** A step of the given kind for each stretch of the way, at speed metres a second. */
    private static <T> List<T> steps(List<LatLonPoint> way, double speed, Class<T> kind) {
        List<T> steps = new ArrayList<>();
        for (int i = 0; i + 1 < way.size(); i++) {
            List<LatLonPoint> polyline = new ArrayList<>(way.subList(i, i + 2));
            float length = distance(way.get(i), way.get(i + 1));
            Object step;
            if (kind == WalkStep.class) {
                WalkStep s = new WalkStep();
                s.setPolyline(polyline);
                s.setDistance(length);
                s.setDuration(Math.round(length / speed));
                step = s;
            } else if (kind == RideStep.class) {
                RideStep s = new RideStep();
                s.setPolyline(polyline);
                s.setDistance(length);
                s.setDuration(Math.round(length / speed));
                step = s;
            } else {
                DriveStep s = new DriveStep();
                s.setPolyline(polyline);
                s.setDistance(length);
                s.setDuration(Math.round(length / speed));
                step = s;
            }
            steps.add(kind.cast(step));
        }
        return steps;
    }

    private interface FloatSetter {
        void set(float value);
    }

    private interface LongSetter {
        void set(long value);
    }

    private static void total(List<?> steps, FloatSetter distance, LongSetter duration) {
        float length = 0;
        float time = 0;
        for (Object step : steps) {
            length += step instanceof RideStep ? ((RideStep) step).getDistance() : ((DriveStep) step).getDistance();
            time += step instanceof RideStep ? ((RideStep) step).getDuration() : ((DriveStep) step).getDuration();
        }
        distance.set(length);
        duration.set(Math.round(time));
    }

    static float distance(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return (float) (2 * EARTH_RADIUS * Math.asin(Math.sqrt(h)));
    }

    private static LatLonPoint along(LatLonPoint from, LatLonPoint to, double part) {
        return new LatLonPoint(round(from.getLatitude() + (to.getLatitude() - from.getLatitude()) * part),
                round(from.getLongitude() + (to.getLongitude() - from.getLongitude()) * part));
    }

    /** A point 10 m to the side of the line from-to at p. */
    private static LatLonPoint beside(LatLonPoint p, LatLonPoint from, LatLonPoint to) {
        double dLat = to.getLatitude() - from.getLatitude();
        double dLng = to.getLongitude() - from.getLongitude();
        double norm = Math.hypot(dLat, dLng);
        double degrees = 10 / (EARTH_RADIUS * Math.PI / 180);
        if (norm == 0) {
            return new LatLonPoint(round(p.getLatitude() + degrees), p.getLongitude());
        }
        return new LatLonPoint(round(p.getLatitude() - dLng / norm * degrees),
                round(p.getLongitude() + dLat / norm * degrees));
    }

    private static double round(double degrees) {
        return Math.round(degrees * 1e6) / 1e6;
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class RideRouteQuery {
        final FromAndTo fromAndTo;

        public RideRouteQuery(FromAndTo fromAndTo) {
            this.fromAndTo = fromAndTo;
        }
    }

    public static class DriveRouteQuery {
        final FromAndTo fromAndTo;
        final List<LatLonPoint> passedByPoints;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.passedByPoints = passedByPoints;
        }
    }

    public static class BusRouteQuery {
        final FromAndTo fromAndTo;
        final String city;

        public BusRouteQuery(FromAndTo fromAndTo, int mode, String city, int nightFlag) {
            this.fromAndTo = fromAndTo;
            this.city = city;
        }
    }
}
