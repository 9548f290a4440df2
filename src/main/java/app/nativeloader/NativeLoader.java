/*
 * Keeps one process-wide LibraryDelegate that init sets once and loadLibrary forwards every load
 * to.
 */
package app.nativeloader;

public abstract class NativeLoader {
    public static LibraryDelegate delegate;

    /**
     * A call after the delegate is set returns without changing it; the second check under the
     * lock throws only when another thread set it between the two blocks.
     */
    public static void init(LibraryDelegate delegate) {
        boolean alreadyInitialized;
        synchronized (NativeLoader.class) {
            alreadyInitialized = NativeLoader.delegate != null;
        }
        if (!alreadyInitialized) {
            synchronized (NativeLoader.class) {
                if (NativeLoader.delegate != null) {
                    throw new IllegalStateException("Cannot re-initialize NativeLoader.");
                }
                NativeLoader.delegate = delegate;
            }
        }
    }

    /**
     * The delegate is read under the lock but called outside it, so a slow load does not block
     * init or other loads.
     */
    public static boolean loadLibrary(String libraryName) {
        LibraryDelegate currentDelegate;
        synchronized (NativeLoader.class) {
            currentDelegate = NativeLoader.delegate;
            if (currentDelegate == null) {
                throw new IllegalStateException("NativeLoader has not been initialized.  To use standard native library loading, call NativeLoader.init(new SystemDelegate()).");
            }
        }
        return currentDelegate.loadLibrary(libraryName);
    }
}
