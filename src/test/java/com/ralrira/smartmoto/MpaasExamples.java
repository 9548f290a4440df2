/*
 * Runs one -Dexample demo of an mPaaS piece and returns a text report for the start command to
 * print. run picks the demo; dynamicRelease uses this machine's gateway to publish or withdraw
 * resources, asks DynamicReleaseApi for updates, and gathers its callback results through a queue
 * before it checks which bundles are installed. imagePreview drives the web SDK's image bridge and
 * then inspects the preview screen that it starts. bundleZip builds the bundle archive that
 * dynamicRelease publishes for each released spec.
 */
package com.ralrira.smartmoto;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.os.Bundle;
import android.util.Pair;
import android.preference.PreferenceManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.DynamicReleaseApi;
import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.common.compat.DisplayMetricsCompat;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alibaba.fastjson.JSON;
import com.facebook.react.JsBridge;
import com.web.library.groups.webviewsdk.photo.ShowPhotoActivity;

import androidx.viewpager.widget.ViewPager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's examples (-Dexample): public calls of the mPaaS pieces that nothing in the
 * app makes, done as their host would do them.
 */
final class MpaasExamples {
  private MpaasExamples() {
  }

  /**
   * An unknown example name is returned as a message rather than thrown. The release and withdraw
   * defaults are empty strings, so their split loops see a single empty part and do nothing.
   */
  static String run(String example, Activity activity) throws Exception {
    switch (example) {
      case "dynamic-release":
        return dynamicRelease(activity, System.getProperty("release", ""), System.getProperty("withdraw", ""),
            System.getProperty("bundles"), "tools".equals(System.getProperty("process")));
      case "image-preview":
        return imagePreview(activity, System.getProperty("images", ""), Integer.getInteger("position", 0));
      case "screen-size":
        // -Dqualifiers: the device's screen (Robolectric qualifiers); -Dpolicy: the JSON setting.
        RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers", "+land"));
        if (System.getProperty("policy") != null) {
          // The policy is written under display_metrics_compat_policy before DisplayMetricsCompat
          // reads the size, so that read sees it.
          PreferenceManager.getDefaultSharedPreferences(activity).edit()
              .putString("display_metrics_compat_policy", System.getProperty("policy")).commit();
        }
        Pair<Integer, Integer> size = DisplayMetricsCompat.getScreenWidthAndHeight(activity);
        return "screen width x height: " + size.first + " x " + size.second;
      default:
        return "unknown example " + example;
    }
  }

  /**
   * The gateway releases the resources in release ("KIND:name:version,...", KIND one of BUNDLE,
   * HOTPATCH, CMD; a bundle is a zip of bundle.properties), withdraws those named in withdraw,
   * then the app asks for updates (of the bundles named, comma-separated, or of all) as the user's
   * request, in the main process's launcher or the tools one. Prints each type's result and the
   * bundles installed.
   */
  static String dynamicRelease(Activity activity, String release, String withdraw, String bundles, boolean tools) throws Exception {
    List<String> names = new ArrayList<>();
    // A spec counts only when it has exactly three colon-separated parts. For example,
    // "BUNDLE:foo:1.0" publishes bundleZip("foo", "1.0") and adds foo to names, while
    // "HOTPATCH:x:2" is published with the same kind of zip but is not listed.
    for (String spec : release.split(",")) {
      String[] part = spec.trim().split(":");
      if (part.length == 3) {
        LocalGateway.start().dynamicResources().publish(part[0], part[1], part[2], bundleZip(part[1], part[2]));
        if (part[0].equals("BUNDLE")) {
          names.add(part[1]);
        }
      }
    }
    // Withdrawn names also go into names, so the report shows whether each one is still installed
    // after the update.
    for (String name : withdraw.split(",")) {
      if (!name.trim().isEmpty()) {
        LocalGateway.start().dynamicResources().withdraw(name.trim());
        names.add(name.trim());
      }
    }
    Bundle params = new Bundle();
    // StartTiming.WHEN_USER marks this update request as the user's own.
    params.putInt("dynamicrelease_when", StartTiming.WHEN_USER.getValue());
    // When bundles is null, no list is put in params, and the request covers every bundle.
    if (bundles != null) {
      params.putStringArrayList("dynamicrelease_bundles", new ArrayList<>(Arrays.asList(bundles.split(","))));
    }
    // The callbacks only add to this queue; this thread drains it below, so the order of the
    // answers is the order in which they arrived.
    BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    IDynamicReleaseCallback callback = new IDynamicReleaseCallback() {
      @Override
      public void onProcessResult(Bundle result) {
        answers.add(result.getString("dynamic_release_process_type") + " "
            + result.getParcelable("dynamic_release_process_result") + " version " + result.getString("dynamic_release_process_version")
            + " token " + result.getInt("dynamic_release_process_token")
            + " apply " + result.getParcelableArrayList("dynamic_release_process_apply")
            + " rollback " + result.getParcelableArrayList("dynamic_release_process_rollback"));
      }

      @Override
      public void onError(int code, String message) {
        answers.add("error " + code + " " + message);
      }
    };
    DynamicReleaseApi api = DynamicReleaseApi.getInstance(activity);
    int token = tools ? api.startInTools(params, callback) : api.start(params, callback);
    StringBuilder out = new StringBuilder("dynamic release (" + (tools ? "tools" : "main") + ", token " + token + "):");
    long wait = Long.getLong("timeoutMs", 15000);
    // The first poll waits the whole timeout (-DtimeoutMs, 15000 ms by default), and each later
    // poll waits 1000 ms. The loop stops at the first poll that times out, so if no answer comes
    // within 15 s, no answer lines are added.
    for (String answer; (answer = answers.poll(wait, TimeUnit.MILLISECONDS)) != null; wait = 1000) {
      out.append("\n  ").append(answer);
    }
    for (String name : names) {
      // A null from findBundleByName is reported as "not installed", and the scene check is
      // skipped for it.
      com.alipay.mobile.quinox.bundle.Bundle installed = QuinoxAgent.getInstance().findBundleByName(name);
      File dir = BundleProcessor.bundleDir(activity, name);
      List<String> files = new ArrayList<>();
      // Files are listed relative to the bundle's directory; a missing directory gives an empty
      // list.
      for (File file : dir.isDirectory() ? FileUtil.listFiles(dir) : new File[0]) {
        files.add(dir.toPath().relativize(file.toPath()).toString());
      }
      out.append("\n  ").append(name).append(installed == null ? " not installed" : " installed " + installed.getVersion() + " " + files);
      if (installed != null) {
        // A scene of the app uses the bundle: reported once a day.
        String scene = System.getProperty("scene", "example");
        // After the coverage check, the stored time is read under the key name@scene in
        // DynamicSceneCoverage, and 0 means none was recorded.
        api.checkSceneCoverage(name, scene);
        out.append("\n  scene ").append(scene).append(" of ").append(name).append(" reported at ")
            .append(activity.getSharedPreferences("DynamicSceneCoverage", 0).getLong(name + "@" + scene, 0L));
      }
    }
    return out.toString();
  }

  /**
   * The app's web view (AlterelView) shows a page with these images (comma-separated URLs); the
   * page's script tells the SDK that the image at position was tapped. Prints the preview that
   * opens and the size of each picture it loaded.
   */
  static String imagePreview(Activity activity, String images, int position) throws Exception {
    View view = new JsBridge(RuntimeEnvironment.getApplication(), activity).createView("AlterelView");
    // The cast expects the view's first child to be the WebView that carries the bridge.
    WebView webView = (WebView) ((ViewGroup) view).getChildAt(0);
    // The bridge is called by reflection with the URLs as a JSON array, as the page's script would
    // pass them. For example, "a.png,b.png" becomes ["a.png","b.png"] with the given position.
    Object bridge = shadowOf(webView).getJavascriptInterface("wmImageBridge");
    bridge.getClass().getMethod("openImage", String.class, int.class)
        .invoke(bridge, JSON.toJSONString(images.split(",")), position);
    Intent intent = shadowOf(activity).getNextStartedActivity();
    // The preview is the screen the bridge started, found as the host activity's next started
    // intent.
    Activity preview = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
    ViewPager pager = preview.findViewById(com.web.library.groups.webviewsdk.R.id.hackyViewPager);
    // The page number is shown 1-based, so getCurrentItem() 0 with three images reads "page 1 of
    // 3".
    StringBuilder out = new StringBuilder(intent.getComponent().getShortClassName() + ": page "
        + (pager.getCurrentItem() + 1) + " of " + pager.getAdapter().getCount());
    // Only the pages the pager has created as children are checked. Each page waits up to 100 × 50
    // ms = 5 s for its drawable, idling the main looper so that loads posted there can finish.
    for (int i = 0; i < pager.getChildCount(); i++) {
      ImageView page = (ImageView) pager.getChildAt(i);
      for (int wait = 0; wait < 100 && page.getDrawable() == null; wait++) {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
      }
      out.append("\n  ").append(page.getContentDescription()).append(page.getDrawable() == null ? " not loaded"
          : " " + page.getDrawable().getIntrinsicWidth() + "x" + page.getDrawable().getIntrinsicHeight());
    }
    return out.toString();
  }

  /** A bundle's zip: bundle.properties at its root (the unzip takes no folders). */
  static byte[] bundleZip(String name, String version) throws Exception {
    // The zip is closed by try-with-resources before toByteArray, so the archive is complete; for
    // example, ("foo", "1.0") gives a single entry holding "name=foo\nversion=1.0\n".
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("bundle.properties"));
      zip.write(("name=" + name + "\nversion=" + version + "\n").getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return bytes.toByteArray();
  }
}
