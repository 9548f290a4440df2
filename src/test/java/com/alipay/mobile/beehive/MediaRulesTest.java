package com.alipay.mobile.beehive;

import android.os.Looper;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.schedule.AlgoScheduler;
import com.alipay.mobile.beehive.live.view.LiveStateUtils;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the media jobs: push states, the decode policy, content security's timing. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

  @Test
  public void pushStatesRefuseRepeatsAndSkips() {
    LiveStateUtils state = new LiveStateUtils();
    assertFalse("pause before a push", state.changeState(1004));
    assertTrue(state.changeState(1001));
    assertFalse("push before prepared", state.changeState(1003));
    assertTrue(state.changeState(1002));
    assertTrue(state.changeState(1003));
    assertTrue(state.isPushing());
    assertFalse("the same state again", state.changeState(1003));
    assertTrue(state.changeState(1004));
    assertFalse(state.isPushing());
    assertTrue(state.changeState(1006));
    assertFalse("pause after stop", state.changeState(1004));
  }

  @Test
  public void decodePolicyFollowsTheConfig() {
    Map<String, String> values = new HashMap<>();
    MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    Object appConfig = services.findServiceByInterface(ConfigService.class.getName());
    services.registerService(ConfigService.class.getName(), new ConfigService() {
      @Override
      public String getConfig(String key) {
        return values.get(key);
      }
    });
    try {
      decodePolicy(values);
    } finally {
      if (appConfig != null) {
        services.registerService(ConfigService.class.getName(), appConfig);
      }
    }
  }

  private static void decodePolicy(Map<String, String> values) {
    assertTrue(HWDecUtils.canUseHWDecodeByDecoder("video/avc", "OMX.hw.avc"));
    assertFalse(HWDecUtils.canUseHWDecodeByDecoder("video/mp4v-es", "OMX.hw.mp4"));
    values.put("beevideo_android_hwdec_avc_decoder_blacklist", "OMX.bad;OMX.hw.avc");
    assertFalse(HWDecUtils.canUseHWDecodeByDecoder("video/avc", "OMX.hw.avc"));
    assertTrue(HWDecUtils.canUseHWDecodeByDecoder("video/hevc", "OMX.hw.avc"));
    values.put("beevideo_android_hwdec_appid_blacklist", "2021;2022");
    assertFalse(HWDecUtils.canUseHWDecodeByAppId("2022", "mfvodplayer"));
    assertTrue(HWDecUtils.canUseHWDecodeByAppId("3000", "mfvodplayer"));
    values.put("beevideo_android_hwdec_enable_mfvodplayer", "false");
    assertFalse(HWDecUtils.canUseHWDecodeByAppId("3000", "mfvodplayer"));
  }

  @Test
  public void detectIntervalsAreSecondsParsedOnce() {
    VideoPornDetectConfig config = new VideoPornDetectConfig();
    config.parseConfig("{\"capture_min_interval\":2,\"capture_max_interval\":8}");
    config.parseConfig("{\"max_cpu_percent\":40}");
    assertEquals(2000, config.captureMinInterval);
    assertEquals(8000, config.captureMaxInterval);
    assertEquals(40, config.maxCpuPercent);
  }

  @Test
  public void schedulerTicksWithoutAConfig() throws Exception {
    CountDownLatch ticks = new CountDownLatch(1);
    AlgoScheduler scheduler = new AlgoScheduler(ticks::countDown);
    scheduler.setActivated(true);
    scheduler.start();
    for (int i = 0; i < 50 && ticks.getCount() > 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      ticks.await(20, TimeUnit.MILLISECONDS);
    }
    scheduler.stop();
    assertEquals(0, ticks.getCount());
  }
}
