/*
 * Exercises the scan path end to end. A CameraService serves 640 by 480 frames that hold a QR code
 * drawn with ZXing, and a ScanEngine decodes them. The engine passes decode info through
 * DecodingInfoHelper to a Recorder, which writes each callback into heard as a short string. Tests
 * step frames by hand and idle the main looper 33 ms between frames so that focus and zoom
 * animations advance. LogRouter's delegate and switches are static, so resetLogs clears them after
 * every test.
 */
package com.alipay.mobile.mascanengine;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;

import com.alipay.ma.common.result.ScanDeviceInfo;
import com.alipay.ma.decode.DecodeInfo;
import com.alipay.mobile.bqcscanservice.ZoomValueAnimator;
import com.alipay.mobile.mascanengine.obfuscated.LogRouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import scan.CameraService;
import scan.ScanEngine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scan: frames of the stand-in camera, read by the stand-in engine, through DecodingInfoHelper. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

  /** What the callback heard, in order. */
  private final List<String> heard = new ArrayList<>();
  /**
   * Holds the lines the log delegate received, each as "tag: message", in arrival order.
   */
  private final List<String> delegated = new ArrayList<>();

  /**
   * Implements both callback interfaces, so the same object can go to the engine or straight to
   * the helper. Each call becomes a string that names it and its key values.
   */
  private class Recorder implements MaScanCallback, IOnMaSDKDecodeInfo {
    @Override public void onTriggerAntCustomAF() { heard.add("antAF"); }
    @Override public void onGet2FPosition(int x, int y, Rect rect) { heard.add("2F " + x + "," + y); }
    @Override public void onLost2FPosition() { heard.add("lost"); }
    @Override public void showMaAreas(ArrayList<Rect> rects, ArrayList<String> codeTypes) { heard.add("areas " + codeTypes); }
    @Override public void onGetExposureCompensationStep(int step) { heard.add("step " + step); }
    @Override public void onGetExposureTimeAndIso(long exposureTime, int iso) { heard.add("exposure " + iso); }
  }

  /**
   * Sends all four levels into delegated and reports itself enabled, so it receives the logs
   * whenever it is set and not switched off.
   */
  private final LogRouter.LogDelegate delegate = new LogRouter.LogDelegate() {
    @Override public void debug(String tag, String msg) { delegated.add(tag + ": " + msg); }
    @Override public void info(String tag, String msg) { delegated.add(tag + ": " + msg); }
    @Override public void warn(String tag, String msg) { delegated.add(tag + ": " + msg); }
    @Override public void error(String tag, String msg) { delegated.add(tag + ": " + msg); }
    @Override public boolean isDelegateEnabled() { return true; }
  };

  @After
  public void resetLogs() {
    // Router state is static and outlives the test, so the delegate and both string switches go
    // back to unset here.
    LogRouter.clearDelegate();
    LogRouter.setDelegateDisabled(null);
    LogRouter.setReflectiveLoggerEnabled(null);
  }

  private static CameraService camera(String text, int size) throws Exception {
    // Encodes text as a size by size QR matrix. At 400 the code reads at once, while at 100 it is
    // small enough to make the engine zoom.
    return new CameraService(640, 480, new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, size, size));
  }

  private ScanEngine engine(CameraService camera, MaScanCallback callback, String useDecodeInfo) {
    Map<String, String> settings = new HashMap<>();
    // The helper's switches are passed as strings. Code areas are always on, and decode info is on
    // or off per call.
    settings.put(DecodingInfoHelper.KEY_USE_DECODE_INFO, useDecodeInfo);
    settings.put(DecodingInfoHelper.KEY_SHOW_CODE_AREAS, "yes");
    return new ScanEngine(camera, callback, settings);
  }

  private static String scan(ScanEngine engine, int frames) {
    String read = null;
    for (int i = 0; i < frames; i++) {
      // Every frame is scanned, even after a read, so later frames still produce callbacks. Only
      // the first non-null text is kept and returned.
      String text = engine.scanFrame();
      read = read == null ? text : read;
      // An idle of 33 ms stands for one frame interval of about 30 frames a second.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
    }
    return read;
  }

  @Test
  public void decodedFramesReachTheCallbackAsTheFocusMoves() throws Exception {
    CameraService camera = camera("hello scan", 400);
    ScanEngine engine = engine(camera, new Recorder(), "yes");

    assertEquals("hello scan", scan(engine, 9));
    engine.stop();

    // The camera searches (2F at its centre), the engine focuses on the code (its own AF), the
    // camera holds focus (exposure), and the end of the scan loses the focus position.
    List<String> focus = new ArrayList<>(heard);
    focus.removeIf(event -> event.startsWith("areas"));
    // The 2F point 320,240 is the centre of the 640 by 480 frame. The exposure line appears once
    // for each of the three focused frames shown.
    assertEquals(Arrays.asList("2F 320,240", "antAF", "exposure 100", "exposure 100", "exposure 100", "lost"), focus);
    // Each of the 9 frames reports its code areas, typed as QRCODE.
    assertEquals(9, heard.stream().filter("areas [QRCODE]"::equals).count());
    assertTrue(camera.runtime.toString().contains("nowFrameGotNum=9"));

    heard.clear();
    // With decode info set to "no", the code is still read, but the helper sends nothing to the
    // callback.
    ScanEngine off = engine(camera("hello scan", 400), new Recorder(), "no");
    assertEquals("hello scan", scan(off, 9));
    off.stop();
    assertEquals(new ArrayList<String>(), heard);
  }

  @Test
  public void aSmallCodeIsZoomedInStepByStep() throws Exception {
    // With the Choreographer paused, frame callbacks run only as the looper's clock is advanced,
    // so the zoom animation moves in step with the 33 ms idles.
    ShadowChoreographer.setPaused(true);
    CameraService camera = camera("small", 100);
    ScanEngine engine = engine(camera, new Recorder(), "yes");
    List<Float> zooms = new ArrayList<>();
    for (int i = 0; i < 14; i++) {
      engine.scanFrame();
      zooms.add(camera.getZoom());
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
    }
    // 300 ms of animation over frames of 33 ms: in between values, then the code a quarter wide.
    assertTrue(zooms.toString(), zooms.get(4) > 1.1f && zooms.get(4) < 2.5f);
    // By frames 12 and 13 the zoom has stopped changing above 3, so the animation has finished.
    assertTrue(zooms.toString(), zooms.get(13) > 3f && zooms.get(13).equals(zooms.get(12)));
    assertTrue(heard.contains("lost"));

    AtomicReference<Object> off = new AtomicReference<>("not run");
    // Building an animator on a plain thread with no Looper yields null. The "not run" starting
    // value shows that the lambda did run.
    Thread thread = new Thread(() -> off.set(ZoomValueAnimator.createZoomValueAnimator(1f, 1f)));
    thread.start();
    thread.join();
    assertNull(off.get());
  }

  @Test
  public void logsGoToTheDelegateOrElseToTheAndroidLog() throws Exception {
    LogRouter.setDelegate(delegate);
    ScanEngine engine = engine(camera("logged", 400), new Recorder() {
      @Override public void showMaAreas(ArrayList<Rect> rects, ArrayList<String> codeTypes) {
        throw new IllegalStateException("boom");
      }
    }, "yes");
    // The exception thrown in showMaAreas does not stop the frame from returning its text.
    assertEquals("logged", engine.scanFrame());
    // The callback's failure is logged, and the scan goes on.
    assertEquals(2, delegated.size());
    // The helper's line is the method name and a colon, followed by the exception message.
    assertEquals("DecodingInfoHelper: invokeShowMaAreas::boom", delegated.get(0));
    assertTrue(delegated.get(1).startsWith("ScanEngine: frame 1: QR_CODE \"logged\" at "));

    // With the delegate switched off by "YES" and the reflective logger unset, frame 2's lines
    // reach neither the delegate nor the Android log.
    LogRouter.setDelegateDisabled("YES");
    assertEquals("logged", engine.scanFrame());
    assertEquals(2, delegated.size());
    assertTrue(ShadowLog.getLogsForTag("ScanEngine").isEmpty());

    // With the reflective logger on and the delegate cleared, frame 3's lines go to the Android
    // log under the same tags. The helper's entry there ends at the colon.
    LogRouter.setReflectiveLoggerEnabled("yes");
    LogRouter.setDelegateDisabled("no");
    LogRouter.clearDelegate();
    assertEquals("logged", engine.scanFrame());
    assertEquals(2, delegated.size());
    assertTrue(ShadowLog.getLogsForTag("ScanEngine").get(0).msg.startsWith("frame 3: QR_CODE"));
    assertEquals("invokeShowMaAreas:", ShadowLog.getLogsForTag("DecodingInfoHelper").get(0).msg);
  }

  @Test
  public void focusRulesAndCodeAreas() {
    // Drives the helper directly, with no engine, and reads its effects from the device info and
    // the Recorder.
    DecodingInfoHelper helper = new DecodingInfoHelper();
    helper.setEnabled(true);
    helper.setShowCodeArea(true);
    ScanDeviceInfo device = new ScanDeviceInfo();
    Recorder recorder = new Recorder();

    // A focus state the engine does not number leaves the state; areas without types go as null.
    DecodeInfo unknown = new DecodeInfo();
    unknown.codeRect = new ArrayList<>(Arrays.asList(new Rect(0, 0, 10, 10)));
    // 99 matches none of the states, so the device state stays S_NORMAL.
    unknown.focusState = 99;
    helper.onGetDecodeInfo(device, unknown, recorder);
    assertEquals(ScanDeviceInfo.State.S_NORMAL, device.curState);
    assertTrue(device.hasCodeArea);
    // codeType was never set, so the areas callback receives null types.
    assertEquals(Arrays.asList("areas null"), heard);

    // An unknown code type: that frame shows no areas. Focusing without a point reports none, but
    // giving up a focus that was reported is told.
    heard.clear();
    DecodeInfo focusing = new DecodeInfo();
    focusing.codeRect = unknown.codeRect;
    // 42 is a type the helper does not know, so this frame shows no areas. Focusing without a
    // point reports nothing either.
    focusing.codeType = new ArrayList<>(Arrays.asList(42));
    focusing.focusState = ScanDeviceInfo.State.S_FOCUSING.code;
    helper.onGetDecodeInfo(device, focusing, recorder);
    assertEquals(ScanDeviceInfo.State.S_FOCUSING, device.curState);
    assertTrue(heard.isEmpty());
    DecodeInfo focused = new DecodeInfo();
    focused.focusState = ScanDeviceInfo.State.S_FOCUSED.code;
    focused.expCompensationStep = -2;
    helper.onGetDecodeInfo(device, focused, recorder);
    helper.onGetDecodeInfo(device, focused, recorder);
    DecodeInfo canceling = new DecodeInfo();
    canceling.focusState = ScanDeviceInfo.State.S_CANCELING.code;
    helper.onGetDecodeInfo(device, canceling, recorder);
    helper.destroy(device, recorder);
    // Across two focused frames, the canceling frame and destroy, three area reports carry null
    // types, and the compensation step of -2 is reported once. "lost" comes last.
    assertEquals(Arrays.asList("areas null", "areas null", "step -2", "areas null", "lost"), heard);
  }
}
