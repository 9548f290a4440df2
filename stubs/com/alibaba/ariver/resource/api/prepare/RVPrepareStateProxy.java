// Stand-in for the Ariver resource module's RVPrepareStateProxy: told each step of preparing an
// app's package (4 install starts, 5 install ended) with its result code.
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.kernel.common.Proxiable;
import com.alibaba.ariver.resource.api.models.AppModel;

public interface RVPrepareStateProxy extends Proxiable {
    void notifyStatus(AppModel appModel, PrepareStatus status);
}
