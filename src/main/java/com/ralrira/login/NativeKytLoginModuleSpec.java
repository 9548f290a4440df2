/*
 * Abstract React Native bridge spec that exposes the login module to JavaScript, as both a classic
 * module and a TurboModule. A subclass supplies every method. Every method except quitLoginPage
 * reports its outcome through the trailing Promise, while quitLoginPage returns nothing to
 * JavaScript. @DoNotStrip keeps the methods from being stripped by ProGuard, so the bridge can
 * still find them by name.
 */
package com.ralrira.login;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeKytLoginModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * JavaScript looks the module up by this string, so renaming it breaks every caller on that
   * side.
   */
  public static final String NAME = "KytLoginModule";

  public NativeKytLoginModuleSpec(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  @DoNotStrip
  public abstract void cleanLocalInfo(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getLocalUserInfo(Promise promise);

  /**
   * loginWays arrives from JavaScript as a ReadableArray.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void loginInit(ReadableArray loginWays, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void loginWithSmsVCode(String phone, String vCode, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void logout(Promise promise);

  /**
   * This is the one fire-and-forget method, with no Promise to settle.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void quitLoginPage();

  @ReactMethod
  @DoNotStrip
  public abstract void refreshToken(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void sendSmsVCode(String phone, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void startLoginPage(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void updateUserInfo(Promise promise);
}
