/*
 * Singleton network service that creates RPC proxies and gives access to their invoke contexts.
 * createService looks up the framework RpcService on first use, stores it in a static field, and
 * sets a timeout on each proxy it returns. getRpcInvokeContext reads that same field, so it
 * returns null until createService has run at least once.
 */
package com.ant.dt.network;

import androidx.annotation.Nullable;

import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.common.RpcService;

public class DefaultNetworkService implements NetworkService {
    public static class Holder {
        /**
         * Created eagerly when Holder is first loaded; the outer getInstance only delegates here.
         */
        private static DefaultNetworkService instance = new DefaultNetworkService();

        private Holder() {
        }

        public static DefaultNetworkService getInstance() {
            return instance;
        }
    }

    public static DefaultNetworkService getInstance() {
        return Holder.getInstance();
    }
    /**
     * Shared by every call on the singleton and filled lazily by createService.
     */
    private static RpcService rpcService;

    @Override
    public <T> T createService(Class<T> service) {
        // The lookup goes through the launcher's micro application context and runs only while the
        // field is still null.
        if (rpcService == null) {
            rpcService = LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(RpcService.class.getName());
        }

        T s = rpcService.getRpcProxy(service);
        RpcInvokeContext invokeContext = getRpcInvokeContext(s);
        // 20 * 1000 is 20000; each proxy this method returns carries that timeout on its invoke
        // context.
        invokeContext.setTimeout(20 * 1000);
        return s;
    }

    @Nullable
    @Override
    public RpcInvokeContext getRpcInvokeContext(Object service) {
        // Before createService has stored the RpcService, no context can be found, so null is
        // returned.
        if (rpcService != null) {
            return rpcService.getRpcInvokeContext(service);
        } else {
            return null;
        }
    }

    private DefaultNetworkService() {}
}
