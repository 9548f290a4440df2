/*
 * Starts a Google Directions route search for the map container and draws whatever it returns.
 * showRoute picks a travel mode from the input data's searchType, builds a GoogleRouteSearch
 * between the start and end points, and registers a listener before starting the search. Each
 * listener callback moves to the main thread, clears the current route and hands the result plus a
 * status code to the matching base-class drawing method.
 */
package com.alibaba.ariver.commonability.map.google.controller;

import android.text.TextUtils;

import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchHelper;
import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.commonability.map.google.route.GoogleRouteSearch;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

public class GoogleRouteSearchHelper extends RouteSearchHelper {

    /**
     * Only passes the container up to RouteSearchHelper, from which mInputData, the start and end
     * points and the clear and draw methods used below are inherited.
     */
    public GoogleRouteSearchHelper(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * 画路线
     */
    @Override
    public void showRoute() {
        String type = mInputData.getString("searchType");
        // A missing or empty searchType falls back to walk, so type is never null when it reaches
        // the String switch below, which would throw on null.
        if (TextUtils.isEmpty(type)) {
            type = "walk";
        }
        RVLogger.d("RVEmbedMapView", "showRoute type = " + type);
        final GoogleRouteSearch routeSearch = new GoogleRouteSearch(mStartPoint, mEndPoint);
        // The listener is registered before either calculate call below, so it is in place when
        // the search reports back.
        routeSearch.setRouteSearchListener(new GoogleRouteSearch.OnRouteSearchListener() {
            @Override
            public void onWalkRouteSearchSuccess(final WalkRouteResult walkRouteResult) {
                // Drawing is posted to the main thread whatever thread the callback runs on;
                // clearRoute runs first so the new route replaces any drawn one instead of
                // stacking on it.
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        // A null result passes null paths to resultCode, so a failed search still
                        // reaches walkRouteSearched, with the no-route code instead of 1000.
                        walkRouteSearched(walkRouteResult, resultCode(walkRouteResult == null ? null : walkRouteResult.getPaths()));
                    }
                });

            }

            @Override
            public void onRideRouteSearchSuccess(final RideRouteResult rideRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        rideRouteSearched(rideRouteResult, resultCode(rideRouteResult == null ? null : rideRouteResult.getPaths()));
                    }
                });
            }

            @Override
            public void onBusRouteSearchSuccess(final BusRouteResult busRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        busRouteSearched(busRouteResult, resultCode(busRouteResult == null ? null : busRouteResult.getPaths()));
                    }
                });
            }

            @Override
            public void onDriveRouteSearchSuccess(final DriveRouteResult driveRouteResult) {
                ExecutorUtils.runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        clearRoute();
                        driveRouteSearched(driveRouteResult, resultCode(driveRouteResult == null ? null : driveRouteResult.getPaths()));
                    }
                });
            }
        });
        // Walk and ride both request walking mode; any searchType other than the four cases
        // matches nothing, so no search starts and nothing is cleared or drawn.
        switch (type) {
            case "walk":
            case "ride":
                routeSearch.setModeType("walking");
                routeSearch.calculateWalkRoute();
                break;
            // 公交路线规划和驾车路线规划都是driving
            case "bus":
            case "drive":
                routeSearch.setModeType("driving");
                routeSearch.calculateDriveRoute();
                break;
        }
    }

    /**
     * The route search's success code 1000 when Directions found a route, else its failure code.
     */
    private static int resultCode(List<?> paths) {
        // An empty list counts the same as null: a result whose getPaths() is empty yields
        // ERROR_NO_ROUTE, while a list with one path yields 1000.
        return paths != null && !paths.isEmpty() ? 1000 : GoogleRouteSearch.ERROR_NO_ROUTE;
    }
}
