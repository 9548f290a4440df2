/*
 * A React package that contributes nothing: registering it adds no native modules and no view
 * managers to the bridge.
 */
package com.ralrira.smartmoto.appupdate;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * 应用更新包：MainReactNativeHost 注册它；它不提供 JS 可调用的模块。
 */
public class AppUpdateModulePackage implements ReactPackage {
  @Override
  public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
    // The shared immutable empty list; a caller that tries to add to it gets
    // UnsupportedOperationException.
    return Collections.emptyList();
  }

  @Override
  public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
    return Collections.emptyList();
  }
}
