/*
 * Checks the sync switches that SwitchCenter parses from JSON config, and the native storage calls
 * they gate. SwitchCenter keeps one static instance. startWith clears it to act like a new
 * process, and forgetSwitches clears it after each test. Switches are read through SwitchStrategy,
 * and the storage calls go through SyncDatabaseHelper and SyncDownstreamCache.
 */
package com.alipay.mobile.rome.syncsdk.config;

import com.alipay.mobile.rome.syncservice.common.DatabaseMutex;
import com.alipay.mobile.rome.syncservice.jni.SyncDatabaseHelper;
import com.alipay.mobile.rome.syncservice.jni.SyncDownstreamCache;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.Lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The sync switches, and the storage work of the native core that they gate. */
@RunWith(RobolectricTestRunner.class)
public class SwitchCenterTest {

  @After
  public void forgetSwitches() {
    SwitchCenter.INSTANCE = null;
  }

  /** Starts a fresh process's switches from config. */
  private static void startWith(String config) {
    // Without this reset, updateConfig would apply its rules on top of the previous test's
    // switches.
    SwitchCenter.INSTANCE = null;
    SwitchCenter.updateConfig(config);
  }

  @Test
  public void aDelayedSwitchGoesOffAtOnceButNotBackOnAndItsListOnlyShrinks() {
    startWith("{\"enable_cpp_clean\":true,\"cpp_process_biz\":[\"a\",\"b\"]}");
    assertTrue(SwitchStrategy.enableCppClean());
    // The false turns cpp clean off at once, and the later true does not turn it back on. The
    // business list keeps only names present in both: a,b against b,c leaves b.
    SwitchCenter.updateConfig("{\"enable_cpp_clean\":false,\"cpp_process_biz\":[\"b\",\"c\"]}");
    SwitchCenter.updateConfig("{\"enable_cpp_clean\":true,\"cpp_process_biz\":[\"b\",\"c\"]}");
    assertFalse(SwitchStrategy.enableCppClean());
    assertTrue(SwitchStrategy.enableCppProcess("b"));
    assertFalse(SwitchStrategy.enableCppProcess("a") || SwitchStrategy.enableCppProcess("c"));
  }

  @Test
  public void aNativeTransactionReleasesTheDatabaseMutexWithBothSwitchesOn() throws Exception {
    startWith("{\"enable_database_mutex\":true,\"close_cache_mutex\":true}");
    // Both calls return 0 for success.
    assertEquals(0, SyncDatabaseHelper.beginTransaction());
    assertEquals(0, SyncDatabaseHelper.commitTransaction());
    // The lock is tried from another thread so that a lock still held by the test thread would
    // show as taken.
    FutureTask<Boolean> otherThread = new FutureTask<>(() -> {
      Lock lock = DatabaseMutex.getLock();
      boolean free = lock.tryLock();
      if (free) {
        lock.unlock();
      }
      return free;
    });
    new Thread(otherThread).start();
    assertTrue(otherThread.get());
  }

  @Test
  public void theNativeCoreKeepsMessageIdsOnlyOfSwitchedOnBusinessesAndSeesRepeats() {
    startWith("{\"cpp_process_biz\":[\"KEPT\"]}");
    String id = UUID.randomUUID().toString();
    assertEquals(0, SyncDownstreamCache.insertMessageID(id, "KEPT", "device-1", "5"));
    // -3 marks a repeated id for a switched-on business. OTHER is not in cpp_process_biz, so its
    // repeated insert still returns 0.
    assertEquals(-3, SyncDownstreamCache.insertMessageID(id, "KEPT", "device-1", "5"));
    assertEquals(0, SyncDownstreamCache.insertMessageID(id, "OTHER", "device-1", "5"));
    assertEquals(0, SyncDownstreamCache.insertMessageID(id, "OTHER", "device-1", "5"));
  }
}
