/*
 * Loads a page in the app's AlterelView web view and drives its two image features through
 * Robolectric shadows. A tap, made by calling the page's wmImageBridge interface, must open
 * ShowPhotoActivity at the tapped image, load it, and close on a click. A long press on an image
 * must offer a dialog. Choosing its first item must fetch the image from a local HTTP server and
 * write it through the Gallery provider, ending with a toast. LocalGateway starts once for the
 * class.
 */
package com.web.library.groups.webviewsdk;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.StartApp;
import com.sun.net.httpserver.HttpServer;
import com.web.library.groups.webviewsdk.photo.ShowPhotoActivity;
import com.web.library.groups.webviewsdk.photoview.HackyViewPager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The WebView SDK's image screens, from a page in the app's web view (AlterelView). */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

  @BeforeClass
  public static void startServers() throws Exception {
    LocalGateway.start();
  }

  /**
   * Sets the url prop and lets page loads finish, then takes the web view as the first child of
   * the created view.
   */
  private static WebView page(JsBridge bridge) throws Exception {
    View view = bridge.createView("AlterelView");
    bridge.setProp(view, "url", "https://app.example/gallery");
    StartApp.finishPageLoads(view);
    return (WebView) ((ViewGroup) view).getChildAt(0);
  }

  /**
   * A 4×3 ARGB bitmap compressed to PNG is a small real image that BitmapFactory can decode, so
   * the preview page gets a drawable.
   */
  private static byte[] png() {
    Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    return out.toByteArray();
  }

  @Test
  public void tappingAPageImageOpensThePreviewOfAllItsImagesAtThatOne() throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    WebView webView = page(new JsBridge(RuntimeEnvironment.getApplication(), activity));
    // The page load must have injected the script that calls wmImageBridge.openImage before the
    // test acts as that script would.
    assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("wmImageBridge.openImage"));

    // A file in the cache directory can be read without any network; the test only checks this
    // second page.
    File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "b.png");
    try (OutputStream out = new FileOutputStream(second)) {
      out.write(png());
    }
    // The page's script on a tap of its second image.
    Object bridge = shadowOf(webView).getJavascriptInterface("wmImageBridge");
    Method open = bridge.getClass().getMethod("openImage", String.class, int.class);
    // openImage takes the URLs as a JSON array plus the tapped index; index 1 selects the file
    // URI.
    open.invoke(bridge, "[\"https://app.example/a.png\",\"" + Uri(second) + "\"]", 1);

    // Robolectric records the started activity instead of launching it, so the test builds the
    // preview from that intent itself.
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(ShowPhotoActivity.class.getName(), intent.getComponent().getClassName());
    ShowPhotoActivity preview = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
    HackyViewPager pager = preview.findViewById(R.id.hackyViewPager);
    assertEquals(2, pager.getAdapter().getCount());
    assertEquals(1, pager.getCurrentItem());

    ImageView shown = null;
    // Pages are found by content description, which holds each page's URL.
    for (int i = 0; i < pager.getChildCount(); i++) {
      if (Uri(second).equals(pager.getChildAt(i).getContentDescription())) {
        shown = (ImageView) pager.getChildAt(i);
      }
    }
    // The image decodes on a background thread and is posted to the main looper, so the loop
    // sleeps and idles the looper, up to 50 × 50 ms.
    for (int i = 0; i < 50 && shown.getDrawable() == null; i++) {
      Thread.sleep(50);
      shadowOf(getMainLooper()).idle();
    }
    assertNotNull(shown.getDrawable());
    shown.performClick();
    assertTrue(preview.isFinishing());
  }

  /**
   * A method named Uri alongside android.net.Uri: calls with a File argument resolve to this
   * method, while Uri.fromFile and Uri.parse still refer to the class.
   */
  private static String Uri(File file) {
    return Uri.fromFile(file).toString();
  }

  /** The device's gallery (MediaStore's provider): a saved picture goes to PICTURE. */
  public static class Gallery extends ContentProvider {
    /**
     * The URI that every insert returns; the test maps it to an in-memory stream so the saved
     * bytes can be counted.
     */
    static final Uri PICTURE = Uri.parse("content://media/external/images/media/1");

    @Override public boolean onCreate() {
      return true;
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
      return PICTURE;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
      return 1;
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
      return null;
    }

    @Override public String getType(Uri uri) {
      return "image/jpeg";
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
      return 0;
    }
  }

  @Test
  public void longPressingAnImageOffersToSaveIt() throws Exception {
    // Port 0 on the loopback address lets the system pick a free port.
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    byte[] png = png();
    // The tap returns before the image is fetched: the download runs off the main thread.
    java.util.concurrent.CountDownLatch tapped = new java.util.concurrent.CountDownLatch(1);
    // A one-element array lets the handler lambda, which runs on the server's thread, record a
    // result for the test to read.
    boolean[] fetchedAfterTap = new boolean[1];
    server.createContext("/c.png", exchange -> {
      try {
        // The handler waits until the test releases the latch. True means the fetch was still
        // pending when clickOnItem returned, so the download did not block the click.
        fetchedAfterTap[0] = tapped.await(5, java.util.concurrent.TimeUnit.SECONDS);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
      exchange.sendResponseHeaders(200, png.length);
      exchange.getResponseBody().write(png);
      exchange.close();
    });
    server.start();
    try {
      // Registered under the media authority, so the app's insert into the gallery lands in
      // Gallery.
      Robolectric.setupContentProvider(Gallery.class, "media");
      ByteArrayOutputStream saved = new ByteArrayOutputStream();
      shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(Gallery.PICTURE, saved);
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
      WebView webView = page(new JsBridge(RuntimeEnvironment.getApplication(), activity));
      String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/c.png";
      // With no real engine, the hit test result that the long-press handler reads is set by hand
      // to an image at the server's URL.
      shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
      // The engine's long press reaches the view's long-click listener.
      assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));

      AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
      // The dialog must list exactly these two items in this order; item 0 starts the save.
      assertEquals(List.of("保存图片", "取消"), List.of(shadowOf(dialog).getItems()));
      shadowOf(dialog).clickOnItem(0);
      // Released only after clickOnItem has returned, so the server answers only once the click is
      // back.
      tapped.countDown();
      // The save ends with a toast; the loop idles the main looper in 10 ms steps for up to about
      // 5 s.
      for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
        Thread.sleep(10);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
      }
      assertTrue(fetchedAfterTap[0]);
      assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
      // The bytes written through the stream registered for Gallery.PICTURE.
      assertTrue(saved.size() > 0);
    } finally {
      // Stops at once, with no delay for open exchanges.
      server.stop(0);
    }
  }
}
