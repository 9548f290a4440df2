// Stand-in for the sync SDK's SyncMultiAppAdapter: what the hosting app supports. This app has
// no Amnet transport, so no MMTP link.
package com.alipay.mobile.rome.syncsdk.adapter;

public class SyncMultiAppAdapter {
    private static final AppDifference APP_DIFFERENCE = new AppDifference();

    private SyncMultiAppAdapter() {
    }

    public static AppDifference getAppDifference() {
        return APP_DIFFERENCE;
    }

    public static class AppDifference {
        public boolean supportsMmtp() {
            return false;
        }
    }
}
