// Stand-in for the mPaaS scan engine, which reads codes in the camera's preview frames with a
// native decoder; here zxing reads them. For each frame it hands DecodingInfoHelper what it found
// (the codes' areas and types, the camera's focus and exposure) with the scan's callback; it
// focuses the camera on a code that it read while the camera still searches for focus, and zooms
// in (ZoomValueAnimator) on a code that fills less than a sixteenth of the frame. It logs through
// LogRouter. The settings DecodingInfoHelper.KEY_USE_DECODE_INFO and KEY_SHOW_CODE_AREAS ("yes")
// turn the decode info and the code areas on.
package scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.ma.decode.DecodeType;
import com.alipay.mobile.bqcscanservice.ZoomValueAnimator;
import com.alipay.mobile.mascanengine.DecodingInfoHelper;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.obfuscated.LogRouter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class ScanEngine {

    private static final String TAG = "ScanEngine";
    private static final float MAX_ZOOM = 4f;

    private final CameraService camera;
    private final MaScanCallback callback;
    private final DecodingInfoHelper decodingInfoHelper = new DecodingInfoHelper();
    private final ScanDeviceInfo deviceInfo = new ScanDeviceInfo();
    private final MultiFormatReader reader = new MultiFormatReader();
    private final long started = SystemClock.uptimeMillis();
    private boolean zooming;
    private boolean found;

    public ScanEngine(CameraService camera, MaScanCallback callback, Map<String, String> settings) {
        this.camera = camera;
        this.callback = callback;
        decodingInfoHelper.setEnabled("yes".equals(settings.get(DecodingInfoHelper.KEY_USE_DECODE_INFO)));
        decodingInfoHelper.setShowCodeArea("yes".equals(settings.get(DecodingInfoHelper.KEY_SHOW_CODE_AREAS)));
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    /** Reads the camera's next frame; answers the text of the code read in it, or null. */
    public String scanFrame() {
        CameraService.Frame frame = camera.nextFrame();
        long number = camera.runtime.nowFrameGotNum;
        Result result = decode(frame.nv21);
        DecodeInfo info = new DecodeInfo();
        info.codeRect = new ArrayList<>();
        info.codeType = new ArrayList<>();
        info.hasCode = result != null;
        info.focusState = frame.focus.code;
        info.focusPoint = frame.focusPoint;
        info.focusArea = frame.focusArea;
        info.exposureTime = frame.exposureTime;
        info.iso = frame.iso;
        Rect area = result == null ? null : area(result.getResultPoints());
        if (area != null) {
            info.codeRect.add(area);
            info.codeType.add(typeOf(result).value);
        }
        decodingInfoHelper.onGetDecodeInfo(deviceInfo, info, callback);
        if (result == null) {
            LogRouter.debug(TAG, "frame " + number + ": no code");
            return null;
        }
        LogRouter.info(TAG, "frame " + number + ": " + result.getBarcodeFormat() + " \"" + result.getText()
                + "\" at " + area.toShortString());
        if (!found) {
            found = true;
            camera.runtime.nowXnnHasCodeDuration = SystemClock.uptimeMillis() - started;
        }
        if (frame.focus == ScanDeviceInfo.State.S_FOCUSING) {
            LogRouter.info(TAG, "focus on the code at " + area.centerX() + "," + area.centerY());
            camera.autoFocus(new Point(area.centerX(), area.centerY()));
        }
        zoomIfSmall(area);
        return result.getText();
    }

    /** Ends the scan: a focus position that the callback got is lost. */
    public void stop() {
        decodingInfoHelper.destroy(deviceInfo, callback);
    }

    private Result decode(byte[] nv21) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, camera.width, camera.height,
                0, 0, camera.width, camera.height, false);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    private static Rect area(ResultPoint[] points) {
        if (points == null || points.length == 0) {
            return null;
        }
        Rect area = null;
        for (ResultPoint point : points) {
            int x = Math.round(point.getX());
            int y = Math.round(point.getY());
            if (area == null) {
                area = new Rect(x, y, x, y);
            } else {
                area.union(x, y);
            }
        }
        return area;
    }

    private static DecodeType typeOf(Result result) {
        switch (result.getBarcodeFormat()) {
            case QR_CODE:
                return DecodeType.QRCODE;
            case DATA_MATRIX:
                return DecodeType.DMCODE;
            case PDF_417:
                return DecodeType.PDF417;
            case AZTEC:
                return DecodeType.AZTEC;
            default:
                return DecodeType.BARCODE;
        }
    }

    /** A code that fills less than a sixteenth of the frame is zoomed to a quarter of its width. */
    private void zoomIfSmall(Rect area) {
        if (zooming || (long) area.width() * Math.max(area.height(), 1) * 16 >= (long) camera.width * camera.height) {
            return;
        }
        float start = camera.getZoom();
        float target = Math.min(MAX_ZOOM, start * camera.width / 4f / Math.max(area.width(), 1));
        ZoomValueAnimator animator = ZoomValueAnimator.createZoomValueAnimator(start, target - start);
        if (animator == null || target - start < 0.1f) {
            return;
        }
        zooming = true;
        LogRouter.info(TAG, "zoom " + start + " -> " + target);
        animator.setZoomValueAnimatorListener(new ZoomValueAnimator.ZoomValueAnimatorListener() {
            @Override
            public void onAnimationUpdate(float currValue) {
                camera.setZoom(currValue);
            }

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                zooming = false;
            }
        }).start();
    }
}
