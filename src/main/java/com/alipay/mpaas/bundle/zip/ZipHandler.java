/*
 * Extracts zip archives into a directory and records each entry's metadata in a ZipFileRecord. It
 * can later rebuild an archive from that directory, using the record to restore each entry's name,
 * order, time, method, CRC, size, flag, extra and comment. unzip empties and recreates the target
 * directory before calling doUnzip, and zip deletes any existing output file before calling doZip.
 * The optional 7z handler is used only to mark extracted entries as SEVEN_Z. doZip then stores
 * those entries without compressing their contents a second time.
 */
package com.alipay.mpaas.bundle.zip;

import android.os.RemoteException;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mobile.quinox.log.Log;
import com.alipay.mobile.quinox.security.Md5Verifier;
import com.alipay.mobile.quinox.utils.FileUtil;
import com.alipay.mobile.quinox.utils.ReflectUtil;
import com.alipay.mobile.quinox.utils.StreamUtil;
import com.alipay.mpaas.bundle.record.EntryType;
import com.alipay.mpaas.bundle.record.ZipEntryRecord;
import com.alipay.mpaas.bundle.record.ZipFileRecord;
import com.alipay.mpaas.bundle.util.Crc32;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import okio.ByteString;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public class ZipHandler implements IZipHandler {

    private static final String TAG = "ZipHandler";

    /**
     * Null when the no-argument constructor is used; in that case no entry is ever marked SEVEN_Z.
     */
    private ISevenZHandler mSevenZHandler;

    /**
     * Name of ZipEntry's internal field, read and written by reflection; if that fails, the
     * record's flag stays null.
     */
    private static final String FIELD_NAME_FLAG = "flag";

    public ZipHandler() {
    }

    public ZipHandler(ISevenZHandler sevenZHandler) {
        mSevenZHandler = sevenZHandler;
    }

    /**
     * 安全校验
     * 文件名中不能包含目录字符(路径穿越漏洞)
     */
    public static boolean pathSecurityCheck(String fileName) {
        // Any separator rejects the name. For example, "lib/a.so" fails and "a.so" passes, so only
        // flat names placed directly in the output folder are allowed.
        return !fileName.contains("..") && !fileName.contains("/") && !fileName.contains("\\") && !fileName.contains("%");
    }

    public ZipFileRecord doUnzip(File inFile, File outFolder) throws IOException {
        ZipFileRecord trace = new ZipFileRecord();
        // The archive is opened before the try block, so if opening throws there is nothing to
        // close.
        ZipFile zin = new ZipFile(inFile);
        try {
        trace.records = new ArrayList<ZipEntryRecord>();
        try {
            // getComment may be missing on older runtimes, so any Throwable is caught and the
            // comment stays null.
            trace.comment = zin.getComment();
        } catch (Throwable t) {
            Log.w(TAG, "java.lang.NoSuchMethodError: java.util.zip.ZipFile.getComment().");
        }
        trace.md5 = Md5Verifier.genFileMd5sum(inFile);
        Enumeration<? extends ZipEntry> entries = zin.entries();
        while (entries.hasMoreElements()) {
            ZipEntry ze = entries.nextElement();
            String entryName = ze.getName();
            // A single rejected name aborts the whole extraction, and entries already written stay
            // on disk.
            if (!pathSecurityCheck(entryName)) {
                throw new IOException("pathSecurityCheck fail: " + entryName);
            }
            ZipEntryRecord entryRecord = new ZipEntryRecord();
            if (ze.isDirectory()) {
                entryRecord.entryType = EntryType.DIRECTORY;
                File file = new File(outFolder, entryName);
                Log.d(TAG, "ExtractEntry: " + file);
                if (!file.exists() && !file.mkdirs()) {
                    throw new IOException("Failed to mkdir: " + file);
                }
            } else {//文件 包含zip文件 和 非 zip文件
                File file = new File(outFolder, entryName);
                // Names contain no separators, so parent is outFolder itself, which unzip has just
                // created.
                File parent = file.getParentFile();
                if (!parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Failed to mkdir: " + parent);
                }
                StreamUtil.streamToStream(zin.getInputStream(ze), new FileOutputStream(file));
                Log.d(TAG, "ExtractEntry: " + file);
                // The MD5 is computed from the written file, not from the archive stream.
                entryRecord.md5 = Md5Verifier.genFileMd5sum(file);
                // Entries are tested as zip first, then as 7z only when a handler is present;
                // anything else is recorded as FILE.
                if (isZipFile(file)) {
                    entryRecord.entryType = EntryType.ZIP;
                } else if (mSevenZHandler != null && mSevenZHandler.is7zFile(file)) {
                    entryRecord.entryType = EntryType.SEVEN_Z;
                } else {
                    entryRecord.entryType = EntryType.FILE;
                }
            }
            entryRecord.name = entryName;
            // The raw metadata is stored so that doZip can write the entry back exactly as it was.
            entryRecord.mtime = ze.getTime();
            entryRecord.crc = ze.getCrc();
            entryRecord.size = ze.getSize();
            entryRecord.csize = ze.getCompressedSize();
            entryRecord.method = ze.getMethod();
            try {
                // Any reflection or cast failure is ignored and leaves flag null.
                entryRecord.flag = (Integer) ReflectUtil.getFieldValue(ZipEntry.class, ze, FIELD_NAME_FLAG);
            } catch (Throwable t) {
            }
            byte[] extra = ze.getExtra();
            if (extra != null) {
                entryRecord.extra = ByteString.of(extra);
            }
            entryRecord.comment = ze.getComment();
            trace.records.add(entryRecord);
        }
        return trace;
        } finally {
            zin.close();
        }
    }

    /**
     * When the record has entries, it decides every entry's name, order and settings; otherwise
     * every file returned by FileUtil.listFiles is deflated.
     */
    public void doZip(File inFolder, ZipFileRecord trace, File outFile) throws IOException {
        FileOutputStream fos = new FileOutputStream(outFile);
        ZipOutputStream zos = new ZipOutputStream(fos);
        try {
        if (trace != null && trace.records != null && !trace.records.isEmpty()) {
            zos.setLevel(trace.level);
            if (trace.comment != null) {
                zos.setComment(trace.comment);
            }
            for (ZipEntryRecord entry : trace.records) {
                File file = new File(inFolder, entry.name);
                Log.d(TAG, "PutNextEntry: " + file);
                ZipEntry ze = new ZipEntry(entry.name);
                ze.setTime(entry.mtime);
                // The DEFLATED default is written back into the caller's record as well as into
                // the entry.
                if (entry.method == null) {
                    // 未记录压缩方式时默认使用 DEFLATED
                    entry.method = ZipEntry.DEFLATED;
                }
                ze.setMethod(entry.method);
                // 7z entries take their size from the file on disk. For STORED, ZipOutputStream
                // needs the CRC and compressed size before putNextEntry, so both are computed from
                // the file.
                if (EntryType.SEVEN_Z == entry.entryType) {
                    //如果是7z, 则不做解压缩再压缩, 直接put
                    ze.setSize(file.length());
                    if (entry.method == ZipEntry.STORED) {
                        //使用存储方案
                        ze.setCrc(Crc32.genCRC32(file));
                        ze.setCompressedSize(file.length());
                    }
                } else {
                    // A missing CRC or size is computed from the file and written back into the
                    // record. A STORED entry reuses the recorded compressed size.
                    if (entry.crc == null) {
                        entry.crc = Crc32.genCRC32(file);
                    }
                    ze.setCrc(entry.crc);
                    if (entry.size == null) {
                        entry.size = file.length();
                    }
                    ze.setSize(entry.size);
                    if (entry.method == ZipEntry.STORED) {
                        ze.setCompressedSize(entry.csize);
                    }
                }
                // Restores the recorded general-purpose flag; any reflection error is ignored.
                if (entry.flag != null) {
                    try {
                        ReflectUtil.setFieldValue(ZipEntry.class, ze, FIELD_NAME_FLAG, entry.flag);
                    } catch (Throwable t) {
                    }
                }
                if (entry.extra != null) {
                    ze.setExtra(entry.extra.toByteArray());
                }
                if (entry.comment != null) {
                    ze.setComment(entry.comment);
                }
                zos.putNextEntry(ze);
                // Directory entries, and names with no matching file, are written with an empty
                // body.
                if (file.isFile()) {
                    FileInputStream fis = new FileInputStream(file);
                    // zos must stay open for the entries that follow, so only fis is closed.
                    StreamUtil.copyStreamWithoutClosing(fis, zos);
                    StreamUtil.closeSafely(fis);
                }
                zos.closeEntry();
                zos.flush();
            }
        } else {
            // The fallback names each entry by removing the folder's absolute path prefix: with
            // inFolder /d/x, the file /d/x/a.so becomes "a.so". It also stamps each entry with the
            // current time.
            zos.setLevel(Deflater.BEST_COMPRESSION);
            File[] files = FileUtil.listFiles(inFolder);
            String parent = inFolder.getAbsolutePath() + File.separator;//上一级文件夹的名字
            for (File file : files) {
                Log.d(TAG, "PutNextEntry: " + file);
                ZipEntry ze = new ZipEntry(file.getAbsolutePath().replace(parent, ""));
                ze.setSize(file.length());
                ze.setMethod(ZipEntry.DEFLATED);
                ze.setTime(System.currentTimeMillis());

                zos.putNextEntry(ze);

                FileInputStream fis = new FileInputStream(file);
                StreamUtil.copyStreamWithoutClosing(fis, zos);
                StreamUtil.closeSafely(fis);

                zos.closeEntry();
                zos.flush();
            }
        }
        // close() writes the central directory, so the archive is only complete once this returns.
        // fos is also closed in finally, which covers the case where an entry throws first.
        zos.close();
        } finally {
            StreamUtil.closeSafely(fos);
        }
    }

    @Override
    public boolean isZipFile(File zipFile) {
        // Returns true only if java.util.zip.ZipFile can open the file; any exception, including a
        // missing file, gives false.
        ZipFile zf;
        try {
            zf = new ZipFile(zipFile);
        } catch (Exception e) {
            return false;
        }
        try {
            zf.close();
        } catch (IOException ignored) {
        }
        return true;
    }

    @Override
    public ZipFileRecord unzip(File zipFile, File toDir) throws RemoteException, IOException {
        Log.d(TAG, "unzip : " + zipFile + " => " + toDir);
        // The whole existing directory is deleted first, so stale files from an earlier extraction
        // do not get mixed into the new one.
        if (toDir.exists() && !FileUtil.deleteFile(toDir)) {
            throw new IOException("Failed to delete dir: " + toDir);
        }
        if (!toDir.mkdirs()) {
            throw new IOException("Failed to mkdir: " + toDir);
        }
        return doUnzip(zipFile, toDir);
    }

    @Override
    public void zip(File fromDir, ZipFileRecord trace, File zipFile) throws IOException {
        Log.i(TAG, "zip : " + fromDir + " => " + zipFile);
        // An existing output file is removed first; if that fails, the method throws before any
        // writing starts.
        if (zipFile.exists() && !FileUtil.deleteSingleFileImmediately(zipFile)) {
            throw new IOException("Failed to delete file: " + zipFile);
        }
        doZip(fromDir, trace, zipFile);
    }
}
