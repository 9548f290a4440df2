package com.alterel

import com.facebook.react.TurboReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import com.facebook.react.uimanager.ViewManager

class AlterelViewPackage : TurboReactPackage() {
  override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
    return listOf(AlterelViewManager())
  }

  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // AlterelModule is the only native module provided, and any other name yields null. The view
    // manager comes from createViewManagers instead.
    return if (name == AlterelModule.NAME) {
      AlterelModule(reactContext)
    } else {
      null
    }
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      // The key and name must equal AlterelModule.NAME for getModule to match. It is marked as a
      // TurboModule that is not created eagerly.
      mapOf("AlterelModule" to ReactModuleInfo(
        "AlterelModule", // name
        "AlterelModule", // className
        false, // canOverrideExistingModule
        false, // needsEagerInit
        false, // isCxxModule
        true // isTurboModule
      ))
    }
  }
}
