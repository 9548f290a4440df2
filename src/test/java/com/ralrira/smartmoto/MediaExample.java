package com.ralrira.smartmoto;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alipay.mobile.beehive.contentsec.config.VideoPornDetectConfig;
import com.alipay.mobile.beehive.contentsec.schedule.AlgoScheduler;
import com.alipay.mobile.beehive.contentsec.statistics.SecReportEvent;
import com.alipay.mobile.beehive.video.base.UIConfig;
import com.alipay.mobile.beehive.video.h5.PlayerPosterView;
import com.alipay.mobile.beehive.video.hwdec.HWDecReportEvent;
import com.alipay.mobile.beehive.video.hwdec.HWDecUtils;
import com.alipay.mobile.beevideo.R;
import com.youku.playerservice.DefaultDataSourceProcessor;
import com.youku.playerservice.PlayVideoInfo;
import com.youku.playerservice.PlayerConfig;
import com.youku.playerservice.UpsVideoInfoRequest;
import com.youku.playerservice.data.IVideoInfoRequest;
import com.youku.playerservice.data.SdkVideoInfo;
import com.youku.playerservice.error.VideoRequestError;
import com.youku.playerservice.statistics.PlayTimeTrack;
import com.youku.playerservice.util.MappingTable;
import com.youku.upsplayer.data.ConnectStat;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's -Dexample=media: the media parts that the players' native cores and the
 * missing detector would drive, run from the host's side. The poster view shows the first frame
 * of -Dsrc (default the sample video); the UPS server's answer for -Dvid (default "sample") goes
 * through Youku's DefaultDataSourceProcessor and MappingTable; the hardware-decode policy (from
 * the config service) for -Dmime and -Ddecoder, a decoder's open and its reports; the
 * content-security scheduler with the config -Dsecconfig at -Dcpu percent for 6 s, and its report.
 */
public final class MediaExample {
  private MediaExample() {
  }

  public static void run(Activity activity) throws Exception {
    File folder = LocalMedia.start();
    poster(activity, System.getProperty("src", new File(folder, "sample.mp4").getPath()));
    ups(activity, System.getProperty("vid", "sample"));
    hardwareDecode(System.getProperty("mime", "video/avc"), System.getProperty("decoder", "OMX.hw.avc.decoder"));
    contentSecurity(System.getProperty("secconfig", "{\"capture_min_interval\":1,\"capture_max_interval\":3,\"max_cpu_percent\":50}"),
        Integer.getInteger("cpu", 45));
  }

  private static void poster(Activity activity, String src) {
    PlayerPosterView poster = new PlayerPosterView(activity);
    poster.setConfig(new UIConfig());
    activity.addContentView(poster, new ViewGroup.LayoutParams(320, 240));
    poster.loadFrameFromVideo(src, null, false, false);
    ImageView cover = poster.findViewById(R.id.iv_cover_poster);
    for (int i = 0; i < 300 && cover.getDrawable() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      sleep(10);
    }
    System.out.println("poster " + src + " -> " + (cover.getDrawable() instanceof BitmapDrawable
        ? "cover " + ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() + "x"
        + ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() : "no cover")
        + ", play button " + shown(poster.findViewById(R.id.iv_cover_play)));
    poster.start();
    System.out.println("  start -> spinner " + shown(poster.findViewById(R.id.pb_buffering))
        + ", play button " + shown(poster.findViewById(R.id.iv_cover_play)));
  }

  private static String shown(View view) {
    return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
  }

  private static void ups(Activity activity, String vid) throws InterruptedException {
    CountDownLatch done = new CountDownLatch(1);
    new UpsVideoInfoRequest(activity, new PlayerConfig().setCCode("example"), new PlayTimeTrack())
        .request(new PlayVideoInfo(vid), new IVideoInfoRequest.Callback() {
          @Override
          public void onSuccess(SdkVideoInfo info) {
            System.out.println("UPS " + vid + " -> " + MappingTable.getQualityText(info) + ", playlist:\n"
                + new DefaultDataSourceProcessor().getUrl(info).trim().replaceAll("(?m)^", "  "));
            done.countDown();
          }

          @Override
          public void onFailure(VideoRequestError error) {
            System.out.println("UPS " + vid + " -> error " + error.getErrorCode() + " " + error.getErrorMsg()
                + " (" + MappingTable.getErrorDetailMsg(error.getErrorCode()) + ")");
            done.countDown();
          }

          @Override
          public void onStat(ConnectStat stat) {
          }
        });
    done.await(10, TimeUnit.SECONDS);
  }

  private static void hardwareDecode(String mime, String decoder) {
    System.out.println("hardware decode " + mime + " on " + decoder + ": by decoder "
        + HWDecUtils.canUseHWDecodeByDecoder(mime, decoder) + ", for app 2021000000000001 "
        + HWDecUtils.canUseHWDecodeByAppId("2021000000000001", "mfvodplayer"));
    System.out.println("  open by 1 -> " + HWDecUtils.openOneHWDecoder(1) + ", open by 2 -> "
        + HWDecUtils.openOneHWDecoder(2));
    HWDecUtils.closeOneHWDecoder(1);
    System.out.println("  closed by 1 -> opened " + HWDecUtils.isHWDecoderOpened());
    ShadowLog.clear();
    HWDecReportEvent.reportDecoderOpenSuccess(decoder, mime, new byte[] {0, 0, 0, 1, 103}, "mp4", 1, 160, 120, 0, 25f, false);
    HWDecReportEvent.reportDecoderRunningFailed(decoder, mime, "dequeue timeout");
    printEvents();
  }

  private static void contentSecurity(String config, int cpu) {
    VideoPornDetectConfig detect = new VideoPornDetectConfig();
    detect.parseConfig(config);
    long start = android.os.SystemClock.uptimeMillis();
    AlgoScheduler scheduler = new AlgoScheduler(() -> System.out.println("  capture at "
        + (android.os.SystemClock.uptimeMillis() - start) + " ms"));
    scheduler.setConfig(detect);
    scheduler.setStatistics(Collections.singletonMap("cpu-usage", cpu));
    scheduler.setActivated(true);
    System.out.println("content security " + detect + " at " + cpu + "% cpu:");
    scheduler.start();
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      sleep(20);
    }
    scheduler.stop();
    ShadowLog.clear();
    SecReportEvent report = new SecReportEvent("detected", "NBVideoPlayerComponent", "2021000000000001", "sample", "1.0.0");
    report.setPornProbability(0.1f);
    report.setDetectedTimes(3);
    report.report();
    printEvents();
  }

  private static void printEvents() {
    for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
      if (item.tag.equals("AntEvent")) {
        System.out.println("  " + item.msg);
      }
    }
  }

  private static void sleep(long ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
