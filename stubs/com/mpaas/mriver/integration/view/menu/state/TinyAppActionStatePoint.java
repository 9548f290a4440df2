// Stand-in for mriver's TinyAppActionStatePoint: the current action state of a page, if any.
package com.mpaas.mriver.integration.view.menu.state;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface TinyAppActionStatePoint extends Extension {
    TinyAppActionState getCurrentState(Page page);
}
