// Stand-in for the camera behind the scan service (a device). It films a scene, a black-and-white
// picture such as a printed code that lies in the middle of its view, and gives preview frames as
// Android's camera does (NV21: the luminance plane, then the chroma plane) at its zoom. Its
// continuous auto focus searches for a few frames once the view is still, and keeps the focus
// until the zoom changes (the focus is lost first); asked, it focuses on a given point. The
// exposure follows the frame's brightness. Each frame's figures go into its CameraScanRuntime.
package scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;

import com.alipay.ma.common.result.ScanDeviceInfo.State;
import com.alipay.mobile.bqcscanservice.CameraScanRuntime;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;
import java.util.UUID;

public class CameraService {

    /** Frames that a focus search takes. */
    public static final int FOCUS_FRAMES = 3;
    /** The exposure that makes a frame of mid grey at ISO 100, in nanoseconds. */
    private static final long MID_GREY_EXPOSURE_NS = 10_000_000L;
    private static final int ISO = 100;
    private static final byte BLACK = 16;
    private static final byte WHITE = (byte) 235;

    public final int width;
    public final int height;
    public final CameraScanRuntime runtime = new CameraScanRuntime();
    private final BitMatrix scene;
    private float zoom = 1f;
    private boolean zoomMoved;
    private State focus = State.S_NORMAL;
    private int focusFramesLeft;
    private Point focusPoint;
    private Rect focusArea;
    private long unfocusedFrames;

    public CameraService(int width, int height, BitMatrix scene) {
        this.width = width;
        this.height = height;
        this.scene = scene;
        runtime.innerToken = UUID.randomUUID().toString();
        runtime.cameraApi = "stand-in";
    }

    /** One preview frame as it was taken. */
    public static class Frame {
        public byte[] nv21;
        public State focus;
        public Point focusPoint;
        public Rect focusArea;
        public long exposureTime;
        public int iso;
    }

    public float getZoom() {
        return zoom;
    }

    /** A zoom change moves the view: a focus that the camera had or looked for is lost. */
    public void setZoom(float zoom) {
        if (zoom == this.zoom) {
            return;
        }
        this.zoom = zoom;
        zoomMoved = true;
        if (focus != State.S_NORMAL) {
            focus = State.S_CANCELING;
            focusPoint = null;
            focusArea = null;
        }
    }

    /** Focuses on the point, in frame pixels, over the next frames. */
    public void autoFocus(Point point) {
        focus = State.S_ANT_FOCUSING;
        focusFramesLeft = FOCUS_FRAMES;
        focusAt(point);
    }

    public Frame nextFrame() {
        Frame frame = new Frame();
        frame.nv21 = new byte[width * height * 3 / 2];
        long gray = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int sx = Math.round((x - width / 2f) / zoom + scene.getWidth() / 2f);
                int sy = Math.round((y - height / 2f) / zoom + scene.getHeight() / 2f);
                boolean black = sx >= 0 && sy >= 0 && sx < scene.getWidth() && sy < scene.getHeight()
                        && scene.get(sx, sy);
                frame.nv21[y * width + x] = black ? BLACK : WHITE;
                gray += black ? BLACK : WHITE & 0xff;
            }
        }
        Arrays.fill(frame.nv21, width * height, frame.nv21.length, (byte) 128);
        float avgGray = (float) gray / (width * height);
        frame.focus = focus;
        frame.focusPoint = focusPoint;
        frame.focusArea = focusArea;
        frame.exposureTime = Math.round(MID_GREY_EXPOSURE_NS * 128 / Math.max(avgGray, 1f));
        frame.iso = ISO;

        long now = SystemClock.uptimeMillis();
        if (runtime.nowFrameGotNum > 0) {
            runtime.nowFrameDuration = now - runtime.timestamp;
            runtime.nowFrameFps = runtime.nowFrameDuration > 0 ? 1000f / runtime.nowFrameDuration : 0f;
        }
        runtime.timestamp = now;
        runtime.nowFrameGotNum++;
        if (focus != State.S_FOCUSED) {
            unfocusedFrames++;
        }
        runtime.nowFrameBlurRatio = (float) unfocusedFrames / runtime.nowFrameGotNum;
        runtime.nowFrameAvgGray = avgGray;

        advanceFocus();
        return frame;
    }

    private void advanceFocus() {
        if (focus == State.S_CANCELING) {
            focus = State.S_NORMAL;
        } else if (focus == State.S_NORMAL && !zoomMoved) {
            focus = State.S_FOCUSING;
            focusFramesLeft = FOCUS_FRAMES;
            focusAt(new Point(width / 2, height / 2));
        } else if ((focus == State.S_FOCUSING || focus == State.S_ANT_FOCUSING) && --focusFramesLeft == 0) {
            focus = State.S_FOCUSED;
        }
        zoomMoved = false;
    }

    private void focusAt(Point point) {
        int half = Math.min(width, height) / 10;
        focusPoint = point;
        focusArea = new Rect(point.x - half, point.y - half, point.x + half, point.y + half);
    }
}
