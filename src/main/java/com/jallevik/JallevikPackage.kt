package com.jallevik

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class JallevikPackage : BaseReactPackage() {
  /**
   * Only the name "Jallevik" yields a module, and each call builds a new instance.
   */
  override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? =
    if (name == JallevikModule.NAME) {
      JallevikModule(reactContext)
    } else {
      null
    }

  /**
   * The module is registered as a TurboModule. It is not initialised eagerly and cannot replace a
   * module already registered under the same name.
   */
  override fun getReactModuleInfoProvider(): ReactModuleInfoProvider = ReactModuleInfoProvider {
    mapOf(
      JallevikModule.NAME to
        ReactModuleInfo(
          JallevikModule.NAME, // name
          JallevikModule.NAME, // className
          false, // canOverrideExistingModule
          false, // needsEagerInit
          false, // isCxxModule
          true // isTurboModule
        )
    )
  }
}
