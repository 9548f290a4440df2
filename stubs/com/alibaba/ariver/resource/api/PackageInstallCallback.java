// Stand-in for the Ariver resource module's PackageInstallCallback: the end of a package install.
package com.alibaba.ariver.resource.api;

public interface PackageInstallCallback {
    void onResult(boolean success, String installPath);
}
