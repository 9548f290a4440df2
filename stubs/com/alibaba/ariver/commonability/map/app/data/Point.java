// Stand-in for the Ariver map module's Point: a point of a polyline as the page gives it.
package com.alibaba.ariver.commonability.map.app.data;

public class Point {
    public double latitude;
    public double longitude;

    public Point(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
