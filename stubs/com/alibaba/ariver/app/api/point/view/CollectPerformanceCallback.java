// Stand-in for the Ariver kernel's CollectPerformanceCallback: told when a page's performance
// collection is over, so that the page may go.
package com.alibaba.ariver.app.api.point.view;

public interface CollectPerformanceCallback {
    void afterProcess();
}
