/*
 * Checks that the JavaScript bridge's clearCookie call reaches whichever cookie manager the façade
 * holds at the time. A cookie set through the façade shows up in the platform CookieManager, and a
 * first clear removes it. A recording manager is then installed, and a second clear must call
 * removeAllCookies and then flush on it. The façade is a process-wide singleton, so defaults()
 * puts a default manager back after each test.
 */
package com.alipay.mobile.cookie;

import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.LocalGateway;
import com.ralrira.smartmoto.MainActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The cookie façades and their delegates, as the WebView SDK's cookie calls reach them. */
@RunWith(RobolectricTestRunner.class)
public class AlipayCookieManagerTest {

  @BeforeClass
  public static void startServers() throws Exception {
    // Started once for the whole class, before any activity is built in a test.
    LocalGateway.start();
  }
  private final List<String> calls = new ArrayList<>();

  @After
  public void defaults() {
    // Restores the shared singleton so that a custom manager installed by one test does not leak
    // into the next.
    AlipayCookieManager.getInstance().setCustomCookieManager(new AlipayDefaultCookieManager());
  }

  @Test
  public void theAppsClearCookieGoesToTheCurrentCookieManager() throws Exception {
    String url = "https://app.example/";
    AlipayCookieManager.getInstance().setCookie(url, "a=1; path=/");
    assertEquals("a=1", CookieManager.getInstance().getCookie(url));
    // The bridge needs the application and a fully set-up MainActivity. The module and method are
    // named as strings, with arguments as a JSON array.
    JsBridge bridge = new JsBridge(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(MainActivity.class).setup().get());
    bridge.call("AlterelModule", "clearCookie", "[]", 0);
    assertNull(AlipayCookieManager.getInstance().getCookie(url));

    AlipayCookieManager.getInstance().setCustomCookieManager(new AlipayDefaultCookieManager() {
      @Override public void removeAllCookies(ValueCallback<Boolean> callback) {
        calls.add("removeAllCookies");
      }

      @Override public void flush() {
        calls.add("flush");
      }
    });
    // The assertion below holds only if passing null leaves the recording manager installed.
    AlipayCookieManager.getInstance().setCustomCookieManager(null);
    bridge.call("AlterelModule", "clearCookie", "[]", 0);
    // The order matters: removal is recorded before flush.
    assertEquals(List.of("removeAllCookies", "flush"), calls);
  }
}
