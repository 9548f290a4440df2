// Stand-in for the mPaaS scan engine's decode info (com.alipay.ma): what the engine found in one
// frame, as DecodingInfoHelper reads it.
package com.alipay.ma.decode;

import android.graphics.Point;
import android.graphics.Rect;

import java.util.ArrayList;

public class DecodeInfo {

    /** The areas of the codes in the frame, in frame pixels, and their DecodeType values. */
    public ArrayList<Rect> codeRect;
    public ArrayList<Integer> codeType;
    public boolean hasCode;
    /** A ScanDeviceInfo.State code. */
    public int focusState;
    public Point focusPoint;
    public Rect focusArea;
    /** In nanoseconds. */
    public long exposureTime;
    public int iso;
    public int expCompensationStep;

    @Override
    public String toString() {
        return "DecodeInfo{codeRect=" + codeRect + ", codeType=" + codeType + ", hasCode=" + hasCode
                + ", focusState=" + focusState + ", focusPoint=" + focusPoint
                + ", exposureTime=" + exposureTime + ", iso=" + iso + '}';
    }
}
