// Stand-in for React Native's WritableNativeMap. No native map exists on a JVM, so it is the
// Java-backed map.
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
