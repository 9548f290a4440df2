/*
 * Registers AlterelView as a React Native view type. Each instance wraps one AlterelView, and the
 * url prop drives loading. Four direct event names are exported for JS, and three string commands
 * are forwarded to the view's navigation methods.
 */
package com.alterel

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp

@ReactModule(name = AlterelViewManager.NAME)
class AlterelViewManager : SimpleViewManager<AlterelView>() {

  override fun getName(): String = NAME

  override fun createViewInstance(context: ThemedReactContext): AlterelView {
    return AlterelView(context)
  }

  @ReactProp(name = "url")
  fun setUrl(view: AlterelView, url: String?) {
    // Null or empty urls are ignored, so the view keeps the page it last loaded.
    if (!url.isNullOrEmpty()) {
      view.loadUrl(url)
    }
  }

  /**
   * Each key must match a getEventName() in AlterelView. registrationName is the JS prop that
   * receives the event.
   */
  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    return MapBuilder.builder<String, Any>()
      .put("onLoad", MapBuilder.of("registrationName", "onLoad"))
      .put("onError", MapBuilder.of("registrationName", "onError"))
      .put("onAuthExpired", MapBuilder.of("registrationName", "onAuthExpired"))
      .put("onNavigationStateChange", MapBuilder.of("registrationName", "onNavigationStateChange"))
      .build()
  }

  override fun receiveCommand(root: AlterelView, commandId: String, args: ReadableArray?) {
    // Unknown command ids are ignored without error, and args is never read.
    when (commandId) {
      "goBack" -> root.goBack()
      "goForward" -> root.goForward()
      "requestNavigationState" -> root.requestNavigationState()
    }
  }

  companion object {
    /**
     * Returned by getName, so it is the name JS uses to refer to this view component.
     */
    const val NAME = "AlterelView"
  }
}
