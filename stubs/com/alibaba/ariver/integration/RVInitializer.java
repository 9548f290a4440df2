// Stand-in for the Ariver integration's RVInitializer: holds the project's manifest.
package com.alibaba.ariver.integration;

public final class RVInitializer {
    private static final RVManifest MANIFEST = new RVManifest();

    private RVInitializer() {
    }

    public static RVManifest getProjectManifest() {
        return MANIFEST;
    }
}
