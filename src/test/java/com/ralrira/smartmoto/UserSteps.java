package com.ralrira.smartmoto;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.alipay.mobile.cookie.AlipayCookieManager;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's user steps on the app's own screens, and what they give: the cookie that a
 * web view's page carries (after each render of -Dview=AlterelView), a long press on an image of
 * that page (-DlongPress, with the action sheet's choice -Dchoose) and the app going to the
 * background for -Dbackground ms and back.
 */
final class UserSteps {
  private static final List<String> WATCHERS = Arrays.asList("MPFgBgCallback", "MpaasLogger", "PermissionGateLifeCycle");

  private UserSteps() {
  }

  /** Prints the cookie that the page shown in the view carries (the app's cookie store). */
  static void pageCookie(View view) {
    WebView web = MiniApp.first(view, WebView.class);
    String url = web == null ? null : shadowOf(web).getLastLoadedUrl();
    if (url != null) {
      String cookie = AlipayCookieManager.getInstance().getCookie(url);
      System.out.println("  page " + url + " carries cookie: " + (cookie == null || cookie.isEmpty() ? "none" : cookie));
    }
  }

  /**
   * -DlongPress: the user long-presses the page's image at that URL (a file path is served from
   * this machine, as the page's server would); the engine reports an image under the finger, the
   * sheet shows and -Dchoose is the item tapped. Prints the sheet, the toast and the file that the
   * gallery got.
   */
  static void longPress(View view) throws IOException, InterruptedException {
    String image = System.getProperty("longPress");
    WebView web = MiniApp.first(view, WebView.class);
    if (image == null || web == null) {
      return;
    }
    HttpServer server = null;
    if (!image.contains("://")) {
      File file = new File(image);
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      server.createContext("/", exchange -> {
        byte[] bytes = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
        exchange.sendResponseHeaders(bytes.length > 0 ? 200 : 404, bytes.length > 0 ? bytes.length : -1);
        exchange.getResponseBody().write(bytes);
        exchange.close();
      });
      server.start();
      image = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file.getName();
    }
    Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    try {
      shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
      boolean handled = shadowOf(web).getOnLongClickListener() != null && shadowOf(web).getOnLongClickListener().onLongClick(web);
      AlertDialog sheet = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      if (!handled || sheet == null || !sheet.isShowing()) {
        System.out.println("long press on " + image + " -> nothing shown");
        return;
      }
      CharSequence[] items = shadowOf(sheet).getItems();
      System.out.println("long press on " + image + " -> sheet " + Arrays.toString(items));
      String choice = System.getProperty("choose", "").trim();
      if (choice.isEmpty()) {
        return;
      }
      ShadowToast.reset();
      shadowOf(sheet).clickOnItem(Integer.parseInt(choice));
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      // Saving downloads the picture in the background; its toast tells when it is done.
      for (int i = 0; i < 500 && "0".equals(choice) && ShadowToast.shownToastCount() == 0; i++) {
        Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
      }
      System.out.println("  tapped " + items[Integer.parseInt(choice)] + ": sheet " + (sheet.isShowing() ? "open" : "closed")
          + (ShadowToast.shownToastCount() > 0 ? ", toast " + ShadowToast.getTextOfLatestToast() : ""));
      for (File saved : Gallery.saved) {
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), size);
        System.out.println("  gallery saved " + saved.getPath() + " (" + size.outMimeType + " " + size.outWidth + "x"
            + size.outHeight + ", " + saved.length() + " bytes)");
      }
    } finally {
      if (server != null) {
        server.stop(0);
      }
    }
  }

  /**
   * -Dbackground=<ms>: the user sends the app to the background (home key) for that long and comes
   * back; prints what the activity watchers logged meanwhile (app_end, then app_start).
   */
  static void background(ActivityController<?> controller) {
    Long away = Long.getLong("background");
    if (away == null) {
      return;
    }
    int before = ShadowLog.getLogs().size();
    controller.pause().stop();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(away));
    controller.restart().resume();
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("background for " + away + " ms and back:");
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    for (ShadowLog.LogItem item : logs.subList(Math.min(before, logs.size()), logs.size())) {
      if (WATCHERS.contains(item.tag)) {
        System.out.println("  " + item.tag + ": " + item.msg);
      }
    }
  }

  /**
   * The device's gallery (the media store's provider): each picture inserted becomes a file under
   * target/gallery, named after its display name, which the app then writes.
   */
  public static class Gallery extends ContentProvider {
    static final List<File> saved = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
      Uri row = ContentUris.withAppendedId(uri, saved.size() + 1);
      String name = new File(String.valueOf(values.get(MediaStore.MediaColumns.DISPLAY_NAME))).getName().replaceAll("\\.[^.]*$", "");
      File file = new File("target/gallery", (saved.size() + 1) + "-" + name.replaceAll("[^\\w.-]", "_") + ".jpg").getAbsoluteFile();
      file.getParentFile().mkdirs();
      try {
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(row, new FileOutputStream(file));
      } catch (IOException e) {
        return null;
      }
      saved.add(file);
      return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 1;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      return null;
    }

    @Override
    public String getType(Uri uri) {
      return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }
  }
}
