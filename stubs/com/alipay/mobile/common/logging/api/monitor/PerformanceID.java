// Stand-in for mPaaS logging's PerformanceID: the monitor point of a performance record.
package com.alipay.mobile.common.logging.api.monitor;

public enum PerformanceID {
    MONITORPOINT_H5EXCEPTION
}
