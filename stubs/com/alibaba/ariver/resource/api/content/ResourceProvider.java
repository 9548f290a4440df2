// Stand-in for the Ariver resource module's ResourceProvider: an app's files by URL.
package com.alibaba.ariver.resource.api.content;

import com.alibaba.ariver.engine.api.resources.Resource;

public interface ResourceProvider {
    Resource getContent(String url);
}
