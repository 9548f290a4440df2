package com.alipay.mpaas.bundle.zip;

import java.io.File;

/**
 * Tells 7z archives apart, for ZipHandler, which keeps such entries packed.
 */
public interface ISevenZHandler {

    boolean is7zFile(File file);
}
