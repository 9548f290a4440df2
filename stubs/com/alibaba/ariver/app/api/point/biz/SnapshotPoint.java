// Stand-in for the Ariver app module's SnapshotPoint: the point that watches for the user's
// screenshots on behalf of a page.
package com.alibaba.ariver.app.api.point.biz;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface SnapshotPoint extends Extension {
    void addScreenshotListener(Page page);
}
