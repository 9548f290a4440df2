/*
 * Keeps process-wide static state for the framework: an init parameter object, the set of
 * component class names listed in the APK's service file, and a cached check for a marker class.
 * initParams picks the parameter from the caller's argument, else from a class named in manifest
 * meta-data, else from MPInitParam.obtain(). initSpi reads the service entry straight from the
 * installed APK zip. Both init methods set their flag in finally, so later calls return at once
 * even after an exception. hasComponent only sees names loaded by initSpi, so it returns false for
 * every name until initSpi has run.
 */
package com.mpaas.core.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.quinoxless.QuinoxlessFramework;
import com.mpaas.MPInitParamManifest;
import com.mpaas.core.MPInitParam;
import com.mpaas.core.spi.MpaasComponentSpi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MPInfo {
  /**
   * Only keys are used: each line of the service file is stored with a null value, so the map acts
   * as a set of names.
   */
  private static final HashMap<String, MpaasComponentSpi> componentSpis =
      new HashMap();
  private static boolean spiInited;
  private static MPInitParam initParam;
  private static boolean paramsInited = false;
  private static boolean aarMode;
  private static boolean aarModeChecked;

  /**
   * Null until initParams has run; after that it holds whichever source succeeded, falling back to
   * MPInitParam.obtain() when nothing else was set.
   */
  public static MPInitParam getInitParam() {
    return initParam;
  }

  public static boolean hasComponent(String className) {
    return componentSpis.containsKey(className);
  }

  /**
   * A non-null initParam wins outright: the manifest is not read and appContext is not touched.
   */
  public static void initParams(MPInitParam initParam, Context appContext) {
    if (paramsInited) {
      return;
    }

    ApplicationInfo appInfo;
    try {
      if (initParam != null) {
        MPInfo.initParam = initParam;
        Log.d("MPInfo", "init param from input");
      } else {
        // The meta-data value "mpaas.init.param" names a class, which is loaded without
        // initialization through the app's class loader, built with its no-arg constructor and
        // cast to MPInitParamManifest, whose initParam(appContext) supplies the value.
        PackageManager pm = appContext.getPackageManager();
        appInfo =
            pm.getApplicationInfo(appContext.getPackageName(),
                PackageManager.GET_META_DATA);
        Bundle mateData = appInfo.metaData;
        if (mateData != null) {
          String mateValue = mateData.getString("mpaas.init.param");
          if (!TextUtils.isEmpty(mateValue)) {
            Class<?> resolverClazz =
                Class.forName(mateValue, false,
                    appContext.getClassLoader());
            MPInitParamManifest m = (MPInitParamManifest) resolverClazz.newInstance();
            MPInfo.initParam = m.initParam(appContext);
            Log.d("MPInfo", "init param from manifest");
          }
        }

        // Covers both a missing meta-data entry and a manifest class that returned null.
        if (MPInfo.initParam == null) {
          MPInfo.initParam = MPInitParam.obtain();
          Log.d("MPInfo", "init param from default");
        }
      }
    } catch (Exception e) {
      // Any failure here, such as class not found, wrong type or no usable constructor, is only
      // logged; a value assigned before the exception is kept.
      Log.d("MPInfo", "init param exception: " + e.getMessage());
      if (MPInfo.initParam == null) {
        MPInfo.initParam = MPInitParam.obtain();
        Log.d("MPInfo", "init param from error");
      }
    } finally {
      // Set even on failure, so the lookup is never retried in this process.
      paramsInited = true;
    }
  }

  public static void initSpi(Context appContext) {
    if (spiInited) {
      return;
    }
    BufferedReader br = null;
    ZipFile zipFile = null;
    try {
      ApplicationInfo applicationInfo = appContext.getApplicationInfo();
      String sourceDir = applicationInfo.sourceDir;
      // sourceDir is the installed APK path; opening it as a zip gives direct access to the
      // service entry.
      zipFile = new ZipFile(sourceDir);
      ZipEntry zipEntry =
          zipFile.getEntry("META-INF/services/com.mpaas.core.spi.MpaasComponentSpi");
      // A missing entry or size 0 leaves the set empty; getSize returns -1 when the size is
      // unknown, which also skips reading.
      if (zipEntry != null && zipEntry.getSize() > 0L) {
        InputStream inputStream = zipFile.getInputStream(zipEntry);
        br =
            new BufferedReader(new InputStreamReader(inputStream));
        while (true) {
          String impl = br.readLine();
          if (impl == null) {
            // Nulling br after closing keeps finally from closing it a second time.
            br.close();
            br = null;
            break;
          }
          // Lines are stored as read: no trimming, blank lines become keys too, and duplicates
          // collapse into one key.
          componentSpis.put(impl, null);
        }
      }
      Log.d("MPInfo", "init spi end.");
    } catch (Exception e) {
      Log.e("MPInfo", "init spi exception: " + e.getMessage());
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (zipFile != null) {
        try {
          zipFile.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Marks done even after an exception, so a failed read leaves hasComponent false for all
      // names for the rest of the process.
      spiInited = true;
    }
  }

  /**
   * Cached after the first call; the named class being present gives true, ClassNotFoundException
   * gives false.
   */
  public static boolean isAarMode() {
    if (aarModeChecked) {
      return aarMode;
    }
    try {
      // The one-argument Class.forName also initializes the class when it is found.
      Class.forName("com.mpaas.project.aar.convert.converter.FinalRInit");
      aarMode = true;
    } catch (ClassNotFoundException e) {
      aarMode = false;
    } catch (Throwable t) {
      // other errors leave the previous result in place
    } finally {
      aarModeChecked = true;
    }
    return aarMode;
  }

  public static boolean isQuinoxlessMode() {
    return QuinoxlessFramework.isQuinoxlessMode();
  }
}
