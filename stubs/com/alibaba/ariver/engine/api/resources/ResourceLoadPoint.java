// Stand-in for the Ariver engine's ResourceLoadPoint: the point where a page's resources load from
// the app's packages.
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.engine.api.extensions.resources.model.ResourceLoadContext;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
    /** The resource from the app's packages, or null to load it from the network. */
    Resource load(ResourceLoadContext context);
}
