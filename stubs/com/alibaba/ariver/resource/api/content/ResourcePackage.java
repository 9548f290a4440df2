// Stand-in for the Ariver resource module's ResourcePackage: a package of an app's files.
package com.alibaba.ariver.resource.api.content;

public interface ResourcePackage {
    String appId();
}
