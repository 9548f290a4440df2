// Stand-in for the Ariver kernel's Extension: the base of extensions and extension points.
package com.alibaba.ariver.kernel.api.extension;

public interface Extension {
    void onInitialized();

    void onFinalized();
}
