/*
 * Drives the container's page more-menu and its splash loading view inside Robolectric activities.
 * The menu tests open an app through MiniApp with a start URL or an app id, switch the
 * mr_showShareMenuItem config and tap items with PageMenu.tap. The list that tap returns starts
 * with a "menu: ..." line describing what opened, and the later lines record what the tap caused.
 * Configs are set back to null after the taps, so later tests start with share and debug off. The
 * splash test uses the recursive texts helper to read what the splash shows.
 */
package com.mpaas.mriver;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.api.engine.MriverEngine;
import com.mpaas.mriver.integration.view.splash.MRSplashLoadingView;
import com.ralrira.smartmoto.MiniApp;
import com.ralrira.smartmoto.PageMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The container's own views: the more-menu of a page and the splash shown while an app loads. */
@RunWith(RobolectricTestRunner.class)
public class MriverViewsTest {

  /**
   * Depth-first walk that adds view itself, and then every TextView below it, to out, and returns
   * out so a call can be used inline.
   */
  private static List<TextView> texts(View view, List<TextView> out) {
    if (view instanceof TextView) {
      out.add((TextView) view);
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        texts(((ViewGroup) view).getChildAt(i), out);
      }
    }
    return out;
  }

  @Test
  public void titleBarsMoreButtonShowsTheMenuAndShareTellsThePage() {
    MiniApp miniApp = new MiniApp();
    // A start that names a page of the app opens it, not the app's home page: Back to home shows.
    miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "mpaas://platformapi/startapp?appId=2021011&page=pages%2Fa");
    // The share item shows only while this config is YES; it is set back to null right after the
    // taps.
    Mriver.setConfig("mr_showShareMenuItem", "YES");
    List<String> did = PageMenu.tap(miniApp, "Share");
    List<String> home = PageMenu.tap(miniApp, "Back to home");
    Mriver.setConfig("mr_showShareMenuItem", null);
    // The page URI must end in index.html with pages/a as its hash, decoded from pages%2Fa, which
    // shows that the named page opened instead of home.
    assertTrue(miniApp.page().getPageURI(), miniApp.page().getPageURI().endsWith("/index.html#pages/a"));
    // did.get(0) lists the menu items in their order; did.get(1) is the message sent to the page,
    // and its action names the tapped item.
    assertEquals("menu: [Share, Back to home]", did.get(0));
    assertTrue(did.toString(), did.get(1).contains("\"action\":\"onShare\""));
    assertTrue(home.toString(), home.get(1).contains("\"action\":\"onBackHomeClick\""));
  }

  @Test
  public void menuThatHadNoItemsOpensOnceItHasSome() {
    MiniApp miniApp = new MiniApp();
    // The home page with share off has no items, so the menu stays shut; the next tap opens it.
    miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "2021017");
    // With share off, the tap finds no items and nothing opens; once the config is YES, the same
    // tap opens a menu with Share as its only item.
    assertEquals(List.of("menu: no items"), PageMenu.tap(miniApp, "Share"));
    Mriver.setConfig("mr_showShareMenuItem", "YES");
    List<String> did = PageMenu.tap(miniApp, "Share");
    Mriver.setConfig("mr_showShareMenuItem", null);
    assertEquals("menu: [Share]", did.get(0));
  }

  @Test
  public void homePageThatAsksForBackToHomeShowsIt() {
    MiniApp miniApp = new MiniApp();
    // shouldShowBackHome=1 makes Back to home show on the home page, where it is the only item.
    miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "mpaas://platformapi/startapp?appId=2021018&shouldShowBackHome=1");
    assertEquals("menu: [Back to home]", PageMenu.tap(miniApp, "Back to home").get(0));
  }

  @Test
  public void debugItemRunsItsJsapiWhichShowsAndHidesTheConsole() {
    MiniApp miniApp = new MiniApp();
    miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "mpaas://platformapi/startapp?appId=2021012&debug=true");
    // The debug console is enabled after opening with debug=true and before the menu is tapped, so
    // Open debug is among the items.
    MriverEngine.enableDebugConsole();
    List<String> opened = PageMenu.tap(miniApp, "Open debug");
    List<String> closed = PageMenu.tap(miniApp, "Close debug");
    // Setting mriver_show_debug_menu back to null keeps the debug item from showing in later
    // tests.
    Mriver.setConfig("mriver_show_debug_menu", null);
    // Only the last line of each tap is read for the console state: shown for the page after Open
    // debug, and none after Close debug.
    assertTrue(opened.toString(), opened.get(opened.size() - 1).startsWith("  debug console: shown, page /dist/index.html of 68687029"));
    assertEquals("menu: [Close debug]", closed.get(0));
    assertEquals("  debug console: none", closed.get(closed.size() - 1));
  }

  @Test
  public void splashLoadsFailsAndExitsWithoutLooping() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MiniApp.awaitContainer();
    MRSplashLoadingView splash = new MRSplashLoadingView(activity);
    ((FrameLayout) activity.findViewById(android.R.id.content)).addView(splash);
    EntryInfo entry = new EntryInfo();
    entry.title = "Moto shop";
    // The icon path points at no file, so the title has to show even though the icon cannot load.
    entry.iconUrl = "/no/such/icon.png";
    splash.updateLoadingInfo(entry);
    splash.onStart();
    // Lets pending main-thread work run before the texts are read.
    PageMenu.idle(300);
    List<String> shown = new ArrayList<>();
    for (TextView text : texts(splash, new ArrayList<>())) {
      shown.add(text.getText().toString());
    }
    assertTrue(shown.toString(), shown.contains("Moto shop"));
    // After onFail, the poor-network message must be among the texts shown.
    splash.onFail();
    PageMenu.idle(100);
    shown.clear();
    for (TextView text : texts(splash, new ArrayList<>())) {
      shown.add(text.getText().toString());
    }
    assertTrue(shown.toString(), shown.contains("The network is poor, please try again"));
    // onExit and an unknown animation name come last with no assertion after them: the test only
    // needs them to return without throwing or looping.
    splash.onExit();
    splash.performAnimation("no-such-animation", null);
  }
}
