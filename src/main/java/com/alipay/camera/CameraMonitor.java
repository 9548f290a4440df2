package com.alipay.camera;

/**
 * What happens to the scan camera, as CameraEventSwitchMap numbers it.
 */
public class CameraMonitor {

    public enum CameraEvent {
        INIT, CAMERA_START, CAMERA_END, PREVIEW_START, PREVIEW_END, TIMEOUT
    }
}
