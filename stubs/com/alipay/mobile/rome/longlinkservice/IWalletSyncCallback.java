// Stand-in for mPaaS sync's IWalletSyncCallback: the business callback that the sync service's
// registerBizCallback takes.
package com.alipay.mobile.rome.longlinkservice;

public interface IWalletSyncCallback extends ISyncCallback {
}
