/*
 * Searches a route between two fixed points with a Directions request. calculateWalkRoute and
 * calculateDriveRoute queue a task on one executor that every instance shares, so searches run one
 * at a time in the order they were queued. Each task formats both points, fetches the body through
 * GoogleRouteSearchService and parses it to JSON. It hands that to GoogleRouteParser and gives the
 * result to the listener on the executor's thread, not the caller's.
 */
package com.alibaba.ariver.commonability.map.google.route;

import com.alibaba.ariver.commonability.map.app.utils.WGS;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;

import org.json.JSONObject;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A route search through Google Directions: the request runs in the background, and the listener
 * gets the parsed result (no paths when Directions found none or refused the request).
 */
public class GoogleRouteSearch {
    private static final String TAG = "GoogleRouteSearch";

    /**
     * The code reported for a Directions answer without a route.
     */
    public static final int ERROR_NO_ROUTE = -1;

    /**
     * A single thread shared by all instances, so a slow request delays every later search from
     * any instance.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final WGS.LatLng start;

    private final WGS.LatLng end;

    /**
     * Read when the task finishes, not when it is queued; if it is still null then, the result is
     * dropped.
     */
    private OnRouteSearchListener listener;

    /**
     * Sent as-is as the mode of every request, whichever calculate method runs. request() reads it
     * when the task runs, so set it before calling calculate.
     */
    private String modeType = "walking";

    public GoogleRouteSearch(WGS.LatLng start, WGS.LatLng end) {
        this.start = start;
        this.end = end;
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public void calculateWalkRoute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                WalkRouteResult result = GoogleRouteParser.parseWalkRoute(request());
                if (listener != null) {
                    listener.onWalkRouteSearchSuccess(result);
                }
            }
        });
    }

    public void calculateDriveRoute() {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                DriveRouteResult result = GoogleRouteParser.parseDriveRoute(request());
                if (listener != null) {
                    listener.onDriveRouteSearchSuccess(result);
                }
            }
        });
    }

    private JSONObject request() {
        String body = GoogleRouteSearchService.requestRouteSearchGet(format(start), format(end), modeType);
        try {
            return new JSONObject(body);
        } catch (Exception e) {
            RVLogger.e(TAG, "not a Directions answer: " + body, e);
            // A body that isn't JSON is logged and replaced by an empty object, so the task does
            // not fail here and parsing still runs.
            return new JSONObject();
        }
    }

    private static String format(WGS.LatLng latLng) {
        // Locale.ROOT keeps '.' as the decimal mark, with six places, so 31.2304, 121.4737 becomes
        // "31.230400,121.473700".
        return String.format(Locale.ROOT, "%.6f,%.6f", latLng.getLatitude(), latLng.getLongitude());
    }

    /**
     * This class calls only the walk and drive methods.
     */
    public interface OnRouteSearchListener {
        void onWalkRouteSearchSuccess(WalkRouteResult walkRouteResult);

        void onRideRouteSearchSuccess(RideRouteResult rideRouteResult);

        void onBusRouteSearchSuccess(BusRouteResult busRouteResult);

        void onDriveRouteSearchSuccess(DriveRouteResult driveRouteResult);
    }
}
