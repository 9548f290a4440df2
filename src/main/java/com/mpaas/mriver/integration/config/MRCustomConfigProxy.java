package com.mpaas.mriver.integration.config;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * Settings that the host app gives the container (Mriver.setConfig), asked after the config
 * service.
 */
public interface MRCustomConfigProxy extends Proxiable {
    @Nullable
    String getConfig(String key);
}
