/*
 * Hosts one WMWebView that fills a FrameLayout and relays its state to React Native as direct
 * events addressed by this view's id. Each finished page load sends onLoad followed by a
 * navigation-state event. Back and forward moves send the navigation state again after a short
 * delay. The SDK's auth-expired listener is installed by each view as it attaches, and the shared
 * listenerOwner field ensures that only the view that installed it last resets it on detach.
 */
package com.alterel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.webkit.WebView
import android.widget.FrameLayout
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.web.library.groups.webviewsdk.core.WMWebView
import com.web.library.groups.webviewsdk.core.WebViewSdk

class AlterelView(context: Context) : FrameLayout(context) {

  private val webView = WMWebView(context)
  /**
   * Last URL passed to loadUrl. It becomes the onAuthExpired url when the WebView reports no
   * current url.
   */
  private var currentUrl: String = ""

  init {
    webView.setBackgroundColor(Color.parseColor("#F0F2F3"))
    webView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    addView(webView)

    webView.setWebStateClient(object : WMWebView.WMWebStateClient {
      override fun pageStarted(view: WebView?, url: String?, favicon: Bitmap?) {}

      override fun pageFinished(view: WebView?, url: String?) {
        dispatchEvent(OnLoadEvent(id, url ?: ""))
        emitNavigationStateChange()
      }

      override fun onProgressChanged(view: WebView?, newProgress: Int) {}

      override fun onReceivedTitle(view: WebView?, title: String?) {}
    })

  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Records this view as owner before installing its listener, so that a view attached earlier
    // and detached later will not reset this listener.
    listenerOwner = this
    WebViewSdk.getInstance().setOnAuthExpiredListener {
      val failingUrl = webView.url ?: currentUrl
      dispatchEvent(OnAuthExpiredEvent(id, failingUrl))
    }
  }

  private fun dispatchEvent(event: Event<*>) {
    // Events are dropped silently when the context is not a ReactContext or when no dispatcher is
    // found for this id.
    val reactContext = context as? ReactContext ?: return
    val dispatcher = UIManagerHelper.getEventDispatcherForReactTag(reactContext, id) ?: return
    dispatcher.dispatchEvent(event)
  }

  private fun emitNavigationStateChange() {
    dispatchEvent(OnNavigationStateChangeEvent(id, webView.canGoBack(), webView.canGoForward()))
  }

  fun loadUrl(url: String) {
    if (url != currentUrl) {
      currentUrl = url
    }
    webView.loadUrl(url)
  }

  fun goBack() {
    if (webView.canGoBack()) {
      webView.goBack()
      // Navigation state is read 100 ms after the move rather than immediately. When there is no
      // history, nothing moves and no event is sent.
      postDelayed({ emitNavigationStateChange() }, 100L)
    }
  }

  fun goForward() {
    if (webView.canGoForward()) {
      webView.goForward()
      postDelayed({ emitNavigationStateChange() }, 100L)
    }
  }

  fun requestNavigationState() {
    emitNavigationStateChange()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Only the current owner resets the listener. A view whose listener was replaced by a
    // later-attached view leaves the newer listener in place.
    if (listenerOwner === this) {
      listenerOwner = null
      // An empty lambda is installed in place of the owner's listener.
      WebViewSdk.getInstance().setOnAuthExpiredListener {}
    }
  }

  companion object {
    /**
     * Shared by all AlterelView instances. Holds the view whose auth-expired listener was
     * installed last, or null after that view detaches.
     */
    private var listenerOwner: AlterelView? = null
  }

  /**
   * Payload is {url}. The event name must match a key exported by AlterelViewManager.
   */
  class OnLoadEvent(id: Int, private val url: String) : Event<OnLoadEvent>(id) {
    override fun getEventName() = "onLoad"
    override fun getEventData(): WritableMap {
      val map = Arguments.createMap()
      map.putString("url", url)
      return map
    }
  }

  class OnErrorEvent(id: Int, private val url: String, private val code: Int, private val description: String) :
    Event<OnErrorEvent>(id) {
    override fun getEventName() = "onError"
    override fun getEventData(): WritableMap {
      val map = Arguments.createMap()
      map.putString("url", url)
      map.putInt("code", code)
      map.putString("description", description)
      return map
    }
  }

  class OnAuthExpiredEvent(id: Int, private val url: String) : Event<OnAuthExpiredEvent>(id) {
    override fun getEventName() = "onAuthExpired"
    override fun getEventData(): WritableMap {
      val map = Arguments.createMap()
      map.putString("url", url)
      return map
    }
  }

  /**
   * Payload is {canGoBack, canGoForward}, read from the WebView at the moment the event is built.
   */
  class OnNavigationStateChangeEvent(
    id: Int,
    private val canGoBack: Boolean,
    private val canGoForward: Boolean
  ) : Event<OnNavigationStateChangeEvent>(id) {
    override fun getEventName() = "onNavigationStateChange"
    override fun getEventData(): WritableMap {
      val map = Arguments.createMap()
      map.putBoolean("canGoBack", canGoBack)
      map.putBoolean("canGoForward", canGoForward)
      return map
    }
  }
}
