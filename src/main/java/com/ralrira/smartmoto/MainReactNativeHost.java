/*
 * Configures the React Native host: the JS entry module, the package list, developer support and
 * the engine flags, which are read from BuildConfig once in the constructor and then returned
 * unchanged by the overrides.
 */
package com.ralrira.smartmoto;

import com.facebook.react.PackageList;
import com.facebook.react.ReactPackage;
import com.facebook.react.defaults.DefaultReactNativeHost;
import com.ralrira.smartmoto.appupdate.AppUpdateModulePackage;
import com.rnfs.RNFSPackage;

import java.util.ArrayList;
import java.util.List;

public final class MainReactNativeHost extends DefaultReactNativeHost {
  public MainReactNativeHost(MainApplication application) {
    super(application);
    // These assignments must happen here because the fields are final and the isNewArchEnabled and
    // isHermesEnabled overrides return them.
    newArchEnabled = BuildConfig.IS_NEW_ARCHITECTURE_ENABLED;
    hermesEnabled = BuildConfig.IS_HERMES_ENABLED;
  }

  @Override
  public String getJSMainModuleName() {
    return "index";
  }

  @Override
  public List getPackages() {
    // Starts from the autolinked package list and appends the two extra packages to it.
    ArrayList<ReactPackage> packages = new PackageList(this).getPackages();
    // 添加文件系统包
    packages.add(new RNFSPackage());
    packages.add(new AppUpdateModulePackage());
    return packages;
  }

  @Override
  public boolean getUseDeveloperSupport() {
    return BuildConfig.DEBUG;
  }

  @Override
  public Boolean isHermesEnabled() {
    return this.hermesEnabled;
  }

  @Override
  public boolean isNewArchEnabled() {
    return this.newArchEnabled;
  }

  public final boolean newArchEnabled;

  public final boolean hermesEnabled;
}
