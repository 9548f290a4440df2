/*
 * Drives the AlterelModule native module and the AlterelView view manager through JsBridge, as
 * JavaScript would, on a Robolectric activity. Each test builds a fresh bridge and calls initSDK.
 * Pages are loaded by setting the view's url prop and letting StartApp.finishPageLoads complete
 * each load. Results are read from the WebView CookieManager and from the events list that the
 * bridge records.
 */
package com.alterel;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.MainActivity;
import com.ralrira.smartmoto.StartApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AlterelModule and the AlterelView view manager, through the app's packages. */
@RunWith(RobolectricTestRunner.class)
public class AlterelTest {
  private JsBridge bridge;

  @Before
  public void start() throws Exception {
    bridge = new JsBridge(RuntimeEnvironment.getApplication(), Robolectric.buildActivity(MainActivity.class).setup().get());
    // With a timeout of 0, call does not wait for the promise and returns after one idle of the
    // main looper.
    bridge.call("AlterelModule", "initSDK", "[]", 0);
  }

  /**
   * Creates an AlterelView and loads each url in turn, finishing each load before the next is set,
   * so the WebView's history holds the urls in the given order.
   */
  private View load(String... urls) throws Exception {
    View view = bridge.createView("AlterelView");
    for (String url : urls) {
      bridge.setProp(view, "url", url);
      StartApp.finishPageLoads(view);
    }
    return view;
  }

  @Test
  public void theTicketIsACookieOfLoadedPagesUntilLogout() throws Exception {
    String page = "https://app.example/garage";
    bridge.call("AlterelModule", "setAppTicket", "[\"t-42\"]", 0);
    load(page);
    assertEquals("appTicket=t-42", CookieManager.getInstance().getCookie(page));

    // clearCookie empties the cookie store, but the next load sets the ticket again; only after
    // logout does a load leave no ticket.
    bridge.call("AlterelModule", "clearCookie", "[]", 0);
    assertNull(CookieManager.getInstance().getCookie(page));
    load(page);
    assertEquals("appTicket=t-42", CookieManager.getInstance().getCookie(page));

    bridge.call("AlterelModule", "logout", "[]", 0);
    load(page);
    assertNull(CookieManager.getInstance().getCookie(page));
  }

  @Test
  public void theTicketGoesOverHttpsAloneAndNotToLinkedHosts() throws Exception {
    bridge.call("AlterelModule", "setAppTicket", "[\"t-42\"]", 0);
    load("http://plain.example/a");
    assertNull(CookieManager.getInstance().getCookie("http://plain.example/a"));
    // The AlterelView is a ViewGroup whose first child is the WebView; the WebView's shadow
    // exposes the WebViewClient, so the test can hand it a followed link.
    WebView web = (WebView) ((ViewGroup) load("https://app.example/a")).getChildAt(0);
    // The user follows a link of the page to another host.
    shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new android.webkit.WebResourceRequest() {
      @Override public android.net.Uri getUrl() {
        return android.net.Uri.parse("https://other.example/b");
      }
      @Override public boolean isForMainFrame() {
        return true;
      }
      @Override public boolean isRedirect() {
        return false;
      }
      @Override public boolean hasGesture() {
        return true;
      }
      @Override public String getMethod() {
        return "GET";
      }
      @Override public java.util.Map<String, String> getRequestHeaders() {
        return java.util.Collections.emptyMap();
      }
    });
    // Following the link must leave no ticket cookie for the other host.
    assertNull(CookieManager.getInstance().getCookie("https://other.example/b"));
  }

  @Test
  public void theViewLoadsItsUrlAndReportsItsHistory() throws Exception {
    View view = load("https://app.example/a", "https://app.example/b");
    bridge.command(view, "goBack", "[]");
    // Idles the main looper for 100 ms of clock time, so work posted by goBack runs before
    // goForward is sent.
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    bridge.command(view, "goForward", "[]");
    shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    bridge.command(view, "requestNavigationState", "[]");
    // Each load gives onLoad and then a state event. goBack and goForward each report the new
    // state, and requestNavigationState repeats the current state.
    assertEquals(Arrays.asList(
        "onLoad {url=https://app.example/a}",
        "onNavigationStateChange {canGoBack=false, canGoForward=false}",
        "onLoad {url=https://app.example/b}",
        "onNavigationStateChange {canGoBack=true, canGoForward=false}",
        "onNavigationStateChange {canGoBack=false, canGoForward=true}",
        "onNavigationStateChange {canGoBack=true, canGoForward=false}",
        "onNavigationStateChange {canGoBack=true, canGoForward=false}"), bridge.events);
  }

  @Test
  public void theAuthSchemeGivesOnAuthExpiredInsteadOfLoading() throws Exception {
    View view = load("smartmoto://auth/expired");
    assertEquals(Arrays.asList("onAuthExpired {url=smartmoto://auth/expired}"), bridge.events);
    assertNull(shadowOf((WebView) ((ViewGroup) view).getChildAt(0)).getLastLoadedUrl());
  }

  @Test
  public void anEmptyUrlOrAStepWithoutHistoryChangesNothing() throws Exception {
    View view = load("https://app.example/a");
    // Events from the first load are cleared, so the check sees only what the empty url and the
    // two steps send.
    bridge.events.clear();
    bridge.setProp(view, "url", "");
    StartApp.finishPageLoads(view);
    bridge.command(view, "goBack", "[]");
    bridge.command(view, "goForward", "[]");
    // After a full second no event may appear: the empty url is ignored, goBack has no earlier
    // page and goForward has no later one.
    shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertTrue(bridge.events.isEmpty());
  }
}
