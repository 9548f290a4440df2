// Stand-in for the AMap location SDK's AMapLocation: a located position with its city and ad
// code, or an error code (0 when located).
package com.amap.api.location;

public class AMapLocation {
    /** No location could be had (no fix, or no permission). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private final String city;
    private final String adCode;
    private final double latitude;
    private final double longitude;

    public AMapLocation(String city, String adCode, double latitude, double longitude) {
        this(0, city, adCode, latitude, longitude);
    }

    AMapLocation(int errorCode, String city, String adCode, double latitude, double longitude) {
        this.errorCode = errorCode;
        this.city = city;
        this.adCode = adCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getCity() {
        return city;
    }

    public String getAdCode() {
        return adCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
