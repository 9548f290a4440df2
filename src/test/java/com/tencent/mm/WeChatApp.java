// Stand-in for the WeChat app on the device, which WeChat's open SDK talks to: package
// com.tencent.mm, signed with the certificate the SDK checks WeChat against, naming its pay entry
// activity in its meta-data. Billing: its user never pays, so each pay request is answered
// errCode -2 (user cancelled), sent back through the SDK's channel to the requesting app's
// .wxapi.WXPayEntryActivity.
package com.tencent.mm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import static org.robolectric.Shadows.shadowOf;

public final class WeChatApp {
  public static final String PACKAGE = "com.tencent.mm";
  private static final String PAY_ENTRY = PACKAGE + ".PayEntryActivity";

  private WeChatApp() {
  }

  /** Installs WeChat on the device. */
  public static void install(Application app) throws Exception {
    Field trusted = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
    trusted.setAccessible(true);
    PackageInfo info = new PackageInfo();
    info.packageName = PACKAGE;
    info.applicationInfo = new ApplicationInfo();
    info.applicationInfo.packageName = PACKAGE;
    info.applicationInfo.metaData = new Bundle();
    info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", PAY_ENTRY);
    info.signatures = new Signature[] {new Signature((String) trusted.get(null))};
    shadowOf(app.getPackageManager()).installPackage(info);
  }

  /**
   * Answers each request that apps have started towards WeChat, in order, and lets the device
   * start the answer's activity. Returns how many it answered.
   */
  public static int answer(Application app) {
    Context wechat = new ContextWrapper(app) {
      @Override
      public String getPackageName() {
        return PACKAGE;
      }
    };
    int answered = 0;
    Intent request;
    while ((request = shadowOf(app).peekNextStartedActivity()) != null
        && PACKAGE.equals(request.getComponent().getPackageName())) {
      shadowOf(app).getNextStartedActivity();
      PayReq req = new PayReq();
      req.fromBundle(request.getExtras());
      PayResp resp = new PayResp();
      resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
      resp.transaction = req.transaction;
      resp.prepayId = req.prepayId;
      resp.extData = req.extData;

      Bundle bundle = new Bundle();
      resp.toBundle(bundle);
      bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
      MMessageActV2.Args args = new MMessageActV2.Args();
      String caller = request.getStringExtra("_mmessage_appPackage");
      args.targetPkgName = caller;
      args.targetClassName = caller + ".wxapi.WXPayEntryActivity";
      args.token = ConstantsAPI.Token.WX_TOKEN_VALUE_MSG;
      args.bundle = bundle;
      MMessageActV2.send(wechat, args);
      answered++;

      Intent reply = shadowOf(app).getNextStartedActivity();
      try {
        Robolectric.buildActivity(Class.forName(reply.getComponent().getClassName()).asSubclass(Activity.class), reply)
            .setup();
      } catch (ClassNotFoundException e) {
        throw new IllegalStateException("No activity " + reply.getComponent(), e);
      }
    }
    return answered;
  }
}
