// Stand-in for the Ariver resource module's StepInterceptor: sees each step of preparing an app and
// may take it over (true).
package com.alibaba.ariver.resource.api.prepare;

import com.alibaba.ariver.resource.api.models.AppModel;

public interface StepInterceptor {
    void init(PrepareContext prepareContext, PrepareCallback prepareCallback);

    boolean before(PrepareStep step, PrepareController controller);

    boolean after(PrepareStep step, PrepareController controller);

    void onGetAppInfo(AppModel appModel);

    boolean onError(PrepareException e, PrepareController controller);
}
