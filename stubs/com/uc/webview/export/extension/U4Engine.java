// Stand-in for the UC kernel's U4Engine: where a UC core lies. A core that runs is the app's native
// library folder when it holds libwebviewuc.so; a compressed core would be extracted under the
// app's ucmsdk folder. This host ships no compressed core, so there is none to extract, and a start
// (createInitializer) fails: no UC core can run here.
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

    /** The compressed core shipped with the app: none on this host. */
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

        /** Tells the client the start failed: no UC core runs on this host. */
        public void start() {
            File dir = context == null ? null : getRunningDir(context, false);
            final UCKnownException reason = new UCKnownException("no UC core can run on this host (core "
                    + (dir != null ? dir : compressedFile) + ")");
            if (client != null) {
                client.onFailed(new IRunningCoreInfo() {
                    @Override
                    public String libPath() {
                        return dir == null ? "" : dir.getAbsolutePath();
                    }

                    @Override
                    public FailedInfo failedInfo() {
                        return () -> reason;
                    }
                });
            }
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
