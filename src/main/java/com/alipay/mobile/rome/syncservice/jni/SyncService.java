/*
 * Public static facade in which each method wraps one SyncServiceInner call in a NativeRunnable or
 * NativeCallable and hands it to SyncNativeDelegate, so the inner call runs through that delegate
 * rather than directly on the caller's stack. All methods except sendUpstreamMessage use execute
 * and give the caller no result. sendUpstreamMessage uses executeSync so the inner string result
 * can be returned, and it turns any exception into an empty string.
 */
package com.alipay.mobile.rome.syncservice.jni;

import com.alipay.android.phone.mobilecommon.multimediabiz.biz.file.ExceptionLogger;
import com.alipay.mobile.rome.longlinkservice.ISyncCallback;
import com.alipay.mobile.rome.longlinkservice.ISyncUpCallback;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncMessage;
import com.alipay.mobile.rome.longlinkservice.syncmodel.SyncUpMessage;
import com.alipay.mobile.rome.syncsdk.jni.SyncNativeDelegate;
import com.alipay.mobile.rome.syncsdk.util.NativeCallable;
import com.alipay.mobile.rome.syncsdk.util.NativeRunnable;

/**
 * 
 * SDK的代理业务服务API, 对内的公开接口. <p>
 * 注意: 内部引入了Native桥接的代码, 使用API时候应该一致处于线程安全的模式
 *
 */
public class SyncService {
    
    /**
     * The arguments are final so the anonymous runnable can capture them, and they are passed to
     * the inner flush unchanged.
     */
    public static void flushDownstreamSyncKey(final String appName, final String business,
            final String principalId, final long sync_key) {
        // Unlike sendUpstreamMessage, nothing here catches exceptions from the delegate.
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                SyncServiceInner.flushDownstreamSyncKey(appName, business, principalId, sync_key);
            }
        });
    }
    
    /**
     * 注册下行业务的接口
     * @param appName     应用名
     * @param business    业务标识
     * @param callback    下行推送的callback
     */
    public static void registerDownstreamBusiness(final String appName, final String business,
            final ISyncCallback callback) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                // The callback is handed over as is and later receives the business's downstream
                // pushes.
                SyncServiceInner.registerDownstreamBusiness(appName, business, callback);
            }
        });
    }
    
    /**
     * 注册PUSH业务的接口
     */
    public static void registerPushBusiness(final ISyncCallback callback) {
        // Push registration takes only a callback, with no app name or business key.
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                SyncServiceInner.registerPushBusiness(callback);
            }
        });
    }
    
    /**
     * 注册上行业务接口
     * @param appName     应用名
     * @param business    业务标识
     * @param callback    上行 ACK的callback
     */
    public static void registerUpstreamBusiness(final String appName, final String business,
            final ISyncUpCallback callback) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                // The callback registered here receives upstream acknowledgements for this app and
                // business.
                SyncServiceInner.registerUpstreamBusiness(appName, business, callback);
            }
        });
    }
    
    public static void reportBusinessMessageReceived(final SyncMessage message) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                // The message object is captured and passed to the inner report without being
                // copied.
                SyncServiceInner.reportBusinessMessageReceived(message);
            }
        });
    }
    
    /**
     * Returns the inner call's result, or "" when executeSync throws, so a caller cannot tell that
     * failure apart from an inner result that is also empty.
     */
    public static String sendUpstreamMessage(final SyncUpMessage message) {
        try {
            return SyncNativeDelegate.executeSync(new NativeCallable<String>() {
                
                @Override
                public final String execute() {
                    return SyncServiceInner.sendUpstreamMessage(message);
                }
            });            
        } catch (Exception e) {
            // Exceptions are logged through ExceptionLogger, tagged with the function name,
            // instead of being rethrown.
            ExceptionLogger.log("execute native function occur exception [func=sendUpstreamMessage][exception=", e,
                    "]", "SyncService");
            return "";
        }
    }
    
    /**
     * 注销下行业务的接口
     * @param appName 应用名
     * @param business 业务标识
     */
    public static void unregisterDownstreamBusiness(final String appName, final String business) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                // Removes the downstream registration for this app and business.
                SyncServiceInner.unregisterDownstreamBusiness(appName, business);
            }
        });
    }
    
    public static void unregisterUpstreamBusiness(final String appName, final String business) {
        SyncNativeDelegate.execute(new NativeRunnable() {
            
            @Override
            public final void execute() {
                // Mirrors unregisterDownstreamBusiness for the upstream side.
                SyncServiceInner.unregisterUpstreamBusiness(appName, business);
            }
        });
    }
    
}
