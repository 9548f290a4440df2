// Stand-in for the scan SDK's mini-program debug entry: it films what the phone's camera faces (the
// QR code whose text the system property camera.scene gives) with the camera stand-in, reads the
// frames with the scan engine stand-in, and opens the code it read as a debug URI through
// MriverDebug.debugAppByUri. Without a camera, with nothing in front of it, or when no frame gives
// a code, the scan fails.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.alipay.mobile.mascanengine.MaScanCallback;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mpaas.mriver.api.debug.MriverDebug;

import java.util.Collections;

import scan.CameraService;
import scan.ScanEngine;

public final class TinyAppDebug {
    private static final int MAX_FRAMES = 30;

    private TinyAppDebug() {
    }

    public static void scan(Activity activity, Bundle bundle) throws WriterException {
        if (!activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            throw new IllegalStateException("no camera to scan with");
        }
        String scene = System.getProperty("camera.scene");
        if (scene == null) {
            throw new IllegalStateException("no code in front of the camera");
        }
        CameraService camera = new CameraService(640, 480, new QRCodeWriter().encode(scene, BarcodeFormat.QR_CODE, 200, 200));
        ScanEngine engine = new ScanEngine(camera, new MaScanCallback() {
        }, Collections.<String, String>emptyMap());
        try {
            for (int i = 0; i < MAX_FRAMES; i++) {
                String text = engine.scanFrame();
                if (text != null) {
                    MriverDebug.debugAppByUri(activity, Uri.parse(text), bundle);
                    return;
                }
            }
        } finally {
            engine.stop();
        }
        throw new IllegalStateException("no code read");
    }
}
