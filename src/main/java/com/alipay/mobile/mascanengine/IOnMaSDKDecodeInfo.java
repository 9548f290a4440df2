package com.alipay.mobile.mascanengine;

import android.graphics.Rect;

import java.util.ArrayList;

/**
 * Receives the decode info of the frames, as DecodingInfoHelper hands it on: the codes' areas, the
 * focus and the exposure.
 */
public interface IOnMaSDKDecodeInfo {

    /** The engine started its own auto focus. */
    void onTriggerAntCustomAF();

    /** The camera started focusing on the point (x, y) in the area rect. */
    void onGet2FPosition(int x, int y, Rect rect);

    /** The focus was given up. */
    void onLost2FPosition();

    /** The areas of the codes in the frame and their types, paired by index. */
    void showMaAreas(ArrayList<Rect> rects, ArrayList<String> codeTypes);

    void onGetExposureCompensationStep(int expCompensationStep);

    void onGetExposureTimeAndIso(long exposureTime, int iso);
}
