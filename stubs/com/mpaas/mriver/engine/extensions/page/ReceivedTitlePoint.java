// Stand-in for mriver's ReceivedTitlePoint: a page's title.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface ReceivedTitlePoint extends Extension {
    void onReceivedTitle(String url, String title);
}
