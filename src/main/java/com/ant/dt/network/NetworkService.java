package com.ant.dt.network;

import androidx.annotation.Nullable;

import com.alipay.mobile.common.rpc.RpcInvokeContext;

/**
 * 网络层能力入口
 * {@link DefaultNetworkService} 提供简单实现
 * 获取RpcService 并且提供上下文能力
 *
 */
public interface NetworkService {
    /**
     * 创建网络服务代理
     *
     * @param service 接口类型
     * @param <T> 泛型
     * @return 服务代理
     */
    <T> T createService(Class<T> service);

    /**
     * 获取RPC调用上下文
     *
     * @param service 服务代理
     * @return 上下文，可为 `null`
     */
    @Nullable
    RpcInvokeContext getRpcInvokeContext(Object service);
}
