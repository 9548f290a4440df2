/*
 * Abstract React Native module base registered under the name AlterelModule, which getName
 * returns. Subclasses must implement four bridge methods: initSDK, clearCookie, logout and
 * setAppTicket. Each is exposed to JavaScript through @ReactMethod and kept through shrinking by
 * @DoNotStrip.
 */
package com.alterel;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

public abstract class NativeAlterelModuleSpec extends ReactContextBaseJavaModule implements TurboModule {
  public static final String NAME = "AlterelModule";

  public NativeAlterelModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @DoNotStrip
  @ReactMethod
  public abstract void initSDK();

  @DoNotStrip
  @ReactMethod
  public abstract void clearCookie();

  @DoNotStrip
  @ReactMethod
  public abstract void logout();

  @DoNotStrip
  @ReactMethod
  public abstract void setAppTicket(String appTicket);
}
