// Stand-in for mPaaS's IFileProvider: the app's shared root folder for saved files.
package com.alipay.mobile.file;

import java.io.File;

public interface IFileProvider {
    File getRootFile();
}
