// Stand-in for the AMap search SDK's RouteRailwayItem: a train ride (the search stand-in plans
// none).
package com.amap.api.services.route;

import java.util.List;

public class RouteRailwayItem {
    private String name;
    private RailwayStationItem departurestop;
    private RailwayStationItem arrivalstop;
    private List<RailwayStationItem> viastops;

    public String getName() {
        return name;
    }

    public RailwayStationItem getDeparturestop() {
        return departurestop;
    }

    public RailwayStationItem getArrivalstop() {
        return arrivalstop;
    }

    public List<RailwayStationItem> getViastops() {
        return viastops;
    }
}
