/*
 * Declares the Teldatec bridge module for a subclass to implement: init hands in the WeChat app id
 * and sends nothing back to JavaScript, while pay answers through its Promise.
 */
package com.teldatec;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Bridge contract for the JavaScript module Teldatec: the methods JavaScript can call.
 */
public abstract class NativeTeldatecSpec extends ReactContextBaseJavaModule implements TurboModule {
  public NativeTeldatecSpec(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
  }

  @ReactMethod
  @DoNotStrip
  public abstract void init(String wxAppId);

  /**
   * channel and orderInfo arrive as plain strings from JavaScript; the implementing subclass
   * decides how to read them.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void pay(String channel, String orderInfo, Promise promise);
}
