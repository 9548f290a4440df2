package com.mpaas.mriver.api.init;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * The container's start-up service: the mPaaS framework creates it from the bundle's meta info
 * and starts it (onCreate) when the app starts.
 */
public abstract class MriverInitService extends ExternalService {
}
