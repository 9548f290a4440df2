// Stand-in for the Ariver engine's ResourceLoadPoint: the point where a page's resources load.
package com.alibaba.ariver.engine.api.resources;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ResourceLoadPoint extends Extension {
}
