// Stand-in for React Native's DefaultNewArchitectureEntryPoint. load() would load the native
// new-architecture libraries; here it only records that the new renderer is on.
// Kotlin, because the app imports the object's members load and fabricEnabled.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
  var fabricEnabled: Boolean = false
    private set

  fun load() {
    fabricEnabled = true
  }
}
