package com.mpaas.mriver;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.ariver.app.api.EntryInfo;
import com.mpaas.mriver.api.integration.Mriver;
import com.mpaas.mriver.integration.view.menu.TinyMenuItemData;
import com.mpaas.mriver.integration.view.menu.TinyMenuPopupWindow;
import com.mpaas.mriver.integration.view.menu.TinyMenuViewModel;
import com.mpaas.mriver.integration.view.splash.MRSplashLoadingView;
import com.ralrira.smartmoto.MiniApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The container's own views: the more-menu of a page and the splash shown while an app loads. */
@RunWith(RobolectricTestRunner.class)
public class MriverViewsTest {

  private static void idle(long ms) {
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        return;
      }
    }
  }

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
  public void moreMenuShowsTheItemsAndRunsTheOneClicked() {
    MiniApp miniApp = new MiniApp();
    Activity page = miniApp.open(Robolectric.buildActivity(Activity.class).setup().get(), "2021011");
    Mriver.setConfig("mr_showShareMenuItem", "YES");
    TinyMenuViewModel model = new TinyMenuViewModel(page, "2021011", miniApp.page());
    idle(50);
    List<TinyMenuItemData> items = new ArrayList<>(model.updateDisplayList());
    assertEquals("Share", items.get(0).getMenuName());

    TinyMenuPopupWindow menu = new TinyMenuPopupWindow(page, model);
    menu.setH5Page(miniApp.page());
    menu.setCurrentAppId("2021011");
    menu.setMenus(items);
    menu.showMenu(page);
    // The menu shows once the screenshot behind it is blurred, off the main thread.
    for (int i = 0; i < 100 && !menu.isShowing(); i++) {
      idle(50);
    }
    assertTrue(menu.isShowing());
    TextView share = null;
    for (TextView text : texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>())) {
      if ("Share".contentEquals(text.getText())) {
        share = text;
      }
    }
    ((View) share.getParent()).performClick();
    idle(100);
    assertEquals("onShare", miniApp.renderMessages.get(miniApp.renderMessages.size() - 1).getString("action"));
  }

  @Test
  public void splashLoadsFailsAndExitsWithoutLooping() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    MiniApp.awaitContainer();
    MRSplashLoadingView splash = new MRSplashLoadingView(activity);
    ((FrameLayout) activity.findViewById(android.R.id.content)).addView(splash);
    EntryInfo entry = new EntryInfo();
    entry.title = "Moto shop";
    entry.iconUrl = "/no/such/icon.png";
    splash.updateLoadingInfo(entry);
    splash.onStart();
    idle(300);
    List<String> shown = new ArrayList<>();
    for (TextView text : texts(splash, new ArrayList<>())) {
      shown.add(text.getText().toString());
    }
    assertTrue(shown.toString(), shown.contains("Moto shop"));
    splash.onFail();
    idle(100);
    shown.clear();
    for (TextView text : texts(splash, new ArrayList<>())) {
      shown.add(text.getText().toString());
    }
    assertTrue(shown.toString(), shown.contains("The network is poor, please try again"));
    splash.onExit();
    splash.performAnimation("no-such-animation", null);
  }
}
