/*
 * Exposes the WebViewSdk singleton to JavaScript as a native module. initSDK reads a schema string
 * from the app's bundled assets and passes it to the SDK's init, and the other methods forward
 * cookie clearing, session clearing and the ticket to that same singleton.
 */
package com.alterel

import android.util.Log
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.module.annotations.ReactModule
import com.web.library.groups.webviewsdk.core.WebViewSdk
import org.json.JSONObject

@ReactModule(name = AlterelModule.NAME)
class AlterelModule(reactContext: ReactApplicationContext) :
  NativeAlterelModuleSpec(reactContext) {

  override fun getName(): String = NAME

  /**
   * Returns the "wmschema" value from the AppConfig.json asset. A missing key yields "" through
   * optString, and any open or parse error is logged and also yields "", so initSDK always passes
   * a non-null string.
   */
  private fun readWmschemaFromAssets(): String {
    return try {
      val assetManager = reactApplicationContext.assets
      val jsonText = assetManager.open("AppConfig.json").bufferedReader().use { it.readText() }
      val json = JSONObject(jsonText)
      json.optString("wmschema", "")
    } catch (e: Exception) {
      Log.w(NAME, "Failed to read wmschema from AppConfig.json: ${e.message}")
      ""
    }
  }

  override fun initSDK() {
    val wmschema = readWmschemaFromAssets()
    WebViewSdk.getInstance().init(wmschema)
  }

  override fun clearCookie() {
    WebViewSdk.getInstance().clearCookie()
  }

  override fun logout() {
    WebViewSdk.getInstance().clear()
  }

  override fun setAppTicket(appTicket: String) {
    // The ticket is applied on the UI thread rather than on the calling thread.
    UiThreadUtil.runOnUiThread {
      WebViewSdk.getInstance().setAppTicket(appTicket)
    }
  }

  companion object {
    const val NAME = "AlterelModule"
  }
}
