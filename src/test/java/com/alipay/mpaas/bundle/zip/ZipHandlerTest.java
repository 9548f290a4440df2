/*
 * Tests the bundle zip helpers on archives built on the fly in a JUnit temporary folder that is
 * removed after each test. It covers ZipHandler.pathSecurityCheck on entry names, ZipHandler.unzip
 * on an archive with an entry that climbs out of its folder, and Crc32.genCRC32 compared with the
 * JDK's CRC32.
 */
package com.alipay.mpaas.bundle.zip;

import com.alipay.mpaas.bundle.util.Crc32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The bundle zip: the path check, the CRC. */
@RunWith(RobolectricTestRunner.class)
public class ZipHandlerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Builds a zip from alternating name and text arguments, writing each text as UTF-8 under the
   * name before it; an odd count throws at index i + 1.
   */
  private File zipOf(String... namesAndTexts) throws IOException {
    File zip = tmp.newFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndTexts[i]));
        out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
      }
    }
    return zip;
  }

  @Test
  public void namesWithFolderCharactersAreRejected() throws Exception {
    assertTrue(ZipHandler.pathSecurityCheck("a.so"));
    // Each name has a slash, a backslash, a leading slash or percent-encoded dots. The name is
    // passed as the assertion message, so a failure shows which name passed the check.
    for (String name : new String[] {"../evil", "lib/a.so", "/etc/passwd", "lib\\a.so", "a%2e%2e"}) {
      assertFalse(name, ZipHandler.pathSecurityCheck(name));
    }
    File dir = new File(tmp.getRoot(), "out");
    try {
      // The good entry comes before the bad one. The test expects an IOException, and no evil.txt
      // may appear beside the target folder.
      new ZipHandler().unzip(zipOf("ok.txt", "1", "../evil.txt", "2"), dir);
      fail();
    } catch (IOException expected) {
      assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }
  }

  @Test
  public void theCrcIsTheFilesCrc32OrMinusOne() throws Exception {
    File file = tmp.newFile();
    Files.write(file.toPath(), "dynamic release".getBytes(StandardCharsets.UTF_8));
    CRC32 crc = new CRC32();
    crc.update("dynamic release".getBytes(StandardCharsets.UTF_8));
    assertEquals(crc.getValue(), Crc32.genCRC32(file));
    // A missing file gives -1 instead of an exception.
    assertEquals(-1L, Crc32.genCRC32(new File(tmp.getRoot(), "missing")));
  }
}
