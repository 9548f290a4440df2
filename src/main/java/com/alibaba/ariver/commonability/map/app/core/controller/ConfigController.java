package com.alibaba.ariver.commonability.map.app.core.controller;

import com.alibaba.ariver.commonability.map.app.ui.H5MapContainer;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

/**
 * The map's switches from the host's config service.
 */
public class ConfigController extends H5MapController {
    public ConfigController(H5MapContainer mapContainer) {
        super(mapContainer);
    }

    /**
     * Whether a drive route is joined to its start and end by dotted lines ("ta_map_route_dash",
     * off by default).
     */
    public boolean isShowRouteWithDash() {
        return "true".equals(getConfig("ta_map_route_dash", "false"));
    }

    /**
     * Whether only the latest route search is drawn ("ta_map_route_check", on by default).
     */
    public boolean isShowRouteWithCheck() {
        return !"false".equals(getConfig("ta_map_route_check", "true"));
    }

    private static String getConfig(String key, String defaultValue) {
        RVConfigService configService = RVProxy.get(RVConfigService.class);
        return configService == null ? defaultValue : configService.getConfig(key, defaultValue);
    }
}
