// Stand-in for React Native's ReactModuleInfo: what a package says about one of its modules.
// Kotlin, because callers pass these with named arguments.
package com.facebook.react.module.model

class ReactModuleInfo(
  val name: String,
  val className: String,
  val canOverrideExistingModule: Boolean,
  val needsEagerInit: Boolean,
  val isCxxModule: Boolean,
  val isTurboModule: Boolean,
)
