package com.mpaas.mriver.integration.config;

import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.common.Proxiable;

/**
 * The host's configuration service, asked first by MRConfigService.
 */
public interface MRConfigServiceProxy extends Proxiable {
    @Nullable
    String getConfig(String key);
}
