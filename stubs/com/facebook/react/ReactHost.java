// Stand-in for React Native's ReactHost. The JS runtime cannot start on a JVM, so the host
// has nothing to offer beyond its identity.
package com.facebook.react;

public interface ReactHost {
}
