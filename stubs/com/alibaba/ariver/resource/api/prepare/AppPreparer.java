// Stand-in for the Ariver resource module's app preparation: the container's step interceptors
// (registered by class) see each step of preparing an app to start (START, then UPDATE); the app's
// package itself is not downloaded here, there being no package server.
package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppPreparer {
    private static final List<Class<? extends StepInterceptor>> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private AppPreparer() {
    }

    public static void register(Class<? extends StepInterceptor> interceptor) {
        if (!INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    /** Runs the steps for the app; true when an interceptor held a step. */
    public static boolean prepare(String appId, Bundle startParams) {
        PrepareContext context = new PrepareContext(appId, startParams);
        PrepareController controller = () -> { };
        PrepareCallback callback = new PrepareCallback() {
            @Override
            public void prepareFinish() {
            }

            @Override
            public void prepareFail(PrepareException e) {
                RVLogger.w("AriverRes:Prepare", "prepare " + appId + " failed: " + e.getMessage());
            }
        };
        for (Class<? extends StepInterceptor> c : INTERCEPTORS) {
            StepInterceptor interceptor;
            try {
                interceptor = c.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                continue;
            }
            interceptor.init(context, callback);
            for (PrepareStep.Type type : new PrepareStep.Type[]{PrepareStep.Type.START, PrepareStep.Type.UPDATE}) {
                PrepareStep step = new PrepareStep(type);
                if (interceptor.before(step, controller) || interceptor.after(step, controller)) {
                    return true;
                }
            }
        }
        return false;
    }
}
