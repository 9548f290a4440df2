// Stand-in for mriver's PageFinishedPoint: a page finished loading.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageFinishedPoint extends Extension {
    void onPageFinish(PageFinishedContext context);
}
