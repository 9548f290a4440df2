/*
 * Runs the dynamic release client against the released resources of a gateway started in this
 * process. Each test publishes or withdraws a resource on that gateway, builds a request Bundle of
 * a start timing and bundle names, and starts it through DynamicReleaseApi. The callback only
 * moves results and errors into blocking queues, which the test thread polls with a timeout.
 * Results are checked by their Bundle keys: type, result, version, token and rollback list. A
 * separate test counts coverage log lines to check how scene reports are deduplicated.
 */
package com.alipay.android.phone.mobilecommon.dynamicrelease;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.alipay.android.phone.mobilecommon.dynamicrelease.aidl.request.IDynamicReleaseCallback;
import com.alipay.android.phone.mobilecommon.dynamicrelease.processor.bundle.BundleProcessor;
import com.alipay.android.phone.mobilecommon.dynamicrelease.strategy.StartTiming;
import com.alipay.mobile.quinox.api.QuinoxAgent;
import com.ralrira.smartmoto.LocalGateway;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import gateway.DynamicResources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The dynamic release, as the framework starts it (DynamicReleaseApi), against the gateway
 * replacement's released resources.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicReleaseTest {
  /**
   * Filled by the callback; the blocking queues let the test thread wait for it with a timeout.
   */
  private final BlockingQueue<Bundle> results = new LinkedBlockingQueue<>();
  private final BlockingQueue<String> errors = new LinkedBlockingQueue<>();
  private final IDynamicReleaseCallback callback = new IDynamicReleaseCallback() {
    @Override public void onProcessResult(Bundle result) {
      results.add(result);
    }

    // Errors are kept as "code message", so a null message reads as "-3 null".
    @Override public void onError(int code, String message) {
      errors.add(code + " " + message);
    }
  };

  @BeforeClass
  public static void startGateway() throws Exception {
    // Starts the gateway once before any test, so released() can reach its resources.
    LocalGateway.start();
  }

  private static Context app() {
    return RuntimeEnvironment.getApplication();
  }

  private static DynamicResources released() throws Exception {
    // Calls start again and takes the dynamic resources of what it returns.
    return LocalGateway.start().dynamicResources();
  }

  /**
   * Builds a zip in memory with a single bundle.properties entry holding name=<name>; the first
   * test checks that this entry is unpacked into the bundle's directory.
   */
  private static byte[] bundleZip(String name) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("bundle.properties"));
      zip.write(("name=" + name).getBytes(StandardCharsets.UTF_8));
      zip.closeEntry();
    }
    return bytes.toByteArray();
  }

  /**
   * The timing goes in as its int value and the names as a string list; with no names the list is
   * empty, as in the rate-limit test.
   */
  private static Bundle request(StartTiming when, String... bundles) {
    Bundle params = new Bundle();
    params.putInt("dynamicrelease_when", when.getValue());
    params.putStringArrayList("dynamicrelease_bundles", new ArrayList<>(List.of(bundles)));
    return params;
  }

  /**
   * Waits up to 10 seconds for a result and returns null if none came, then requires that no error
   * was queued, checking without waiting.
   */
  private Bundle result() throws InterruptedException {
    Bundle result = results.poll(10, TimeUnit.SECONDS);
    assertNull(errors.poll());
    return result;
  }

  @Test
  public void aReleasedBundleIsDownloadedUnzippedAndInstalled() throws Exception {
    released().publish("BUNDLE", "dr-main", "1.0.1", bundleZip("dr-main"));
    DynamicReleaseApi.getInstance(app()).start(request(StartTiming.WHEN_USER, "dr-main"), callback);

    Bundle result = result();
    assertEquals("BUNDLE", result.getString("dynamic_release_process_type"));
    assertEquals("SUCCESS", String.valueOf(result.getParcelable("dynamic_release_process_result")));
    assertEquals("1.0.1", result.getString("dynamic_release_process_version"));
    assertEquals("1.0.1", QuinoxAgent.getInstance().findBundleByName("dr-main").getVersion());
    assertTrue(new File(BundleProcessor.bundleDir(app(), "dr-main"), "bundle.properties").isFile());

    // Installed: the server has nothing newer, which the launcher reports as an illegal result.
    DynamicReleaseApi.getInstance(app()).start(request(StartTiming.WHEN_USER, "dr-main"), callback);
    assertEquals("-3 null", errors.poll(10, TimeUnit.SECONDS));

    // Once the bundle is withdrawn, the tools launcher rolls back the installed one: the rollback
    // list names it with its version, the framework no longer finds it, and its directory is
    // deleted.
    released().withdraw("dr-main");
    DynamicReleaseApi.getInstance(app()).startInTools(request(StartTiming.WHEN_USER, "dr-main"), callback);
    assertEquals("[dr-main@1.0.1]", String.valueOf(result().getParcelableArrayList("dynamic_release_process_rollback")));
    assertNull(QuinoxAgent.getInstance().findBundleByName("dr-main"));
    assertFalse(BundleProcessor.bundleDir(app(), "dr-main").exists());
  }

  @Test
  public void resultsCarryTheTokenOfTheirRequest() throws Exception {
    released().publish("HOTPATCH", "dr-patch", "7", "patch".getBytes(StandardCharsets.UTF_8));
    // Hot patches are applied in the main process when the setting says so (not for the user's
    // own requests): the results then carry the main request's token.
    PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("hotpatch_rpc_result_process_in_main", "1").commit();
    // start returns the request's token, and the result must carry the same int.
    int token = DynamicReleaseApi.getInstance(app()).start(request(StartTiming.WHEN_UNKNOW, "dr-patch"), callback);
    Bundle result = result();
    assertEquals("HOTPATCH", result.getString("dynamic_release_process_type"));
    assertEquals(token, result.getInt("dynamic_release_process_token"));

    // The tools launcher's requests carry theirs too.
    released().publish("HOTPATCH", "dr-patch", "8", "patch 8".getBytes(StandardCharsets.UTF_8));
    int tools = DynamicReleaseApi.getInstance(app()).startInTools(request(StartTiming.WHEN_USER, "dr-patch"), callback);
    assertEquals(tools, result().getInt("dynamic_release_process_token"));
  }

  @Test
  public void noRequestIsMadeWhileTheServersLimitLasts() throws Exception {
    // After processRpcLimit(60), a start, even one with no bundle names, ends in error -4 with the
    // message "rpc limited" instead of a result.
    DynamicReleaseContext.getInstance(app()).processRpcLimit(60);
    DynamicReleaseApi.getInstance(app()).start(request(StartTiming.WHEN_USER), callback);
    assertEquals("-4 rpc limited", errors.poll(10, TimeUnit.SECONDS));
  }

  @Test
  public void aBundleSceneIsReportedOnceADayUntilItIsReset() throws Exception {
    DynamicReleaseApi api = DynamicReleaseApi.getInstance(app());
    // A repeat of the same bundle and scene is logged once and a new scene is logged again, so
    // three checks give 2 lines; after resetSceneCoverage the same scene is logged once more,
    // making 3.
    api.checkSceneCoverage("dr-scene", "home");
    api.checkSceneCoverage("dr-scene", "home");
    api.checkSceneCoverage("dr-scene", "list");
    assertEquals(2, coverageLogs());
    api.resetSceneCoverage(List.of("dr-scene"));
    api.checkSceneCoverage("dr-scene", "home");
    assertEquals(3, coverageLogs());
  }

  /**
   * Counts the lines logged under the tag "Behavor" whose message contains DR_COVERAGE; the tag is
   * used as spelled.
   */
  private static long coverageLogs() {
    return ShadowLog.getLogsForTag("Behavor").stream().filter(log -> log.msg.contains("DR_COVERAGE")).count();
  }
}
