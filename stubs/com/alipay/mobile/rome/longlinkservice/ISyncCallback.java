// Stand-in for mPaaS sync's ISyncCallback: receives the downstream messages and commands of a
// business. The business reports each one back when handled (reportMsgReceived /
// reportCmdReceived), which acknowledges it to the sync server.
package com.alipay.mobile.rome.longlinkservice;

import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncCommand;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;

public interface ISyncCallback {
    void onReceiveMessage(SyncMessage message);

    void onReceiveCommand(SyncCommand command);
}
