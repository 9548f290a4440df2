/*
 * Holds one snapshot of camera scan statistics as public mutable fields with no validation, and
 * prints every field in toString for logging.
 */
package com.alipay.mobile.bqcscanservice;

public class CameraScanRuntime {

    public String innerToken;
    public long timestamp;
    public long nowFrameDuration;
    public float nowFrameFps;
    public long nowFrameGotNum;
    public float nowFrameBlurRatio;
    public float nowFrameAvgGray;
    public long nowXnnHasCodeDuration;
    public String cameraApi;
    @Override
    public String toString() {
        // innerToken and cameraApi are wrapped in single quotes while numbers are printed bare; a
        // null string shows as 'null'.
        return "CameraScanRuntime{" +
               "innerToken=\'" + innerToken + '\'' +
               ", timestamp=" + timestamp +
               ", nowFrameDuration=" + nowFrameDuration +
               ", nowFrameFps=" + nowFrameFps +
               ", nowFrameGotNum=" + nowFrameGotNum +
               ", nowFrameBlurRatio=" + nowFrameBlurRatio +
               ", nowFrameAvgGray=" + nowFrameAvgGray +
               ", nowXnnHasCodeDuration=" + nowXnnHasCodeDuration +
               ", cameraApi=\'" + cameraApi + '\'' +
               '}';
    }
}
