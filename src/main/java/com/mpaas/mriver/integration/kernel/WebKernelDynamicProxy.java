package com.mpaas.mriver.integration.kernel;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Whether the dynamic web kernel (UC) has started and can be used.
 */
public interface WebKernelDynamicProxy extends Proxiable {
    boolean isKernelAvailable();
}
