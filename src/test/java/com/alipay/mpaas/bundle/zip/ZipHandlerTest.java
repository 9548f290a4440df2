package com.alipay.mpaas.bundle.zip;

import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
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
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The bundle zip: unzip with its record, zip again from the record, the path check, the CRC. */
@RunWith(RobolectricTestRunner.class)
public class ZipHandlerTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  private File zipOf(String... namesAndTexts) throws IOException {
    File zip = tmp.newFile();
    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
      out.setComment("bundle");
      for (int i = 0; i < namesAndTexts.length; i += 2) {
        out.putNextEntry(new ZipEntry(namesAndTexts[i]));
        if (namesAndTexts[i + 1] != null) {
          out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
        }
        out.closeEntry();
      }
    }
    return zip;
  }

  @Test
  public void aZipWithFoldersUnzipsAndZipsAgainFromItsRecord() throws Exception {
    File zip = zipOf("lib/", null, "lib/a.so", "native", "res/values/s.xml", "<resources/>");
    File dir = new File(tmp.getRoot(), "out");
    ZipFileRecord record = new ZipHandler().unzip(zip, dir);

    assertEquals("native", new String(Files.readAllBytes(new File(dir, "lib/a.so").toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(dir, "res/values/s.xml").isFile());
    List<String> names = new ArrayList<>();
    for (ZipEntryRecord entry : record.records) {
      names.add(entry.name + ":" + entry.entryType);
    }
    assertEquals(List.of("lib/:DIRECTORY", "lib/a.so:FILE", "res/values/s.xml:FILE"), names);
    assertEquals("bundle", record.comment);

    File again = tmp.newFile();
    new ZipHandler().zip(dir, record, again);
    try (ZipFile read = new ZipFile(again)) {
      assertEquals(3, read.size());
      assertEquals("bundle", read.getComment());
      assertArrayEquals("<resources/>".getBytes(StandardCharsets.UTF_8),
          read.getInputStream(read.getEntry("res/values/s.xml")).readAllBytes());
    }
    assertTrue(new ZipHandler().isZipFile(again));
    assertFalse(new ZipHandler().isZipFile(new File(dir, "lib/a.so")));
    // The zip's file was closed: unzipping into the same folder again replaces it.
    assertEquals(EntryType.FILE, new ZipHandler().unzip(zip, dir).records.get(1).entryType);
  }

  @Test
  public void namesThatLeaveTheFolderAreRejected() throws Exception {
    assertTrue(ZipHandler.pathSecurityCheck("lib/armeabi/a.so"));
    for (String name : new String[] {"../evil", "lib/../../evil", "/etc/passwd", "lib\\a.so", "a%2e%2e"}) {
      assertFalse(name, ZipHandler.pathSecurityCheck(name));
    }
    File dir = new File(tmp.getRoot(), "out");
    try {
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
    assertEquals(-1L, Crc32.genCRC32(new File(tmp.getRoot(), "missing")));
  }
}
