// Stand-in for the Ariver map module's H5MapContainer: the <map> view of a page. Its map is the
// map stand-in (RVAMap) over the SDK that the view's props name ("sdk": amap, the default,
// google or baidu); the route calls of the page's map context go to the route helper of that
// SDK (Google Directions on Google maps, AMap's route search otherwise): showRoute with the
// route's props, clearRoute, restoreRoute and zoomToSpan.
package com.alibaba.ariver.commonability.map.app.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.ariver.commonability.map.app.core.controller.ConfigController;
import com.alibaba.ariver.commonability.map.app.core.controller.PolylineController;
import com.alibaba.ariver.commonability.map.app.core.controller.RouteSearchHelper;
import com.alibaba.ariver.commonability.map.google.controller.GoogleRouteSearchHelper;
import com.alibaba.ariver.commonability.map.sdk.api.RVAMap;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class H5MapContainer {
    public final PolylineController polylineController = new PolylineController(this);
    public final ConfigController configController = new ConfigController(this);

    private Context context;
    private RVAMap map;
    private RouteSearchHelper routeSearchHelper;
    private View view;

    public View getView(Context context, String sdk) {
        this.context = context;
        map = new RVAMap(context, sdk == null || sdk.isEmpty() ? RVAMap.SDK_AMAP : sdk);
        routeSearchHelper = map.isGoogleMap() ? new GoogleRouteSearchHelper(this) : new RouteSearchHelper(this);
        view = new FrameLayout(context);
        return view;
    }

    public View getView(Context context, Map<String, String> params) {
        return getView(context, params == null ? null : params.get("sdk"));
    }

    public RVAMap getMap() {
        return map;
    }

    public void onReceivedMessage(String action, final JSONObject data, final BridgeCallback callback) {
        switch (action) {
            case "showRoute":
                routeSearchHelper.setEnv(context, map, data, callback::sendJSONResponse);
                routeSearchHelper.showRoute();
                break;
            case "clearRoute":
                routeSearchHelper.clearRoute();
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                break;
            case "restoreRoute":
                routeSearchHelper.restoreRoute();
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                break;
            case "zoomToSpan":
                routeSearchHelper.zoomToSpan();
                callback.sendBridgeResponse(BridgeResponse.SUCCESS);
                break;
            default:
                callback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }
}
