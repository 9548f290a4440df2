// Stand-in for the Ariver integration's CreatePageCallback: told the page that RVMain made.
package com.alibaba.ariver.integration;

import com.alibaba.ariver.app.api.Page;

public interface CreatePageCallback {
    void onPageCreate(Page page);
}
