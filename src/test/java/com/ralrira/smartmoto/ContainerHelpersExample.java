/*
 * Calls the container's audio, notification, common-ability and APM helpers against one opened
 * mini-program page under Robolectric and prints what each returns. run opens the page first and
 * stops if none starts. The audio and APM steps then use that page, while the notification and
 * dialog steps use only the application context and the host activity. Asynchronous answers are
 * awaited with CountDownLatch objects while the main looper is idled, so callbacks posted to the
 * main thread can run. The logging user id and the Mriver proxies are process-wide, so each step
 * sees what earlier steps set.
 */
package com.ralrira.smartmoto;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.ariver.commonability.device.jsapi.contact.AddPhoneContactView;
import com.alibaba.ariver.commonability.device.proxy.RVCommonAbilityProxy;
import com.alibaba.ariver.jsapi.beemedia.RVMediaEnvironmentService;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.fastjson.JSON;
import com.alipay.android.phone.mobilecommon.multimedia.api.APMToolService;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.base.proxy.PrepareNotifyProxy;
import com.mpaas.mriver.integration.audio.AudioSourceParser;
import com.mpaas.mriver.integration.audio.AudioStateRecordManager;
import com.mpaas.mriver.integration.audio.AudioUtil;
import com.mpaas.mriver.integration.audio.NotificationUtil;
import com.mpaas.mriver.integration.tracker.APMTracker;

import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * -Dexample=container-helpers: the container's public helpers whose callers (the background audio
 * player, the host's contact picker, its monitoring) are not in the tree, called as those callers
 * would, in a page of app -DappId (default 2021000). It prints what each computed:
 * AudioSourceParser and AudioUtil.isRTMP on each of -Dsources ("local:<path>" becomes the local id
 * of that path), AudioUtil.isAudioSupportMix with the host's -Dmix, AudioStateRecordManager's
 * record of the first http source at -Dposition of -Dduration for the first of -Dusers (and what
 * each user finds), NotificationUtil's notification -Dtitle/-Dsubtitle/-Dcover/-Dplaying posted and
 * cancelled, NebulaCommonAbilityProxy's alias, language (in -Dlocale) and list dialog of -Ditems
 * (the user taps -Dchoose), and APMTracker.apmEvent (-DseedId, -Dparam3, -Dext) and
 * logWhiteScreen (-Dscene, -DerrorCode, -Dextra) as the host's monitoring gets them.
 */
public final class ContainerHelpersExample {
  /**
   * No instances; the class is used only through run.
   */
  private ContainerHelpersExample() {
  }

  public static void run(Activity activity) throws Exception {
    MiniApp miniApp = new MiniApp();
    miniApp.files = JSON.parseObject(System.getProperty("files", "{}"));
    // A null result means no page started, and every later step except notification and
    // commonAbility needs miniApp.page().
    if (miniApp.open(activity, System.getProperty("appId", "2021000")) == null) {
      System.out.println("no page of " + System.getProperty("appId", "2021000"));
      return;
    }
    // The steps run in a fixed order. The APM step swaps a proxy and restores it at the end, and
    // the audio step leaves the first user as the logging user.
    audio(miniApp);
    notification();
    commonAbility(activity);
    apm(miniApp);
  }

  private static void audio(MiniApp miniApp) throws Exception {
    List<String> sources = JSON.parseArray(System.getProperty("sources",
        "[\"/sdcard/Music/ride.mp3\",\"local:/sdcard/Music/ride.mp3\",\"https://cdn.example/ride.mp3\","
            + "\"https://usr/ride.mp3\",\"music/ride.mp3\",\"rtmp://live.example/s1\",\"ride\"]"), String.class);
    APMToolService tools = LauncherApplicationAgent.getInstance().getMicroApplicationContext()
        .findServiceByInterface(APMToolService.class.getName());
    String httpSource = null;
    for (String given : sources) {
      // "local:" is six characters long, so substring(6) is the bare path. For
      // "local:/sdcard/a.mp3", "/sdcard/a.mp3" is passed to encodeToLocalId and its local id
      // replaces the source.
      String src = given.startsWith("local:") ? tools.encodeToLocalId(given.substring(6)) : given;
      // Keeps the first source that starts with "http" and ignores later ones. It stays null when
      // no source does, and that null is what the record calls below receive.
      httpSource = httpSource == null && src.startsWith("http") ? src : httpSource;
      CountDownLatch parsed = new CountDownLatch(1);
      // The parser may answer on the main thread, so the latch is awaited with the main looper
      // idled rather than blocked on directly. An InputStream output is printed as a description,
      // not by its object text.
      AudioSourceParser.parseSrc(src, null, miniApp.page(), (success, changed, input, output, type, extra) -> {
        System.out.println("AudioSourceParser " + input + " -> type " + type + ", success " + success + ", changed " + changed
            + ", " + (output instanceof InputStream ? "a stream of the package's file" : output));
        parsed.countDown();
      });
      // The latch is awaited before isRTMP so the parser's line prints first.
      await(parsed);
      System.out.println("  AudioUtil.isRTMP -> " + AudioUtil.isRTMP(src));
    }
    // The media environment proxy is replaced only when -Dmix is given. Otherwise
    // isAudioSupportMix reads whatever proxy the container already had.
    if (System.getProperty("mix") != null) {
      Bundle params = new Bundle();
      params.putBoolean("audio_foreground_mix", Boolean.parseBoolean(System.getProperty("mix")));
      Mriver.setProxy(RVMediaEnvironmentService.class, () -> params);
    }
    System.out.println("AudioUtil.isAudioSupportMix -> " + AudioUtil.isAudioSupportMix());

    List<String> users = JSON.parseArray(System.getProperty("users", "[\"100000001\",\"100000002\"]"), String.class);
    AudioStateRecordManager records = AudioStateRecordManager.getInstance();
    // The record is written while the first user is the logging user, so the loop below shows
    // whether other users see it.
    records.recordUrl(httpSource);
    LoggerFactory.getLogContext().setUserId(users.get(0));
    // The argument order is duration, then position. With the defaults, 180000 and 42000 are
    // passed.
    records.asyncRecordWithFilter(httpSource, Integer.getInteger("duration", 180000), Integer.getInteger("position", 42000));
    for (String user : users) {
      LoggerFactory.getLogContext().setUserId(user);
      System.out.println("AudioStateRecordManager for " + user + ": " + query(records, httpSource));
    }
    // The first user is set back before removal so that the removal and the final query act on
    // that user's record.
    LoggerFactory.getLogContext().setUserId(users.get(0));
    records.asyncRemove(httpSource);
    System.out.println("AudioStateRecordManager for " + users.get(0) + " after remove: " + query(records, httpSource));
  }

  /**
   * Returns the record the callback delivered, or null if it did not answer within 5 seconds. The
   * one-element array carries the value out of the lambda.
   */
  private static Object query(AudioStateRecordManager records, String url) throws InterruptedException {
    Object[] found = new Object[1];
    CountDownLatch answered = new CountDownLatch(1);
    records.asyncQuery(url, record -> {
      found[0] = record;
      answered.countDown();
    });
    answered.await(5, TimeUnit.SECONDS);
    return found[0];
  }

  /**
   * The id defaults to 1 and is used both to post the notification and to cancel it. A missing
   * -Dtitle or -Dcover is passed as null, while the subtitle defaults to the empty string.
   */
  private static void notification() {
    int id = Integer.getInteger("notificationId", 1);
    Context context = LauncherApplicationAgent.getInstance().getApplicationContext();
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    NotificationUtil.getInstance().makeNewNotification(id, System.getProperty("cover"), System.getProperty("title"),
        System.getProperty("subtitle", ""), Boolean.parseBoolean(System.getProperty("playing", "true")));
    // Idling lets any work the helper posted to the main thread reach the notification manager
    // before it is read.
    shadowOf(Looper.getMainLooper()).idle();
    Notification posted = shadowOf(manager).getNotification(id);
    List<String> texts = new ArrayList<>();
    // The notification's RemoteViews are inflated into a throwaway parent so that its visible
    // texts can be read.
    texts(posted.contentView.apply(context, new FrameLayout(context)), texts);
    System.out.println("NotificationUtil.makeNewNotification -> notification " + id + " on channel " + posted.getChannelId()
        + ", ongoing " + ((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0) + ", shows " + texts);
    NotificationUtil.getInstance().cancel(id);
    System.out.println("NotificationUtil.cancel -> notifications shown: " + shadowOf(manager).size());
  }

  /**
   * Walks the view tree depth first and appends each TextView's text and each resource-created
   * image's entry name, in tree order.
   */
  private static void texts(View view, List<String> out) {
    if (view instanceof TextView) {
      out.add(((TextView) view).getText().toString());
    } else if (view instanceof android.widget.ImageView && ((android.widget.ImageView) view).getDrawable() != null
        && shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId() > 0) {
      // An image of the app's resources, by name (the play/pause button: play while paused).
      out.add(view.getResources().getResourceEntryName(shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId()));
    }
    // The instanceof test in the condition makes a leaf view skip the loop.
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      texts(((ViewGroup) view).getChildAt(i), out);
    }
  }

  private static void commonAbility(Activity activity) {
    RVCommonAbilityProxy ability = RVProxy.get(RVCommonAbilityProxy.class);
    System.out.println("NebulaCommonAbilityProxy.getAppAlias -> " + ability.getAppAlias());
    if (System.getProperty("locale") != null) {
      // The default locale is changed before getLocalLanguage so the answer reflects -Dlocale. It
      // stays changed for the rest of the process.
      Locale.setDefault(Locale.forLanguageTag(System.getProperty("locale")));
    }
    System.out.println("NebulaCommonAbilityProxy.getLocalLanguage -> " + ability.getLocalLanguage());
    ArrayList<String> items = new ArrayList<>(JSON.parseArray(System.getProperty("items", "[\"13800000001\",\"13800000002\"]"), String.class));
    AddPhoneContactView dialog = ability.getAddPhoneContactDialog();
    dialog.initView(activity, items);
    dialog.setOnItemClickListener((parent, view, position, rowId) ->
        System.out.println("  tapped " + parent.getItemAtPosition(position)));
    dialog.setOnCancelListener(shown -> System.out.println("  cancelled"));
    dialog.show();
    shadowOf(Looper.getMainLooper()).idle();
    Dialog latest = ShadowDialog.getLatestDialog();
    // The dialog's rows are read from the first ListView in its window, through the adapter, not
    // from the rows already laid out.
    ListView list = MiniApp.first(latest.getWindow().getDecorView(), ListView.class);
    List<Object> shown = new ArrayList<>();
    for (int i = 0; i < list.getAdapter().getCount(); i++) {
      shown.add(list.getAdapter().getItem(i));
    }
    System.out.println("NebulaCommonAbilityProxy.getAddPhoneContactDialog -> shows " + shown);
    int choice = Integer.getInteger("choose", 0);
    // A negative -Dchoose cancels the dialog, which fires the cancel listener. Otherwise the row
    // at that index is clicked, as in 0 for the first item.
    if (choice < 0) {
      latest.cancel();
    } else {
      list.performItemClick(list.getChildAt(choice), choice, list.getAdapter().getItemId(choice));
    }
    // Idling again lets the click or cancel listener print before the APM step starts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static void apm(MiniApp miniApp) throws InterruptedException {
    // The host's monitoring: each event is printed, then goes on to the container's own handler.
    PrepareNotifyProxy container = RVProxy.get(PrepareNotifyProxy.class);
    // The count of two matches the two calls below, apmEvent and logWhiteScreen, each expected to
    // reach the monitoring proxy once.
    CountDownLatch events = new CountDownLatch(2);
    Mriver.setProxy(PrepareNotifyProxy.class, (seedId, p1, p2, p3, p4) -> {
      System.out.println("  monitoring got " + seedId + " [" + p1 + "] [" + p2 + "] [" + p3 + "] [" + p4 + "]");
      // Forwarding keeps the container's own handling after the print.
      container.apmEvent(seedId, p1, p2, p3, p4);
      events.countDown();
    });
    Mriver.setConfig("mriver_log_nebula", "yes");
    Behavor behavor = new Behavor();
    behavor.setSeedID(System.getProperty("seedId", "MINI_APP_PREPARE"));
    // The default param3 names the opened page's app, as in "appId=2021000".
    behavor.setParam3(System.getProperty("param3", "appId=" + miniApp.page().getApp().getAppId()));
    // Each -Dext value is turned into a string, so a JSON number 120 becomes "120".
    for (Map.Entry<String, Object> ext : JSON.parseObject(System.getProperty("ext", "{\"cost\":\"120\"}")).entrySet()) {
      behavor.addExtParam(ext.getKey(), String.valueOf(ext.getValue()));
    }
    System.out.println("APMTracker.apmEvent " + behavor.getSeedID());
    APMTracker.apmEvent(behavor);
    Map<String, Object> extra = new HashMap<>(JSON.parseObject(System.getProperty("extra", "{\"blankRatio\":\"0.95\"}")));
    System.out.println("APMTracker.logWhiteScreen " + System.getProperty("scene", "pause"));
    APMTracker.logWhiteScreen(miniApp.page(), System.getProperty("scene", "pause"), System.getProperty("errorCode", "WHITE_SCREEN"), extra);
    // Waits at most 5 seconds for both events and goes on even if fewer arrived.
    events.await(5, TimeUnit.SECONDS);
    // The container's saved proxy is put back after the wait, so events sent during the wait still
    // reach the printing wrapper.
    Mriver.setProxy(PrepareNotifyProxy.class, container);
  }

  /**
   * Polls up to 100 rounds, each advancing the main looper by 10 ms and then waiting 20 ms. That
   * is about 2 seconds of real time, after which it returns without error even if the latch never
   * opened.
   */
  private static void await(CountDownLatch latch) throws InterruptedException {
    for (int i = 0; i < 100 && latch.getCount() > 0; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      latch.await(20, TimeUnit.MILLISECONDS);
    }
  }
}
