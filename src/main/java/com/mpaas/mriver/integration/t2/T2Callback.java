package com.mpaas.mriver.integration.t2;

import androidx.annotation.Nullable;

import com.alibaba.ariver.resource.api.models.T2Store;

import kotlin.Unit;

/**
 * Gets a page's collected T2 figures, null when the page reported none.
 */
public interface T2Callback {
    Unit invoke(@Nullable T2Store t2info);
}
