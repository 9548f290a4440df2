// Stand-in for the sync service's DownstreamDataRequest: where downstream data came from.
package com.alipay.mobile.rome.syncservice.model;

public class DownstreamDataRequest {
    private DownstreamDataRequest() {
    }

    public enum DataSource {
        mmtp
    }
}
