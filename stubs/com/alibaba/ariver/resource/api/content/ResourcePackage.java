// Stand-in for the Ariver resource module's ResourcePackage: a package of an app's files.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public interface ResourcePackage {
    String appId();

    /** Adds a file to the package; a package known by its id alone holds none. */
    default void add(Resource resource) {
        throw new UnsupportedOperationException(appId() + " holds no files");
    }

    /** The package's file at url, or null. */
    default Resource get(String url) {
        return null;
    }
}
