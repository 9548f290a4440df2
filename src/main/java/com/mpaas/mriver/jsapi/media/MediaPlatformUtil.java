/*
 * Thin static wrappers around platform and java.nio calls. They register broadcast receivers on a
 * React context or an Application, copy a file into an output stream, build relative paths and
 * create a FileSystemException.
 */
package com.mpaas.mriver.jsapi.media;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.facebook.react.bridge.ReactApplicationContext;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.FileSystemException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public abstract class MediaPlatformUtil {
    public static void registerReactReceiver(ReactApplicationContext reactContext, BroadcastReceiver br, IntentFilter intentFilter, int exported) {
        // The caller passes the export flag straight through.
        reactContext.registerReceiver(br, intentFilter, exported);
    }

    public static void registerAppReceiver(Application application, BroadcastReceiver br, IntentFilter intentFilter) {
        // The export flag is fixed to RECEIVER_NOT_EXPORTED, so broadcasts sent by other apps are
        // not delivered to this receiver.
        application.registerReceiver(br, intentFilter, Context.RECEIVER_NOT_EXPORTED);
    }

    public static void copyFileToStream(Path file, OutputStream os) throws IOException {
        Files.copy(file, os);
    }

    public static Path resolveParentPath(String [] paths) {
        // The names are joined under "..", so {"a", "b"} yields "../a/b".
        return Paths.get("..", paths);
    }

    public static Path resolvePath(String [] paths) {
        // An empty first element is dropped, so {"a", "b"} yields the relative path "a/b".
        return Paths.get("", paths);
    }

    public static FileSystemException createFileSystemException(String errorMessage) {
        return new FileSystemException(errorMessage);
    }

    public static void doNothing() {

    }
}
