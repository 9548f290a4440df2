// Stand-in for the Ariver map module's H5MapContainer: the <map> embed view of a page. Its map is
// the map stand-in (RVAMap) over the SDK that the view's props name ("sdk": amap, the default,
// google or baidu); the route calls of the page's map context go to the route helper of that SDK
// (Google Directions on Google maps, AMap's route search otherwise): showRoute with the route's
// props, clearRoute and zoomToSpan. Rendering the view again keeps the map as it is; when the page
// asks the view for its view again, a map is made anew and the route drawn on it again
// (restoreRoute).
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
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class H5MapContainer extends BaseEmbedView {
    public final PolylineController polylineController = new PolylineController(this);
    public final ConfigController configController = new ConfigController(this);

    private Context context;
    private RVAMap map;
    private RouteSearchHelper routeSearchHelper;
    private boolean routeShown;

    @Override
    public String getType() {
        return "map";
    }

    @Override
    public View getView(int width, int height, String viewId, String type, Map<String, String> params) {
        context = getOuterPage().getPageContext().getActivity();
        String sdk = params == null ? null : params.get("sdk");
        map = new RVAMap(context, sdk == null || sdk.isEmpty() ? RVAMap.SDK_AMAP : sdk);
        if (routeSearchHelper == null) {
            routeSearchHelper = map.isGoogleMap() ? new GoogleRouteSearchHelper(this) : new RouteSearchHelper(this);
        } else if (routeShown) {
            routeSearchHelper.setEnv(context, map, null, null);
            routeSearchHelper.restoreRoute();
        }
        return new FrameLayout(context);
    }

    public RVAMap getMap() {
        return map;
    }

    @Override
    public void onReceivedRender(JSONObject data, BridgeCallback bridgeCallback) {
        bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
    }

    @Override
    public void onReceivedMessage(String actionType, JSONObject data, BridgeCallback bridgeCallback) {
        switch (actionType) {
            case "showRoute":
                routeShown = true;
                routeSearchHelper.setEnv(context, map, data, bridgeCallback::sendJSONResponse);
                routeSearchHelper.showRoute();
                break;
            case "clearRoute":
                routeSearchHelper.clearRoute();
                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                break;
            case "zoomToSpan":
                routeSearchHelper.zoomToSpan();
                bridgeCallback.sendBridgeResponse(BridgeResponse.SUCCESS);
                break;
            default:
                bridgeCallback.sendBridgeResponse(BridgeResponse.NOT_FOUND);
        }
    }
}
