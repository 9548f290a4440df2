/*
 * Drives four media parts in turn from the host. The poster view makes a first-frame cover, and a
 * UPS request fetches a video's info. The hardware-decode policy, open counter and reports run for
 * the video's own track, and the content-security scheduler runs with its report. LocalMedia.start
 * runs first, so the sample video exists and the media and UPS settings point at the local servers
 * before any request. Waits advance Robolectric's main looper and also sleep for real time in
 * short steps. Report events are read back from ShadowLog's AntEvent entries right after the log
 * is cleared.
 */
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

import org.jcodec.common.Codec;
import org.jcodec.common.DemuxerTrackMeta;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.io.SeekableByteChannel;
import org.jcodec.containers.mp4.MP4Util;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
 * the config service) for -Ddecoder and the video's codec (-Dmime overrides it) in the
 * mini-program -DappId, a decoder's open and its reports with the video's own size, frame rate,
 * container and codec data; the content-security scheduler with the config -Dsecconfig at -Dcpu
 * percent for 6 s, and its report of the captures for -Dvid in -DappId.
 */
public final class MediaExample {
  private MediaExample() {
  }

  public static void run(Activity activity) throws Exception {
    File folder = LocalMedia.start();
    String src = System.getProperty("src", new File(folder, "sample.mp4").getPath());
    String appId = System.getProperty("appId", "2021000000000001");
    poster(activity, src);
    ups(activity, System.getProperty("vid", "sample"));
    // -Dmime stays null unless it is given, and then hardwareDecode takes the MIME from the
    // track's codec.
    hardwareDecode(src, System.getProperty("mime"), System.getProperty("decoder", "OMX.hw.avc.decoder"), appId);
    contentSecurity(System.getProperty("secconfig", "{\"capture_min_interval\":1,\"capture_max_interval\":3,\"max_cpu_percent\":50}"),
        Integer.getInteger("cpu", 45), appId, System.getProperty("vid", "sample"));
  }

  private static void poster(Activity activity, String src) {
    PlayerPosterView poster = new PlayerPosterView(activity);
    poster.setConfig(new UIConfig());
    activity.addContentView(poster, new ViewGroup.LayoutParams(320, 240));
    poster.loadFrameFromVideo(src, null, false, false);
    ImageView cover = poster.findViewById(R.id.iv_cover_poster);
    // Polls at most 300 times, each step running 10 ms of main-looper time and sleeping 10 ms of
    // real time. This lets work posted to the looper and work on other threads both progress, for
    // about 3 s of each before it gives up.
    for (int i = 0; i < 300 && cover.getDrawable() == null; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      sleep(10);
    }
    // A null drawable, or one that is not a BitmapDrawable, prints as "no cover".
    System.out.println("poster " + src + " -> " + (cover.getDrawable() instanceof BitmapDrawable
        ? "cover " + ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() + "x"
        + ((BitmapDrawable) cover.getDrawable()).getBitmap().getHeight() : "no cover")
        + ", play button " + shown(poster.findViewById(R.id.iv_cover_play)));
    poster.start();
    System.out.println("  start -> spinner " + shown(poster.findViewById(R.id.pb_buffering))
        + ", play button " + shown(poster.findViewById(R.id.iv_cover_play)));
  }

  private static String shown(View view) {
    // Only VISIBLE counts as shown; INVISIBLE and GONE both print "hidden".
    return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
  }

  private static void ups(Activity activity, String vid) throws InterruptedException {
    // Whichever of onSuccess or onFailure fires counts this down; onStat does not.
    CountDownLatch done = new CountDownLatch(1);
    new UpsVideoInfoRequest(activity, new PlayerConfig().setCCode("example"), new PlayTimeTrack())
        .request(new PlayVideoInfo(vid), new IVideoInfoRequest.Callback() {
          @Override
          public void onSuccess(SdkVideoInfo info) {
            // The multiline regex puts two spaces before every playlist line, indenting it under
            // the UPS line.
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
    // Waits at most 10 s and ignores await's result, so if no callback fires in time the method
    // goes on without printing a UPS line.
    done.await(10, TimeUnit.SECONDS);
  }

  /**
   * The video's track as a player's demuxer reads it (JCodec): its codec, size, frame rate, the
   * container's brand and the codec data up to the second start code (csd-0, the SPS of H.264).
   */
  private static void hardwareDecode(String src, String mime, String decoder, String appId) throws IOException {
    File file = new File(src);
    // An http or https source is first downloaded to a temp file, because the demuxer reads a
    // local channel.
    if (src.startsWith("http")) {
      file = File.createTempFile("media", ".mp4");
      try (InputStream in = new URL(src).openStream()) {
        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }
    DemuxerTrackMeta track;
    String brand;
    try (SeekableByteChannel channel = NIOUtils.readableChannel(file)) {
      track = MP4Demuxer.createMP4Demuxer(channel).getVideoTrack().getMeta();
      // Reading the track moved the channel, so it is rewound before the whole movie is parsed
      // again for its ftyp box.
      channel.setPosition(0);
      brand = MP4Util.parseFullMovieChannel(channel).getFtyp().getMajorBrand().trim();
    } catch (IOException | RuntimeException e) {
      System.out.println("hardware decode: " + src + " is no MP4 video (" + e + ")");
      return;
    }
    if (mime == null) {
      // H264 maps to video/avc, MPEG4 to video/mp4v-es, and any other codec to "video/" plus its
      // name in lower case.
      mime = track.getCodec() == Codec.H264 ? "video/avc" : track.getCodec() == Codec.MPEG4 ? "video/mp4v-es"
          : "video/" + String.valueOf(track.getCodec()).toLowerCase();
    }
    // The codec data is read from a duplicate, so the track's own buffer keeps its position. No
    // codec data gives an empty array.
    byte[] codecData = new byte[track.getCodecPrivate() == null ? 0 : track.getCodecPrivate().remaining()];
    if (codecData.length > 0) {
      track.getCodecPrivate().duplicate().get(codecData);
    }
    // Scans from index 4, skipping a start code at the head, for the next 00 00 00 01, and the
    // loop stops at the first one found. For 00 00 00 01 + a 20-byte SPS + 00 00 00 01 + a PPS,
    // csd0 becomes 24. With no second start code, csd0 keeps the full length.
    int csd0 = codecData.length;
    for (int i = 4; i + 4 <= codecData.length && csd0 == codecData.length; i++) {
      if (codecData[i] == 0 && codecData[i + 1] == 0 && codecData[i + 2] == 0 && codecData[i + 3] == 1) {
        csd0 = i;
      }
    }
    int width = track.getVideoCodecMeta().getSize().getWidth();
    int height = track.getVideoCodecMeta().getSize().getHeight();
    // Divides frames by total duration: 75 frames over 3.0 gives 25. A zero duration yields 0
    // instead of a division.
    float fps = track.getTotalDuration() > 0 ? (float) (track.getTotalFrames() / track.getTotalDuration()) : 0;
    // Only the trimmed brand "qt" counts as mov; every other brand is reported as mp4.
    String container = brand.equals("qt") ? "mov" : "mp4";
    System.out.println("video " + src + ": " + track.getCodec() + " " + width + "x" + height + ", " + fps + " fps, "
        + container + " (brand " + brand + ")");
    System.out.println("hardware decode " + mime + " on " + decoder + ": by decoder "
        + HWDecUtils.canUseHWDecodeByDecoder(mime, decoder) + ", for app " + appId + " "
        + HWDecUtils.canUseHWDecodeByAppId(appId, "mfvodplayer"));
    // Calls open with 1 and with 2, then close with 1, and prints whether a decoder still counts
    // as opened.
    System.out.println("  open by 1 -> " + HWDecUtils.openOneHWDecoder(1) + ", open by 2 -> "
        + HWDecUtils.openOneHWDecoder(2));
    HWDecUtils.closeOneHWDecoder(1);
    System.out.println("  closed by 1 -> opened " + HWDecUtils.isHWDecoderOpened());
    // Clearing the log first leaves only the two reports below for printEvents.
    ShadowLog.clear();
    // The open report gets only csd-0, the codec data cut at csd0, together with the track's own
    // size, frame rate and container.
    HWDecReportEvent.reportDecoderOpenSuccess(decoder, mime, java.util.Arrays.copyOf(codecData, csd0), container, 1,
        width, height, 0, fps, false);
    HWDecReportEvent.reportDecoderRunningFailed(decoder, mime, "dequeue timeout");
    printEvents();
  }

  private static void contentSecurity(String config, int cpu, String appId, String vid) {
    VideoPornDetectConfig detect = new VideoPornDetectConfig();
    detect.parseConfig(config);
    long start = android.os.SystemClock.uptimeMillis();
    int[] captures = new int[1];
    // The counter sits in a one-element array so the lambda can change it. Each capture prints its
    // number and the ms since start on the uptime clock, which idleFor advances.
    AlgoScheduler scheduler = new AlgoScheduler(() -> System.out.println("  capture " + ++captures[0] + " at "
        + (android.os.SystemClock.uptimeMillis() - start) + " ms"));
    scheduler.setConfig(detect);
    scheduler.setStatistics(Collections.singletonMap("cpu-usage", cpu));
    scheduler.setActivated(true);
    System.out.println("content security " + detect + " at " + cpu + "% cpu:");
    scheduler.start();
    // 60 steps of 100 ms give the 6 s of looper time, and the 20 ms real sleep in each step lets
    // other threads run.
    for (int i = 0; i < 60; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      sleep(20);
    }
    scheduler.stop();
    // Drops the capture-time log entries, so only the report's AntEvent line is printed.
    ShadowLog.clear();
    // The detector that would rate each capture is not here: the report counts the captures.
    SecReportEvent report = new SecReportEvent("detected", "NBVideoPlayerComponent", appId, vid, "1.0.0");
    report.setDetectedTimes(captures[0]);
    report.report();
    printEvents();
  }

  private static void printEvents() {
    // Prints the message of each log entry whose tag is exactly AntEvent and drops every other
    // tag.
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
      // Sets the interrupt flag again so a caller can still see it. The polling loops that call
      // this keep going regardless.
      Thread.currentThread().interrupt();
    }
  }
}
