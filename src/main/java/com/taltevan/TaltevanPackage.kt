/*
 * Registers the two native modules with React Native. getModule creates a new instance for a
 * matching name and returns null for any other name. The info provider describes each module for
 * lookup, marking TaltevanModule as a TurboModule and DTEventEmitterModule as a bridge module.
 */
package com.taltevan

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class TaltevanPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // For example, "Taltevan" yields a new TaltevanModule, "DTEventEmitter" yields a
    // DTEventEmitterModule, and any other name yields null.
    return when (name) {
      TaltevanModule.NAME -> TaltevanModule(reactContext)
      DTEventEmitterModule.NAME -> DTEventEmitterModule(reactContext)
      else -> null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider =
    ReactModuleInfoProvider { buildModuleInfos() }

  companion object {
    /**
     * Keys and name fields come from each module's NAME and must match the names in getModule.
     * With needsEagerInit false, a module is created only when first requested.
     */
    private fun buildModuleInfos(): Map<String, ReactModuleInfo> {
      val moduleInfos = HashMap<String, ReactModuleInfo>()
      // Taltevan 主模块
      moduleInfos[TaltevanModule.NAME] = ReactModuleInfo(
        name = TaltevanModule.NAME,
        className = TaltevanModule.NAME,
        canOverrideExistingModule = false,
        needsEagerInit = false,
        isCxxModule = false,
        isTurboModule = true
      )
      // DTEventEmitter 事件发射器模块
      moduleInfos[DTEventEmitterModule.NAME] = ReactModuleInfo(
        name = DTEventEmitterModule.NAME,
        className = DTEventEmitterModule.NAME,
        canOverrideExistingModule = false,
        needsEagerInit = false,
        isCxxModule = false,
        isTurboModule = false
      )
      return moduleInfos
    }
  }
}
