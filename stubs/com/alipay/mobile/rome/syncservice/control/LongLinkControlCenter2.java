// Stand-in for the sync service's LongLinkControlCenter2: when the user changes, the link takes
// the new user and, if it is open (up, or still waiting for the answer to its first INIT), tells
// the gateway again who it speaks for; a link that opens later tells it in its own INIT.
package com.alipay.mobile.rome.syncservice.control;

import com.alipay.mobile.rome.syncsdk.config.LongLinkAppInfo;
import com.alipay.mobile.rome.syncsdk.service.ConnManager;
import com.alipay.mobile.rome.syncsdk.service.LongLinkService;

public class LongLinkControlCenter2 {
    private static final LongLinkControlCenter2 INSTANCE = new LongLinkControlCenter2();

    private LongLinkControlCenter2() {
    }

    public static LongLinkControlCenter2 getInstance() {
        return INSTANCE;
    }

    public void setUserInfoChanged(String userId, String sessionId) {
        LongLinkAppInfo.getInstance().setUserInfo(userId, sessionId);
        ConnManager manager = LongLinkService.getInstance().getConnManager();
        if (manager != null) {
            manager.sendInit();
        }
    }
}
