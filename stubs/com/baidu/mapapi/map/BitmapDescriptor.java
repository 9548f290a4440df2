// Stand-in for the Baidu map SDK's BitmapDescriptor: an image for a polyline's texture.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
