/*
 * Describes how to check, extract and build zip archives. The ZipFileRecord that unzip returns can
 * be passed to zip to rebuild an archive from the extracted directory.
 */
package com.alipay.mpaas.bundle.zip;

import android.os.RemoteException;

import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.mpaas.bundle.record.ZipFileRecord;

import java.io.File;
import java.io.IOException;

@MpaasClassInfo(BundleName = "android-phone-mobilecommon-dynamicrelease", ExportJarName = "unknown", Level = "framework", Product = "Native框架")
public interface IZipHandler {

    boolean isZipFile(File zipFile);

    ZipFileRecord unzip(File zipFile, File toDir) throws RemoteException, IOException;

    /**
     * If the record is null or holds no entries, the archive is built from the directory contents
     * alone.
     */
    void zip(File fromDir, ZipFileRecord trace, File zipFile) throws IOException;

}
