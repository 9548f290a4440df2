// Stand-in for mriver's PluginAuthorize: a plugin that asks the user for authorization holds the
// update step until the user answers; the plugins here ask for none, so it never holds it.
package com.mpaas.mriver.integration.plugin;

import com.alibaba.ariver.resource.api.prepare.PrepareCallback;
import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareController;

public class PluginAuthorize {
    public PluginAuthorize(PrepareContext context, PrepareController controller, PrepareCallback callback) {
    }

    /** true when the step is held for an authorization. */
    public boolean check() {
        return false;
    }
}
