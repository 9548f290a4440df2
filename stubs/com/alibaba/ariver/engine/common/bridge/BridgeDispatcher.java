// Stand-in for the Ariver engine's native bridge: an action name with JSON params reaches the
// @ActionFilter method of that name among the registered BridgeExtensions, with its @Binding*
// parameters filled, on the thread its @ThreadType names (a background thread without one). The
// answer passes the NativeCallResultPoint extensions, then goes to the caller.
package com.alibaba.ariver.engine.common.bridge;

import com.alibaba.ariver.engine.api.bridge.NativeBridge;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingParam;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToNativeCallback;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVExtensionService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class BridgeDispatcher implements NativeBridge {
    private static final String TAG = "AriverEngine:BridgeDispatcher";

    @Override
    public void sendToNative(final NativeCallContext context, final SendToNativeCallback callback) {
        BridgeExtension extension = null;
        Method action = null;
        for (BridgeExtension candidate : RVProxy.get(RVExtensionService.class).getExtensionManager()
                .getExtensionRegistry().find(BridgeExtension.class)) {
            action = findAction(candidate.getClass(), context.getName());
            if (action != null) {
                extension = candidate;
                break;
            }
        }
        if (action == null) {
            RVLogger.w(TAG, "no extension for action " + context.getName());
            answer(context, BridgeResponse.NOT_FOUND.get(), false, callback);
            return;
        }
        final BridgeExtension target = extension;
        final Method method = action;
        ThreadType threadType = method.getAnnotation(ThreadType.class);
        ExecutorUtils.execute(threadType == null ? ExecutorType.NORMAL : threadType.value(),
                () -> invoke(target, method, context, callback));
    }

    private static Method findAction(Class<?> type, String name) {
        for (Method method : type.getMethods()) {
            ActionFilter filter = method.getAnnotation(ActionFilter.class);
            if (filter != null && name != null
                    && name.equals(filter.value().isEmpty() ? method.getName() : filter.value())) {
                return method;
            }
        }
        return null;
    }

    private void invoke(BridgeExtension target, Method method, final NativeCallContext context,
                        final SendToNativeCallback callback) {
        BridgeCallback bridgeCallback = new BridgeCallback() {
            private boolean done;

            @Override
            public void sendJSONResponse(JSONObject result) {
                sendJSONResponse(result, false);
            }

            @Override
            public synchronized void sendJSONResponse(JSONObject result, boolean keep) {
                if (done) {
                    RVLogger.w(TAG, context.getName() + " answered twice, dropped: " + result);
                    return;
                }
                done = !keep;
                answer(context, result == null ? new JSONObject() : result, keep, callback);
            }

            @Override
            public void sendBridgeResponse(BridgeResponse response) {
                sendJSONResponse(response.get(), false);
            }
        };
        JSONObject params = context.getParams() == null ? new JSONObject() : context.getParams();
        Type[] types = method.getGenericParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            for (Annotation a : annotations[i]) {
                if (a instanceof BindingParam) {
                    BindingParam p = (BindingParam) a;
                    if (params.containsKey(p.value()) && params.get(p.value()) != null) {
                        try {
                            args[i] = params.getObject(p.value(), types[i]);
                        } catch (RuntimeException e) {
                            callback(bridgeCallback, p.value() + ": " + e.getMessage());
                            return;
                        }
                    } else if (p.required()) {
                        callback(bridgeCallback, p.value() + " is required");
                        return;
                    } else {
                        args[i] = defaultOf(p, method.getParameterTypes()[i]);
                    }
                } else if (a instanceof BindingNode) {
                    args[i] = context.getNode() == null ? null
                            : context.getNode().bubbleFindNode(((BindingNode) a).value());
                } else if (a instanceof BindingCallback) {
                    args[i] = bridgeCallback;
                } else if (a instanceof BindingRequest) {
                    args[i] = context.getParams();
                } else if (a instanceof BindingApiContext) {
                    args[i] = new ApiContext(context, this);
                }
            }
        }
        try {
            Object result = method.invoke(target, args);
            if (result instanceof BridgeResponse) {
                bridgeCallback.sendBridgeResponse((BridgeResponse) result);
            }
        } catch (InvocationTargetException e) {
            RVLogger.e(TAG, context.getName() + " failed", e.getCause());
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(3, String.valueOf(e.getCause())));
        } catch (IllegalAccessException e) {
            bridgeCallback.sendBridgeResponse(new BridgeResponse.Error(3, String.valueOf(e)));
        }
    }

    private static void callback(BridgeCallback callback, String message) {
        callback.sendBridgeResponse(new BridgeResponse.Error(2, message));
    }

    private static Object defaultOf(BindingParam p, Class<?> type) {
        if (type == boolean.class || type == Boolean.class) {
            return p.booleanDefault();
        }
        if (type == int.class || type == Integer.class) {
            return p.intDefault();
        }
        if (type == long.class || type == Long.class) {
            return p.longDefault();
        }
        if (type == double.class || type == Double.class) {
            return p.doubleDefault();
        }
        if (type == float.class || type == Float.class) {
            return (float) p.doubleDefault();
        }
        if (type == String.class) {
            return p.stringDefault().isEmpty() ? null : p.stringDefault();
        }
        return null;
    }

    private static void answer(NativeCallContext context, JSONObject result, boolean keep,
                               SendToNativeCallback callback) {
        ExtensionPoint.as(NativeCallResultPoint.class).node(context.getNode()).create()
                .onSendBack(context, result);
        if (callback != null) {
            callback.onCallback(result, keep);
        }
    }
}
