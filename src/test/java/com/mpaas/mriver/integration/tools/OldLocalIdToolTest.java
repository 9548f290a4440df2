/*
 * Checks that the container's older local-id tool turns a path into "apml" followed by the path's
 * MD5, decodes that id back to the path, returns an unknown id unchanged, and stores the mapping
 * in its database.
 */
package com.mpaas.mriver.integration.tools;

import com.alibaba.ariver.commonability.file.MD5Util;
import com.mpaas.mriver.integration.tools.db.LocalIdDao;
import com.ralrira.smartmoto.MiniApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** The container's own local ids of files, kept in its database. */
@RunWith(RobolectricTestRunner.class)
public class OldLocalIdToolTest {

  @Test
  public void localIdsStandForTheirPathsAndAreKeptInTheDatabase() {
    MiniApp.awaitContainer();
    OldLocalIdTool tool = OldLocalIdTool.get();
    String localId = tool.encodeToLocalId("/sdcard/a.png");
    assertEquals("apml" + MD5Util.getMD5String("/sdcard/a.png"), localId);
    assertEquals("/sdcard/a.png", tool.decodeToPath(localId));
    // An id with no stored path decodes to itself.
    assertEquals("apml-unknown", tool.decodeToPath("apml-unknown"));
    // A new DAO reads what was saved.
    Map<String, String> cache = new HashMap<>();
    // The constructor fills the given map from the database, keyed by id with the path as value.
    LocalIdDao dao = new LocalIdDao(cache);
    assertEquals("/sdcard/a.png", cache.get(localId));
    assertEquals(localId, dao.queryLocalIdByPath("/sdcard/a.png"));
  }
}
