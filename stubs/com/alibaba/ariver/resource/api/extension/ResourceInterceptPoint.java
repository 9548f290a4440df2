// Stand-in for the Ariver resource module's ResourceInterceptPoint: may replace a package file
// before the page gets it (null: keep it).
package com.alibaba.ariver.resource.api.extension;

import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceInterceptPoint extends Extension {
    Resource intercept(Resource resource);
}
