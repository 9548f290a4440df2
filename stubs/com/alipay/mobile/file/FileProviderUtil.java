// Stand-in for mPaaS's FileProviderUtil: the file provider that the host app installed, if any.
package com.alipay.mobile.file;

public class FileProviderUtil {
    private static volatile IFileProvider provider;

    private FileProviderUtil() {
    }

    public static void setFileProvider(IFileProvider fileProvider) {
        provider = fileProvider;
    }

    /** The installed provider, or null when the host installed none. */
    public static IFileProvider getFileProvider() {
        return provider;
    }
}
