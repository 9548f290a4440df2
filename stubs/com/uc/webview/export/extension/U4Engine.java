// Stand-in for the UC kernel's U4Engine: where a UC core lies, and its start. A core that runs is the
// app's native library folder when it holds libwebviewuc.so (the app ships the core stand-in of
// stubs/native/webviewuc.c there); a compressed core would be extracted under the app's ucmsdk
// folder (the app ships none for UC5). A start (createInitializer) succeeds when the core's library
// is there and fails without one. The UC core is a renderer and is not rebuilt: the web views of
// the core that runs are the system web view (the UC WebView stand-in).
package com.uc.webview.export.extension;

import com.uc.webview.base.UCKnownException;

import android.content.Context;

import java.io.File;

public final class U4Engine {
    private U4Engine() {
    }

    /** The folder of the core that runs, or null. */
    public static File getRunningDir(Context context, boolean create) {
        String libDir = context.getApplicationInfo().nativeLibraryDir;
        return libDir != null && new File(libDir, "libwebviewuc.so").isFile() ? new File(libDir) : null;
    }

    /** The folder the compressed core is extracted to, or null without one. */
    public static File getExtractDir(Context context, File compressedFile) {
        if (compressedFile == null) {
            return null;
        }
        return new File(context.getDir("ucmsdk", Context.MODE_PRIVATE), compressedFile.getName());
    }

    /** The compressed core shipped with the app for UC5: none. */
    public static File getInnerCompressedFilePath(Context context) {
        return null;
    }

    public static void enableLog(boolean enable, boolean debug) {
        logging = enable;
    }

    public static Initializer createInitializer() {
        return new Initializer();
    }

    private static volatile boolean logging;

    /** The start of a core: its context, key, compressed core and the client told how it went. */
    public static final class Initializer {
        private Context context;
        private File compressedFile;
        private InitializerClient client;

        public Initializer setContext(Context context) {
            this.context = context;
            return this;
        }

        public Initializer setAuthKey(String authKey) {
            return this;
        }

        public Initializer setCompressedFile(File compressedFile) {
            this.compressedFile = compressedFile;
            return this;
        }

        public Initializer setClient(InitializerClient client) {
            this.client = client;
            return this;
        }

        /** Starts the core of the app's native library folder, and tells the client how it went. */
        public void start() {
            File dir = context == null ? null : getRunningDir(context, false);
            if (client == null) {
                return;
            }
            IRunningCoreInfo info = new IRunningCoreInfo() {
                @Override
                public String libPath() {
                    return dir == null ? "" : dir.getAbsolutePath();
                }

                @Override
                public FailedInfo failedInfo() {
                    return dir != null ? null : () -> new UCKnownException("no UC core in the app's native libraries (core "
                            + compressedFile + ")");
                }

                @Override
                public String toString() {
                    return "UC core " + libPath();
                }
            };
            if (dir == null) {
                client.onFailed(info);
                return;
            }
            client.onNativeReady(new File(dir, "libwebviewuc.so"));
            client.onInitStart(info);
            client.onSuccess(info);
        }
    }

    public interface InitializerClient {
        boolean onExtractStart(File srcFile, File targetDir);

        void onExtractFinish(File dir);

        void onDexReady(ClassLoader appClassLoader);

        void onNativeReady(File file);

        void onInitStart(IRunningCoreInfo info);

        void onSuccess(IRunningCoreInfo info);

        void onFailed(IRunningCoreInfo info);
    }
}
