/*
 * Checks two rules driven by configuration: when hardware video decoding may be used, and how the
 * content-detection config reads its capture intervals. The decode test swaps the registered
 * ConfigService for one backed by a map, so each put changes what the next HWDecUtils call sees,
 * and it puts the original service back afterwards.
 */
package com.alipay.mobile.beehive;

import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the media jobs: the decode policy, content security's timing. */
@RunWith(RobolectricTestRunner.class)
public class MediaRulesTest {

  @Test
  public void decodePolicyFollowsTheConfig() {
    Map<String, String> values = new HashMap<>();
    MicroApplicationContext services = LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    Object appConfig = services.findServiceByInterface(ConfigService.class.getName());
    // Registers under the ConfigService name, so HWDecUtils reads its keys from values; an unset
    // key reads as null.
    services.registerService(ConfigService.class.getName(), new ConfigService() {
      @Override
      public String getConfig(String key) {
        return values.get(key);
      }
    });
    try {
      decodePolicy(values);
    } finally {
      // The original service is re-registered only if one existed.
      if (appConfig != null) {
        services.registerService(ConfigService.class.getName(), appConfig);
      }
    }
  }

  private static void decodePolicy(Map<String, String> values) {
    // With an empty config, video/avc on this decoder is allowed and video/mp4v-es is not.
    assertTrue(HWDecUtils.canUseHWDecodeByDecoder("video/avc", "OMX.hw.avc"));
    assertFalse(HWDecUtils.canUseHWDecodeByDecoder("video/mp4v-es", "OMX.hw.mp4"));
    // The decoder blacklist is a semicolon-separated list that applies to avc only, so the same
    // decoder stays allowed for video/hevc.
    values.put("beevideo_android_hwdec_avc_decoder_blacklist", "OMX.bad;OMX.hw.avc");
    assertFalse(HWDecUtils.canUseHWDecodeByDecoder("video/avc", "OMX.hw.avc"));
    assertTrue(HWDecUtils.canUseHWDecodeByDecoder("video/hevc", "OMX.hw.avc"));
    // An app id in the semicolon list is refused; turning the player off then refuses app 3000
    // too, which the list allows.
    values.put("beevideo_android_hwdec_appid_blacklist", "2021;2022");
    assertFalse(HWDecUtils.canUseHWDecodeByAppId("2022", "mfvodplayer"));
    assertTrue(HWDecUtils.canUseHWDecodeByAppId("3000", "mfvodplayer"));
    values.put("beevideo_android_hwdec_enable_mfvodplayer", "false");
    assertFalse(HWDecUtils.canUseHWDecodeByAppId("3000", "mfvodplayer"));
  }

  @Test
  public void detectIntervalsAreSecondsParsedOnce() {
    VideoPornDetectConfig config = new VideoPornDetectConfig();
    // Intervals are given in seconds and stored in milliseconds, so 2 becomes 2000. A later parse
    // without them leaves them unchanged and only sets maxCpuPercent.
    config.parseConfig("{\"capture_min_interval\":2,\"capture_max_interval\":8}");
    config.parseConfig("{\"max_cpu_percent\":40}");
    assertEquals(2000, config.captureMinInterval);
    assertEquals(8000, config.captureMaxInterval);
    assertEquals(40, config.maxCpuPercent);
  }
}
