/*
 * Loading strategy NativeLoader forwards each library name to, returning its boolean result.
 */
package app.nativeloader;

public interface LibraryDelegate {
    boolean loadLibrary(String libraryName);
}
