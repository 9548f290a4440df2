// Stand-in for the sync adapter's IPCAdapterService, through which mPaaS push tells the sync
// service that a push asks for a sync. It keeps the listeners; this app has no push channel that
// would call them.
package com.alipay.mobile.rome.syncadapter.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class IPCAdapterService {
    private static final IPCAdapterService INSTANCE = new IPCAdapterService();

    /** Told when a push asks the sync service to sync. */
    public interface PushToSyncListener {
        void onPushToSync();
    }

    private final List<PushToSyncListener> listeners = new CopyOnWriteArrayList<>();

    private IPCAdapterService() {
    }

    public static IPCAdapterService getInstance() {
        return INSTANCE;
    }

    public void registerPushToSyncListener(PushToSyncListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
}
