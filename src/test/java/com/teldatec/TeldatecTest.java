/*
 * Runs the Teldatec payment module through a JsBridge with a set-up MainActivity. WeChatApp first
 * installs a WeChat package that the open SDK accepts, and init registers the app id wx5e1. By
 * default both channels end unpaid: the WeChat package answers each pay request as cancelled, and
 * the Alipay PayTask does too unless PaidPayTask shadows it. Each outcome is checked as its code
 * and message.
 */
package com.teldatec;

import android.app.Application;

import com.facebook.react.JsBridge;
import com.ralrira.smartmoto.MainActivity;
import com.tencent.mm.WeChatApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Teldatec's payments, through the app's packages, WeChat's real open SDK and the WeChat app stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeldatecTest {
  /**
   * The second array element is the order string for the WeChat channel; its appId matches the id
   * passed to init.
   */
  private static final String WECHAT_ORDER = "[\"wechat_pay\",\"appId=wx5e1&partnerId=1900&prepayId=wx2024&"
      + "packageValue=Sign%3DWXPay&nonceStr=n1&timeStamp=1700000000&sign=C3A1\"]";
  private static final String ALI_ORDER = "[\"ali_pay\",\"app_id=2021&biz_content=%7B%7D&sign=s\"]";
  private final Application app = RuntimeEnvironment.getApplication();
  private JsBridge bridge;

  @Before
  public void start() throws Exception {
    WeChatApp.install(app);
    bridge = new JsBridge(app, Robolectric.buildActivity(MainActivity.class).setup().get());
    bridge.call("Teldatec", "init", "[\"wx5e1\"]", 0);
  }

  @Test
  public void weChatPayIsAnsweredUnpaidAndTheNextPayGoesAhead() throws Exception {
    // A 100 ms wait returns while the promise is still open, so rejectCode stays null while the
    // request sits with WeChat.
    JsBridge.Outcome first = bridge.call("Teldatec", "pay", WECHAT_ORDER, 100);
    assertNull(first.rejectCode);
    // A second pay while the first is pending is rejected at once with -1.
    assertEquals("reject: -1 Another pay in progress", bridge.call("Teldatec", "pay", WECHAT_ORDER, 100).toString());

    assertEquals(1, WeChatApp.answer(app));
    // The outcome object is still held, so the cancel delivered by answer shows up in it
    // afterwards.
    assertEquals("reject: 1 user canceled", first.toString());

    // whileWaiting runs the answer during the call's wait, so this third pay, started after the
    // first settled, goes ahead and completes.
    bridge.whileWaiting = () -> WeChatApp.answer(app);
    assertEquals("reject: 1 user canceled", bridge.call("Teldatec", "pay", WECHAT_ORDER, 5000).toString());
  }

  @Test
  public void aliPayAnswersUnpaid() throws Exception {
    assertEquals("reject: 1 user canceled", bridge.call("Teldatec", "pay", ALI_ORDER, 5000).toString());
  }

  @Test
  @Config(shadows = PaidPayTask.class, instrumentedPackages = "com.alipay.sdk.app")
  public void aliPayResolvesWhenTheUserPays() throws Exception {
    assertEquals("resolve: success", bridge.call("Teldatec", "pay", ALI_ORDER, 5000).toString());
  }

  @Test
  public void anUnknownChannelOrNoActivityIsRejected() throws Exception {
    assertEquals("reject: -1 unsupported channel",
        bridge.call("Teldatec", "pay", "[\"union_pay\",\"order=1\"]", 5000).toString());
    JsBridge noActivity = new JsBridge(app, null);
    assertEquals("reject: -1 Activity is not available", noActivity.call("Teldatec", "pay", ALI_ORDER, 5000).toString());
  }
}
