/*
 * Tells React Native how to find and build the Teldatec module. The info provider describes the
 * module without creating it, and getModule creates it when asked for its name.
 */
package com.teldatec

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider
import java.util.HashMap

class TeldatecPackage : BaseReactPackage() {
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
    // Any other name returns null, so this package supplies only the Teldatec module.
    return if (name == TeldatecModule.NAME) TeldatecModule(reactContext) else null
  }

  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
    return ReactModuleInfoProvider {
      val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
      // The module is registered under NAME for both key and name, so a lookup of that name
      // reaches getModule. It is created lazily and declares no constants.
      moduleInfos[TeldatecModule.NAME] = ReactModuleInfo(
        TeldatecModule.NAME,
        TeldatecModule.NAME,
        false,  // canOverrideExistingModule
        false,  // needsEagerInit
        false,  // hasConstants
        true // isCxxModule
      )
      moduleInfos
    }
  }
}
