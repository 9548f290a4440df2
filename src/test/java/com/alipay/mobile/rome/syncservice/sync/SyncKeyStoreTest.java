/*
 * Checks that SharedPrefSyncKeyInfo, given an app name, reads its value from that app's own
 * preferences file, named by a fixed prefix followed by the app name.
 */
package com.alipay.mobile.rome.syncservice.sync;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** The sync-key files. */
@RunWith(RobolectricTestRunner.class)
public class SyncKeyStoreTest {

  @Test
  public void anotherAppsKeyIsReadFromItsFileOnDisk() {
    // commit() writes synchronously, so the value is stored before getString reads it.
    RuntimeEnvironment.getApplication()
        .getSharedPreferences("com.alipay.android.phone.rome.syncservice.syncinfo_other.app", Context.MODE_PRIVATE)
        .edit().putString("deviceId_B", "7").commit();
    assertEquals("7", new SharedPrefSyncKeyInfo().getString("deviceId_B", "other.app"));
  }
}
