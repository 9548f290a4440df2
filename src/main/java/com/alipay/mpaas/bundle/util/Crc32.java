/*
 * Computes the CRC-32 checksum of a file's full contents. It reads the file one byte at a time
 * through a CheckedInputStream, which updates the checksum as it goes. It returns -1 if the file
 * cannot be opened or read.
 */
package com.alipay.mpaas.bundle.util;

import com.alipay.mobile.framework.MpaasClassInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public class Crc32 {

    public static long genCRC32(File file) {
        // -1 marks failure; a real CRC-32 value is always between 0 and 2^32-1, so callers can
        // tell the two apart.
        long result = -1L;
        FileInputStream fileInputStream = null;
        CheckedInputStream checkedInputStream = null;
        try {
            CRC32 crc32 = new CRC32();
            fileInputStream = new FileInputStream(file);
            checkedInputStream = new CheckedInputStream(fileInputStream, crc32);
            // The read result is thrown away; each read() call feeds one byte into crc32, and the
            // loop stops at end of stream.
            while (checkedInputStream.read() != -1) {
            }
            result = crc32.getValue();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both streams are closed, and a failure in either close is only printed, so the
            // method still returns its result.
            if (checkedInputStream != null) {
                try {
                    checkedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
