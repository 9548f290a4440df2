/*
 * Declares the four methods of the Taltevan bridge module for a subclass to implement; none
 * returns a value, so each answers JavaScript only through the Promise it is handed.
 */
package com.taltevan;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Bridge contract for the JavaScript module Taltevan: the methods JavaScript can call.
 */
public abstract class NativeTaltevanSpec extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * The base class keeps the React context that subclasses work with.
   */
  public NativeTaltevanSpec(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
  }

  @ReactMethod
  @DoNotStrip
  public abstract void wrapRequestHeader(String params, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void wrapRequestParams(String params, Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void getAppVersion(Promise promise);

  @ReactMethod
  @DoNotStrip
  public abstract void commonRequest(String apiPath, String params, Promise promise);
}
