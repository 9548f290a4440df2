package com.ralrira.smartmoto;

import android.graphics.Rect;
import android.os.Looper;
import android.util.Log;

import com.alipay.mobile.mascanengine.DecodingInfoHelper;
import com.alipay.mobile.mascanengine.IOnMaSDKDecodeInfo;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.obfuscated.LogRouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import scan.CameraService;
import scan.ScanEngine;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's -Dexample=scan: the scan engine stand-in (stubs/scan) films a code of the
 * user's choosing (-Dcode, -Dformat a zxing format, -Dsize its side in pixels of the 640x480 view)
 * for -Dframes frames of 33 ms, and hands each frame's decode info to DecodingInfoHelper with a
 * callback that prints what it gets; the engine zooms in on a small code with ZoomValueAnimator.
 * The first half of the frames log through a LogRouter delegate, the rest without one, through the
 * reflective logger to the Android log. Then it prints the camera's CameraScanRuntime.
 */
final class ScanExample {

  private ScanExample() {
  }

  static void run() throws Exception {
    String code = System.getProperty("code", "https://app.example/scan");
    BarcodeFormat format = BarcodeFormat.valueOf(System.getProperty("format", "QR_CODE"));
    int size = Integer.getInteger("size", 100);
    int frames = Integer.getInteger("frames", 24);
    CameraService camera = new CameraService(640, 480, new MultiFormatWriter().encode(code, format, size, size));
    Map<String, String> settings = new HashMap<>();
    settings.put(DecodingInfoHelper.KEY_USE_DECODE_INFO, "yes");
    settings.put(DecodingInfoHelper.KEY_SHOW_CODE_AREAS, "yes");
    ScanEngine engine = new ScanEngine(camera, new PrintingCallback(), settings);
    // Animation frames come as the clock goes on between the camera's frames, as on a device.
    ShadowChoreographer.setPaused(true);

    LogRouter.setDelegate(new LogRouter.LogDelegate() {
      @Override public void debug(String tag, String msg) { System.out.println("  log (delegate) D " + tag + ": " + msg); }
      @Override public void info(String tag, String msg) { System.out.println("  log (delegate) I " + tag + ": " + msg); }
      @Override public void warn(String tag, String msg) { System.out.println("  log (delegate) W " + tag + ": " + msg); }
      @Override public void error(String tag, String msg) { System.out.println("  log (delegate) E " + tag + ": " + msg); }
      @Override public boolean isDelegateEnabled() { return true; }
    });
    String read = null;
    for (int i = 1; i <= frames; i++) {
      if (i == frames / 2 + 1) {
        LogRouter.clearDelegate();
        LogRouter.setReflectiveLoggerEnabled("yes");
        System.out.println("(no log delegate from here: the logs go to the Android log)");
      }
      String text = engine.scanFrame();
      read = read == null ? text : read;
      System.out.println("frame " + i + ": zoom " + camera.getZoom() + (text == null ? ", no code" : ", read \"" + text + "\""));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
    }
    engine.stop();
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.tag.equals("ScanEngine") || item.tag.equals("DecodingInfoHelper")) {
        System.out.println("  Android log " + "VDIWE".charAt(Math.max(0, item.type - Log.VERBOSE)) + " " + item.tag + ": " + item.msg);
      }
    }
    LogRouter.setReflectiveLoggerEnabled(null);
    ShadowChoreographer.setPaused(false);
    System.out.println("scan " + format + " \"" + code + "\" -> " + (read == null ? "not read" : "read \"" + read + "\""));
    System.out.println(camera.runtime);
  }

  private static final class PrintingCallback implements MaScanCallback, IOnMaSDKDecodeInfo {
    @Override public void onTriggerAntCustomAF() { System.out.println("  callback: onTriggerAntCustomAF"); }
    @Override public void onGet2FPosition(int x, int y, Rect rect) { System.out.println("  callback: onGet2FPosition " + x + "," + y + " " + rect.toShortString()); }
    @Override public void onLost2FPosition() { System.out.println("  callback: onLost2FPosition"); }
    @Override public void showMaAreas(ArrayList<Rect> rects, ArrayList<String> codeTypes) { System.out.println("  callback: showMaAreas " + rects + " " + codeTypes); }
    @Override public void onGetExposureCompensationStep(int step) { System.out.println("  callback: onGetExposureCompensationStep " + step); }
    @Override public void onGetExposureTimeAndIso(long exposureTime, int iso) { System.out.println("  callback: onGetExposureTimeAndIso " + exposureTime + " ns, ISO " + iso); }
  }
}
