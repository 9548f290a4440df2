package com.ralrira.login

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class LoginPackage : BaseReactPackage() {
    /**
     * 根据模块名称获取对应的 Native 模块实例
     * @param name 模块名称
     * @param reactContext ReactApplicationContext
     * @return 对应的 NativeModule 实例，如果不匹配则返回 null
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        // Each call creates a new instance. The name must equal the key registered in
        // getModuleInfos.
        return if (name == LoginModule.NAME) {
            LoginModule(reactContext)
        } else {
            null  // 模块不匹配时返回 null
        }
    }
    
    /**
     * 获取所有 Native 模块的信息提供者
     * 用于 React Native 的模块注册和管理
     */
    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider { getModuleInfos() }
    }

    companion object {
        
        /**
         * 获取所有 Native 模块的信息映射
         * 用于描述模块的配置信息，包括模块名称、类名、TurboModule 标志等
         * @return 模块信息映射表
         */
        private fun getModuleInfos(): Map<String, ReactModuleInfo> {
            // The map has a single entry keyed by LoginModule.NAME. It must stay in step with
            // getModule, or the module is registered but never created.
            return HashMap<String, ReactModuleInfo>().apply {
                put(
                    LoginModule.NAME,
                    ReactModuleInfo(
                        LoginModule.NAME,      // 模块名称
                        LoginModule.NAME,      // 模块类名
                        false, // canOverrideExistingModule - 是否可以覆盖现有模块
                        false, // needsEagerInit - 是否需要立即初始化
                        false, // isCxxModule - 是否是 C++ 模块
                        true   // isTurboModule - 是否是 TurboModule
                    )
                )
            }
        }
    }
}
