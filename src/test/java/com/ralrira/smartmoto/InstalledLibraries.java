package com.ralrira.smartmoto;

import android.app.Application;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;

/**
 * The installer's part that Robolectric leaves out: Android unpacks an app's native libraries into
 * its native library folder (ApplicationInfo.nativeLibraryDir) before the app starts. The app's
 * native libraries are the ones that the build makes under target/native (java.library.path, where
 * the JVM loads them from), so the folder is that one when the app's onCreate begins (it calls
 * Application.onCreate first). Set in robolectric.properties; all else is Robolectric's own.
 */
@Implements(Application.class)
public class InstalledLibraries extends ShadowApplication {
  @RealObject
  private Application application;

  @Implementation
  protected void onCreate() {
    String path = System.getProperty("java.library.path", "");
    application.getApplicationInfo().nativeLibraryDir = new File(path.split(File.pathSeparator)[0]).getAbsolutePath();
  }
}
