// Stand-in for React Native's DefaultReactNativeHost: a ReactNativeHost with the architecture
// and engine flags. Kotlin, because the app overrides these flags as vals.
package com.facebook.react.defaults

import android.app.Application
import com.facebook.react.ReactNativeHost

abstract class DefaultReactNativeHost(application: Application) : ReactNativeHost(application) {
  open val isNewArchEnabled: Boolean
    get() = false

  open val isHermesEnabled: Boolean?
    get() = true
}
