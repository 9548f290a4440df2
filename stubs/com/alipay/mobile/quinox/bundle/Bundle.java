// Stand-in for the mPaaS Quinox framework's Bundle: an installed bundle's name and version.
package com.alipay.mobile.quinox.bundle;

public final class Bundle {
    private final String name;
    private final String version;

    public Bundle(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }
}
