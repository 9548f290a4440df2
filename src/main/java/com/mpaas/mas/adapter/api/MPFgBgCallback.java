/*
 * Turns process foreground and background transitions into "app_start" and "app_end" behaviour
 * events sent through the mPaaS logger, plus trace log lines. The isBackground flag and two
 * timestamps form a small state machine: the first foreground call starts a session, a background
 * call ends it with its foreground duration, and a later foreground call resumes it. Repeated
 * calls in the same state are ignored. Times come from SystemClock.elapsedRealtime, so wall-clock
 * changes do not affect durations.
 */
package com.mpaas.mas.adapter.api;

import android.content.Context;
import android.os.SystemClock;

import com.alipay.mobile.common.fgbg.ProcessFgBgWatcher;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.logging.api.behavor.Behavor;
import com.alipay.mobile.common.logging.util.ActivityUtil;
import com.alipay.mobile.common.logging.util.ApplicationInfoProvider;

public class MPFgBgCallback implements ProcessFgBgWatcher.FgBgCallback {
  private static final String TAG = "MPFgBgCallback";
  private boolean isBackground;
  private long lastForegroundTime;
  private long lastBackgroundTime;

  private void reportAppEnd(long duration, String activityName) {
    Behavor appEnd = new Behavor();
    appEnd.setSeedID("app_end");
    appEnd.addExtParam("event_duration", String.valueOf(duration));
    appEnd.addExtParam("activity_name", activityName);
    appEnd.addExtParam("activity_label",
        ActivityUtil.getLabel(ApplicationInfoProvider.getInstance().getContext(), activityName));
    LoggerFactory.getMpaasLogger().autoEvent(appEnd);
  }

  private void reportAppStart(boolean resumeFromBackground, String activityName) {
    Behavor appStart = new Behavor();
    appStart.setSeedID("app_start");
    appStart.addExtParam("resume_from_background", String.valueOf(resumeFromBackground));
    appStart.addExtParam("activity_name", activityName);
    Context context = ApplicationInfoProvider.getInstance().getContext();
    appStart.addExtParam("activity_label", ActivityUtil.getLabel(context, activityName));
    appStart.addExtParam("is_first_time", String.valueOf(MasUtil.isFirstStart(context)));
    LoggerFactory.getMpaasLogger().autoEvent(appStart);
  }

  public void onMoveToBackground(String activityName) {
    long now = SystemClock.elapsedRealtime();
    // Stops a second background callback from reporting another app_end; if no foreground call
    // came first, lastForegroundTime is 0 and the duration is the whole time since boot.
    if (!this.isBackground) {
      this.isBackground = true;
      this.lastBackgroundTime = now;
      // Foreground at 10000 ms and background at 25000 ms gives event_duration 15000.
      long foregroundDuration = this.lastBackgroundTime - this.lastForegroundTime;
      reportAppEnd(foregroundDuration, activityName);
      LoggerFactory.getTraceLogger().info("MPFgBgCallback", "move to background, activityName=" + activityName + ", foregroundDuration=" + foregroundDuration);
    }

  }

  public void onMoveToForeground(String activityName) {
    long now = SystemClock.elapsedRealtime();
    // Zero means no foreground call yet, so this branch runs once and reports
    // resume_from_background false; isBackground is already false here.
    if (this.lastForegroundTime == 0L) {
      this.lastForegroundTime = now;
      reportAppStart(false, activityName);
      LoggerFactory.getTraceLogger().info("MPFgBgCallback", "App start, move to foreground firstly, activityName=" + activityName);
    } else if (this.isBackground) {
      this.isBackground = false;
      this.lastForegroundTime = now;
      // backgroundDuration only reaches the trace log, not the app_start event.
      long backgroundDuration = this.lastForegroundTime - this.lastBackgroundTime;
      reportAppStart(true, activityName);
      LoggerFactory.getTraceLogger().info("MPFgBgCallback", "move to foreground, activityName=" + activityName + ", backgroundDuration=" + backgroundDuration);
    }

  }
}
