// Stand-in for the Ariver kernel's CollectPerformancePoint: asked to collect a page's performance
// when the page is destroyed (pageInBackground: the page node itself goes).
package com.alibaba.ariver.app.api.point.view;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.kernel.api.extension.Extension;

public interface CollectPerformancePoint extends Extension {
    void onCollectWhenDestroy(Page page, boolean pageInBackground, CollectPerformanceCallback callback);
}
