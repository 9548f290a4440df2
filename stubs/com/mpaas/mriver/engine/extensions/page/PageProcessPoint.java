// Stand-in for mriver's PageProcessPoint: a page's load progress.
package com.mpaas.mriver.engine.extensions.page;

import com.alibaba.ariver.kernel.api.extension.Extension;

public interface PageProcessPoint extends Extension {
    void onProgressChanged(String url, int progress);
}
