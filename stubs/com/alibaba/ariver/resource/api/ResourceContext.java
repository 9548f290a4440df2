// Stand-in for the Ariver resource module's ResourceContext: the package content of a running app.
package com.alibaba.ariver.resource.api;

import com.alibaba.ariver.resource.api.content.ResourcePackage;
import com.alibaba.ariver.resource.api.content.ResourceProvider;

import com.alibaba.ariver.app.api.App;

public interface ResourceContext {
    String getAppId();

    App getApp();

    ResourceProvider getContentProvider();

    /** The app's package of files, where it holds one (sub-packages' files are added to it). */
    default ResourcePackage getMainPackage() {
        return null;
    }
}
