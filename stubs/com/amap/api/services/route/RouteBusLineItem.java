// Stand-in for the AMap search SDK's RouteBusLineItem: the ride on one bus line: its way, the
// stops where it is boarded and left, and how many stops it passes between them.
package com.amap.api.services.route;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;

import java.util.List;

public class RouteBusLineItem {
    private final String busLineName;
    private final List<LatLonPoint> polyline;
    private final BusStationItem departureBusStation;
    private final BusStationItem arrivalBusStation;
    private final int passStationNum;

    public RouteBusLineItem(String busLineName, List<LatLonPoint> polyline, BusStationItem departureBusStation,
                            BusStationItem arrivalBusStation, int passStationNum) {
        this.busLineName = busLineName;
        this.polyline = polyline;
        this.departureBusStation = departureBusStation;
        this.arrivalBusStation = arrivalBusStation;
        this.passStationNum = passStationNum;
    }

    public String getBusLineName() {
        return busLineName;
    }

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public BusStationItem getDepartureBusStation() {
        return departureBusStation;
    }

    public BusStationItem getArrivalBusStation() {
        return arrivalBusStation;
    }

    public int getPassStationNum() {
        return passStationNum;
    }
}
