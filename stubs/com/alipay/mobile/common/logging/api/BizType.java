// Stand-in for mPaaS logging's BizType: the business a log line belongs to.
package com.alipay.mobile.common.logging.api;

public enum BizType {
    TINY_APP, NEBULA, MPAAS_PERFORMANCE
}
