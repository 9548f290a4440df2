// Stand-in for mPaaS sync's SyncCommand: a downstream command of a business; its id is
// "<command id>,<sync type>,<sync key>".
package com.alipay.mobile.rome.longlinkservice.syncmodel;

public class SyncCommand extends BaseSyncMessage {
}
