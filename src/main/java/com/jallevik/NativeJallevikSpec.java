/*
 * Abstract native side of the module Jallevik: a subclass gives each method its body, and the
 * React context passes up to ReactContextBaseJavaModule.
 */
package com.jallevik;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Bridge contract for the JavaScript module Jallevik: the methods JavaScript can call.
 */
public abstract class NativeJallevikSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeJallevikSpec(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
  }

  @ReactMethod
  @DoNotStrip
  public abstract void debug(String seed, String msg, String ext, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void info(String seed, String msg, String ext, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void error(String seed, String msg, String ext, Promise promise);

  /**
   * track takes an action id and an action name instead of a seed, message and extra string.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void track(String actionId, String actionName, Promise promise);
}
