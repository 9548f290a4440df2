/*
 * Turns per-frame decode results into scanner UI and camera callbacks. onGetDecodeInfo records
 * code presence on the ScanDeviceInfo and optionally reports code areas. It then compares the
 * device's current focus state with the state reported in the DecodeInfo to pick one callback, and
 * finally passes the reported state to the device. Each invoke helper fires only when the callback
 * also implements IOnMaSDKDecodeInfo, and it logs exceptions instead of rethrowing them. The owner
 * sets the enabled and showCodeAreas flags, which gate this work.
 */
package com.alipay.mobile.mascanengine;

import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.ma.decode.DecodeType;
import com.alipay.mobile.bqcscanservice.MPaasLogger;
import com.alipay.mobile.mascanengine.obfuscated.LogRouter;

import java.util.ArrayList;

/**
 * Handles the decoding info and forwards it to the callback.
 *
 */
public class DecodingInfoHelper {

    public static final String KEY_SHOW_CODE_AREAS = "show_code_areas";
    public static String KEY_USE_DECODE_INFO = "use_decode_info";

    /**
     * flag to decide whether to handle decode info
     */
    private boolean enabled = false;

    /**
     * whether to show code areas
     */
    private boolean showCodeAreas = false;

    /**
     * Tells the listener to run its own autofocus; this is called only on the FOCUSING to
     * ANT_FOCUSING transition.
     */
    private static void invokeAntCustomAF(MaScanCallback maScanCallback) {
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                ((IOnMaSDKDecodeInfo) maScanCallback).onTriggerAntCustomAF();
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "" , e);
            }
        }
    }

    /**
     * A null focus point means there is no position to report, so the listener is not called; the
     * area Rect is passed through even when it is null.
     */
    private static void invokeFocusPosition(Point point, Rect rect, MaScanCallback maScanCallback) {
        if (point == null) {
            return;
        }
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                ((IOnMaSDKDecodeInfo) maScanCallback).onGet2FPosition(point.x, point.y, rect);
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "" , e);
            }
        }
    }

    private static void invokeLost2FPosition(MaScanCallback maScanCallback) {
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                ((IOnMaSDKDecodeInfo) maScanCallback).onLost2FPosition();
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "invokeOnGet2FPosition: " , e);
            }
        }
    }

    private static void invokeShowMaAreas(MaScanCallback maScanCallback, ArrayList<Rect> rects,
                                         ArrayList<Integer> codeTypes) {
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                // Each rect must pair with the type at the same index, so a missing, empty or
                // mismatched list clears the overlay with showMaAreas(null, null) instead of
                // drawing; e.g. 2 rects and 1 type clears it.
                if (rects == null || rects.isEmpty() || codeTypes == null || rects.size()
                        != codeTypes.size()) {
                    ((IOnMaSDKDecodeInfo) maScanCallback).showMaAreas(null, null);
                }
                else {
                    ArrayList<String> cTypes = new ArrayList<>();
                    for (int i = 0; i < codeTypes.size(); i++) {
                        // Each integer code type is mapped through DecodeType, so the listener
                        // receives enum constant names rather than raw values.
                        cTypes.add(DecodeType.getTypeFromValue(codeTypes.get(i)).name());
                    }
                    ((IOnMaSDKDecodeInfo) maScanCallback).showMaAreas(rects, cTypes);
                }
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "invokeShowMaAreas:" , e);
            }
        }
    }

    private static void invokeExposureCompensationStep(MaScanCallback maScanCallback, int expCompensationStep) {
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                ((IOnMaSDKDecodeInfo) maScanCallback).onGetExposureCompensationStep(
                        expCompensationStep);
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "invokeSetExposureCompensationStep: " , e);
            }
        }
    }

    private static void invokeExposureTimeAndIso(MaScanCallback maScanCallback, long exposureTime, int iso) {
        if (maScanCallback instanceof IOnMaSDKDecodeInfo) {
            try {
                ((IOnMaSDKDecodeInfo) maScanCallback).onGetExposureTimeAndIso(exposureTime, iso);
            } catch (Exception e) {
                LogRouter.logErrorWithDetail("DecodingInfoHelper" , "invokeSetExposureTimeAndIso: " , e);
            }
        }
    }


    /**
     * Only signals a lost focus position, and only when the helper is enabled and the device is
     * mid-focus; otherwise nothing happens.
     */
    public void destroy(ScanDeviceInfo deviceInfo, MaScanCallback maScanCallback) {
        if(enabled && maScanCallback != null && deviceInfo != null) {
            if (deviceInfo.focusing) {
                invokeLost2FPosition(maScanCallback);
            }
        }
    }

    /**
     * whether to show code areas
     */
    public boolean getShowCodeAreas() {
        return showCodeAreas;
    }

    /**
     * flag to decide whether to handle decode info
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Unlike onGetDecodeInfo, this ignores enabled and does not null-check decodeInfo, so the
     * caller must pass a non-null DecodeInfo.
     */
    public void needShowCodeAreas(DecodeInfo decodeInfo, MaScanCallback maScanCallback) {
        if(showCodeAreas) {
            invokeShowMaAreas(maScanCallback, decodeInfo.codeRect, decodeInfo.codeType);
        }
    }

    public void onGetDecodeInfo(ScanDeviceInfo deviceInfo, DecodeInfo decodeInfo,  MaScanCallback maScanCallback) {
        if(MPaasLogger.isDebuggable()) {
            LogRouter.debug("DecodingInfoHelper", "[DEBUG]onGetDecodeInfo: "
                    + "decodeInfo=" + decodeInfo
                    + ", deviceInfo=" + deviceInfo
                    + ", mEnable=" + enabled
            );
        }
        // While the helper is disabled, nothing is recorded on deviceInfo and no listener is
        // called; only the debug log above runs.
        if (!enabled) {
            return;
        }
        if (deviceInfo == null || decodeInfo == null) {
            return;
        }

        // Code presence is written before the focus logic, so it is updated even when the reported
        // focus state is unknown and the method returns early.
        deviceInfo.updateState(ScanDeviceInfo.State.HAS_CODE.key, decodeInfo.hasCode);
        deviceInfo.updateState(ScanDeviceInfo.State.HAS_CODE_AREA.key,
                decodeInfo.codeRect != null && !decodeInfo.codeRect.isEmpty());

        if (showCodeAreas) {
            invokeShowMaAreas(maScanCallback, decodeInfo.codeRect, decodeInfo.codeType);
        }

        // An unmapped focusState yields null and ends processing here, so no focus callback fires
        // and no state is passed on.
        final String inState = ScanDeviceInfo.State.int2String(decodeInfo.focusState);
        if (inState == null) {
            return;
        }
        if(MPaasLogger.isDebuggable()) {
            LogRouter.debug("DecodingInfoHelper", "[DEBUG] onGetDecodeInfo: curState=" + deviceInfo.curState.key + ", inState=" + inState);
        }
        // The branch is chosen by the pair of current state and reported state. For example,
        // curState S_NORMAL with inState S_FOCUSING marks FOCUSING true and reports the focus
        // point, while S_FOCUSED with S_CANCELING reports a lost position. Pairs that match no
        // branch fire no callback.
        if ((deviceInfo.curState == ScanDeviceInfo.State.S_NORMAL || deviceInfo.curState == ScanDeviceInfo.State.S_FOCUSED)
                && TextUtils.equals(ScanDeviceInfo.State.S_FOCUSING.key, inState)) {
            // NORMAL|FOCUSED  --> FOCUSING
            deviceInfo.updateState(ScanDeviceInfo.State.FOCUSING.key, Boolean.TRUE);
            invokeFocusPosition(decodeInfo.focusPoint, decodeInfo.focusArea, maScanCallback);
        } else if ((deviceInfo.curState == ScanDeviceInfo.State.S_FOCUSING || deviceInfo.curState == ScanDeviceInfo.State.S_ANT_FOCUSING
                || deviceInfo.curState == ScanDeviceInfo.State.S_FOCUSED) && TextUtils.equals(ScanDeviceInfo.State.S_CANCELING.key, inState)) {
            // FOCUSING|ANT_FOCUSING|FOCUSED --> CANCELING
            invokeLost2FPosition(maScanCallback);
        } else if (deviceInfo.curState == ScanDeviceInfo.State.S_FOCUSED && TextUtils.equals(ScanDeviceInfo.State.S_FOCUSED.key, inState)) {
            // FOCUSED
            if (decodeInfo.exposureTime > 0 && decodeInfo.iso > 0) {
                // When focused, exposure time and ISO are reported if both are positive; only
                // otherwise is a non-zero compensation step reported. For example, time 0 with
                // step -2 reports the step.
                invokeExposureTimeAndIso(maScanCallback, decodeInfo.exposureTime, decodeInfo.iso);
            }else if (decodeInfo.expCompensationStep != 0) {
                invokeExposureCompensationStep(maScanCallback, decodeInfo.expCompensationStep);
            }
        } else if (deviceInfo.curState == ScanDeviceInfo.State.S_FOCUSING && TextUtils.equals(ScanDeviceInfo.State.S_ANT_FOCUSING.key, inState)) {
            // FOCUSING -->ANT_FOCUSING
            invokeAntCustomAF(maScanCallback);
        } else if (TextUtils.equals(ScanDeviceInfo.State.S_ANT_FOCUSING.key, inState)) {
            // ANT_FOCUSING
        }
        // This runs after the branch choice, so the transitions above compare against the state
        // held before this frame. It runs for every mapped inState, including ones no branch
        // matched.
        deviceInfo.updateState(inState, null);
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public void setShowCodeArea(boolean showCodeArea) {
        this.showCodeAreas = showCodeArea;
    }
}
