// Stand-in for React Native's ReactApplication: the Application exposes its React hosts.
// Kotlin, because the app overrides these as vals.
package com.facebook.react

interface ReactApplication {
  val reactNativeHost: ReactNativeHost

  val reactHost: ReactHost?
}
