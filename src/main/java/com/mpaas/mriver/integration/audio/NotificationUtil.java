/*
 * Shows a media-playback notification built from a custom layout, with title, subtitle, a
 * play/pause icon, a cover image and four buttons, and updates it when the cover image loads. One
 * shared instance, made lazily from the application context, resolves layout, view and drawable
 * ids by name, creates a quiet channel and then posts through NotificationManager.
 * makeNewNotification builds a fresh notification, records it as current, posts it, and starts an
 * image load whose callbacks may post it again later. cancel and the current-notification check
 * together stop late callbacks from bringing back a cancelled or replaced notification.
 */
package com.mpaas.mriver.integration.audio;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alipay.android.phone.mobilecommon.multimedia.api.MultimediaImageService;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APDisplayer;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.load.DisplayImageOptions;
import com.alipay.mobile.beehive.util.MicroServiceUtil;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.mpaas.mriver.R;


@MpaasClassInfo(BundleName = "com-mpaas-mriver-mriver", ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mriver-mriver")
public class NotificationUtil {

  private static final String TAG = "audio:NotificationUtil";
  private Context mContext;
  private static final String PRIMARY_CHANNEL = "default_music_notify";
  private NotificationManager manager;
  /**
   * The resource ids below are resolved by name in initResId during construction, and each one is
   * -1 when its name does not resolve.
   */
  private int mPausePlayBtnResId;
  private int mPreBtnResId;
  private int mNextBtnResId;
  private int mCloseBtnResId;
  private int mRemoteViewResId;
  private int mPlayDrawableResId;
  private int mPauseDrawableResId;
  private int mAppIconResId;
  private int mCoverResId;
  private int mPausePlayBtnWrapperResId;
  private int mTitleResId;
  private int mSubTitleResId;

  private MultimediaImageService mImageServices;
  private static NotificationUtil INSTANCE;
  private static final String CHANNEL_ID = "mriver_music";

  /**
   * True from makeNewNotification until cancel. It is volatile because the cover callbacks read
   * it, and they may run after the call that started the load.
   */
  private volatile boolean mIsShowing;

  /**
   * The notification most recently built by makeNewNotification. Cover callbacks for an older one
   * do not repost it.
   */
  private volatile Notification mCurrentNotification;

  /**
   * The order matters: manager must be set before setNotificationChanel, which calls
   * manager.createNotificationChannel, and the ids must exist before any notification is built.
   */
  private NotificationUtil(Context context) {
    mContext = context;
    initResId();
    manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    mImageServices = MicroServiceUtil.getMicroService(MultimediaImageService.class);
    setNotificationChanel();
  }

  /**
   * The method is synchronized so that concurrent first calls still create a single instance,
   * bound to the application context rather than to an Activity.
   */
  public static synchronized NotificationUtil getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new NotificationUtil(LauncherApplicationAgent.getInstance().getApplicationContext());
    }
    return INSTANCE;
  }

  private void initResId() {
    mRemoteViewResId = getResourceId("layout", "notification_music");
    mAppIconResId = getResourceId("drawable", "appicon");
    mPausePlayBtnWrapperResId = getResourceId("id", "music_play_pause_rl");
    mPausePlayBtnResId = getResourceId("id", "music_play_pause");
    mPreBtnResId = getResourceId("id", "music_preview_rl");
    mNextBtnResId = getResourceId("id", "music_next_rl");
    mCloseBtnResId = getResourceId("id", "music_close_rl");
    mTitleResId = getResourceId("id", "music_title");
    mSubTitleResId = getResourceId("id", "music_subtitle");
    mCoverResId = getResourceId("id", "music_cover");
    mPlayDrawableResId = getResourceId("drawable", "play");
    mPauseDrawableResId = getResourceId("drawable", "pause");
  }

  @TargetApi(Build.VERSION_CODES.O)
  private void setNotificationChanel() {
    // Notification channels exist only from API 26 (O). On older versions the builder in
    // createNotification is created without a channel id.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    // Low importance with sound, lights and vibration off keeps every repost silent. This matters
    // because a single makeNewNotification can call notify for the same id two or three times.
    NotificationChannel channel = new NotificationChannel(CHANNEL_ID, mContext.getString(R.string.str_music_playing),
        NotificationManager.IMPORTANCE_LOW);
    channel.enableLights(false);
    channel.enableVibration(false);
    channel.setSound(null, null);
    channel.setShowBadge(false);
    channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    manager.createNotificationChannel(channel);
  }

  public void cancel(int id) {
    // The flag is cleared before cancelling, so that cover callbacks still in flight see it and do
    // not post the removed notification again.
    mIsShowing = false;
    manager.cancel(id);
  }

  public void makeNewNotification(int id, String coverPath, String title, String subTitle, boolean isPlaying) {
    mIsShowing = true;
    Notification notification = createNotification();
    // This is assigned before updateCover starts the load, so that its callbacks can compare their
    // own notification against the current one.
    mCurrentNotification = notification;
    //set text
    String titleText = TextUtils.isEmpty(title) ? mContext.getString(R.string.str_no_name_song) : title;
    notification.contentView.setTextViewText(mTitleResId, titleText);
    notification.contentView.setTextViewText(mSubTitleResId, subTitle);
    // set play pause drawable
    setPlayPauseDrawable(isPlaying, notification);
    //set cover bitmap
    updateCover(id, coverPath, notification);

    // This posts the text and the button state at once. When coverPath is empty, setDefaultCover
    // has already posted the same notification, so this call is a second post of identical
    // content.
    manager.notify(id, notification);
    RVLogger.d(TAG, "Call notify ..");
  }

  private void updateCover(int id, String coverPath, Notification notification) {
    // getCoverPathFromAppManager returns null, so an empty coverPath still leads to the app-icon
    // cover.
    if (TextUtils.isEmpty(coverPath)) {
      coverPath = getCoverPathFromAppManager();
    }
    if (TextUtils.isEmpty(coverPath)) {
      RVLogger.d(TAG, "Cover path empty, set a default holder.");
      setDefaultCover(id, notification, "CoverPathEmpty");
      return;
    }
    // RemoteViews cannot carry a Drawable, so the delivered drawable is drawn into a Bitmap and
    // the bitmap is set on the cover view.
    APDisplayer displayer = new APDisplayer() {
      @Override
      public void display(View view, Drawable drawable, String url) {
        RVLogger.d(TAG, "updateCover, in display");
        // A null drawable produces no bitmap and no repost, so the cover view keeps what the
        // layout gives it.
        if (drawable != null) {
          try {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            RVLogger.d(TAG, "updateCover, in display, dimension=" + width + "x" + height);
            // Non-opaque drawables get ARGB_8888 so their alpha survives, and opaque ones use the
            // smaller RGB_565. A drawable without an intrinsic size reports -1, and createBitmap
            // then throws, which sends control into the catch below.
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            RVLogger.d(TAG, "updateCover, bitmap size=" + bitmap.getWidth() + "x" + bitmap.getHeight());
            notification.contentView.setImageViewBitmap(mCoverResId, bitmap);
            // The bitmap is stored on the notification either way, but it is only reposted while
            // the notification is still showing and no newer one has replaced it.
            if (mIsShowing && notification == mCurrentNotification) {
              manager.notify(id, notification);
            } else {
              RVLogger.d(TAG, "Cancel called before image download back.");
            }
          } catch (Exception e) {
            RVLogger.e(TAG, "updateCover" + e);
            // The fallback posts the app icon only when the notification is still the current one,
            // which avoids reposting one that has been cancelled or replaced.
            if (mIsShowing && notification == mCurrentNotification) {
              setDefaultCover(id, notification, "displayException.");
            }
          }
        }
      }
    };
    // An 80x80 image is requested, and the actual posting happens in the displayer rather than in
    // the download callback.
    DisplayImageOptions options = new DisplayImageOptions.Builder().displayer(displayer).height(80).width(80).build();
    mImageServices.loadImage(coverPath, null, options, new APImageDownLoadCallback() {
      @Override public void onProcess(String url, int progress) {

      }

      // Success only logs here, because the displayer has already set the bitmap and reposted.
      @Override public void onSucc(APImageDownloadRsp rsp) {
        RVLogger.d(TAG, "updateCover, loadCustomImage, onSucc");
      }

      // Falls back to the app icon only while the notification is still showing and no newer one
      // has replaced it.
      @Override public void onError(APImageDownloadRsp rsp, Exception e) {
        RVLogger.d(TAG, "updateCover, loadCustomImage, onError");
        if (mIsShowing && notification == mCurrentNotification) {
          setDefaultCover(id, notification, "onError");
        } else {
          RVLogger.d(TAG, "Cancel called before image download error.");
        }
      }
    }, "Beehive_Audio");

  }

  /**
   * Posts without checking whether the notification is showing. The callbacks check mIsShowing and
   * mCurrentNotification first, and the empty-path call happens inside makeNewNotification, where
   * the notification is current.
   */
  private void setDefaultCover(int id, Notification notification, String reason) {
    RVLogger.d(TAG, "setDefaultCover### called by " + reason);
    notification.contentView.setImageViewResource(mCoverResId, mAppIconResId);
    manager.notify(id, notification);
  }

  private String getCoverPathFromAppManager() {
    return null;
  }

  /**
   * Only the icon changes. A tap sends the same play/pause action from setClickActions whatever
   * the state, so true shows the pause drawable and false shows the play drawable.
   */
  private void setPlayPauseDrawable(boolean isPlaying, Notification notification) {
    int resId;
    if (isPlaying) {
      resId = mPauseDrawableResId;
      RVLogger.w(TAG, "updatePlayStatusIcon drawable is pause");
    } else {
      resId = mPlayDrawableResId;
      RVLogger.w(TAG, "updatePlayStatusIcon drawable is play");
    }
    notification.contentView.setImageViewResource(mPausePlayBtnResId, resId);
  }

  /**
   * Builds an ongoing notification whose content is the custom layout, with a tap opening the
   * detail page and the four buttons wired to MusicService.
   */
  private Notification createNotification() {
    Notification.Builder builder;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder = new Notification.Builder(mContext, CHANNEL_ID);
    } else {
      builder = new Notification.Builder(mContext);
    }

    Notification notification = builder.build();
    notification.icon = mAppIconResId;
    String packageName = mContext.getPackageName();
    RemoteViews contentView = new RemoteViews(packageName, mRemoteViewResId);
    //jump to detail page
    String detailUrl = "alipays://platformapi/startapp?appId=20000942&&actionType=toAudioDetail";
    // The scheme intent is limited to this app's own package, so the link does not resolve to
    // other apps.
    Intent openIntent = getSchemeIntent(mContext, detailUrl);
    openIntent.putExtra("actionType", "toAudioDetail");
    // FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with the same request
    // code, and FLAG_IMMUTABLE states the mutability that newer Android versions require.
    PendingIntent pendingOpenIntent = PendingIntent
        .getActivity(mContext, 2008, openIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    setClickActions(contentView);

    // setOngoing(true) stops the user from swiping the notification away, so it leaves only
    // through cancel.
    builder.setWhen(System.currentTimeMillis()).setContentIntent(pendingOpenIntent).setOngoing(true)
        .setSmallIcon(mAppIconResId).setContent(contentView);
    return builder.build();
  }

  private static Intent getSchemeIntent(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    intent.setPackage(context.getPackageName());
    intent.addCategory(Intent.CATEGORY_BROWSABLE);
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    // NEW_TASK lets the activity start from a context that is not an Activity, as happens when a
    // notification is tapped.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  /**
   * ACTION is the extra key that MusicService receives, and the four values after it name the
   * button that was pressed.
   */
  private static final String ACTION = "action";
  private static final String MUSIC_PALY_PAUSE = "music_play_pause";
  private static final String MUSIC_PRIEVIEW = "music_preview";
  private static final String MUSIC_NEXRE = "music_next";
  private static final String MUSIC_CLOSE = "music_close";

  /**
   * Intent equality ignores extras, so the four service intents differ only by request code (2010
   * to 2013). If two buttons shared a code, FLAG_UPDATE_CURRENT would merge them into one
   * PendingIntent, and every button would send the extra that was set last.
   */
  private void setClickActions(RemoteViews contentView) {
    Intent playPauseIntent = new Intent(mContext, MusicService.class);
    playPauseIntent.putExtra(ACTION, MUSIC_PALY_PAUSE);
    PendingIntent playPausePendingIntent = PendingIntent
        .getService(mContext, 2010, playPauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

    // The click target is the wrapper view around the play/pause icon, not the icon view itself.
    contentView.setOnClickPendingIntent(mPausePlayBtnWrapperResId, playPausePendingIntent);

    Intent previewIntent = new Intent(mContext, MusicService.class);
    previewIntent.putExtra(ACTION, MUSIC_PRIEVIEW);
    PendingIntent previewPendingIntent = PendingIntent
        .getService(mContext, 2011, previewIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    contentView.setOnClickPendingIntent(mPreBtnResId, previewPendingIntent);

    Intent nextIntent = new Intent(mContext, MusicService.class);
    nextIntent.putExtra(ACTION, MUSIC_NEXRE);
    PendingIntent nextPendingIntent = PendingIntent
        .getService(mContext, 2012, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    contentView.setOnClickPendingIntent(mNextBtnResId, nextPendingIntent);

    Intent closeIntent = new Intent(mContext, MusicService.class);
    closeIntent.putExtra(ACTION, MUSIC_CLOSE);
    PendingIntent closePendingIntent = PendingIntent
        .getService(mContext, 2013, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    contentView.setOnClickPendingIntent(mCloseBtnResId, closePendingIntent);

  }

  /**
   * Looks a resource of the app package up by type and name. For example, ("id", "music_title")
   * gives the id of music_title. A missing resource returns -1.
   */
  private int getResourceId(String type, String nameStr) {
    try {
      String packageName = mContext.getApplicationContext().getPackageName();
      // The app's resources by name (its R class holds only the ids it was built with).
      int id = mContext.getResources().getIdentifier(nameStr, type, packageName);
      return id == 0 ? -1 : id;
    } catch (Exception ignore) {

    }
    // Reached only when the lookup throws.
    return -1;
  }
}
