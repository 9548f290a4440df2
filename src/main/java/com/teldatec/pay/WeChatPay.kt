/*
 * Builds a WeChat PayReq from a query-style order string and sends it. The result arrives later
 * through onResp, which maps errCode to a PayResult and fires the stored callback once.
 * pendingCallback allows one payment per instance at a time and is cleared on a send failure or on
 * a response. Construction registers the app id and installs a broadcast receiver, held
 * statically, that registers the id again whenever WeChat broadcasts a refresh.
 */
package com.teldatec.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.core.content.ContextCompat
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class WeChatPay(context: Context) :
    PayChannel {
    val wxApi: IWXAPI = WXAPIFactory.createWXAPI(context, WxPaymentEnv.wxAppId, true)
    private var pendingCallback: ((PayResult) -> Unit)? = null

    init {
        // An empty id is only logged; registration still goes ahead.
        if (WxPaymentEnv.wxAppId.isNullOrEmpty()) {
            Log.e(TAG, "wxAppId is null")
        }
        wxApi.registerApp(WxPaymentEnv.wxAppId)
        val refreshFilter = IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
        // Only the most recently created instance keeps a registered receiver.
        val appContext = context.applicationContext
        val receiver = object:BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    wxApi.registerApp(WxPaymentEnv.wxAppId)
                }
            }
        // Locking on the companion serialises swaps of the static receiver when instances are
        // created on different threads.
        synchronized(WeChatPay) {
            refreshReceiver?.let { appContext.unregisterReceiver(it) }
            // The refresh broadcast comes from the WeChat app, so the receiver must be exported to
            // get it.
            ContextCompat.registerReceiver(
                appContext, receiver,
                refreshFilter,
                ContextCompat.RECEIVER_EXPORTED
            )
            refreshReceiver = receiver
        }
    }

    override fun pay(orderInfo: String, callback: (PayResult) -> Unit) {
        if (pendingCallback != null) {
            callback(PayResult(-1, "Another pay in progress"))
            return
        }
        pendingCallback = callback

        // For example, "appId=wx1&sign=a%2Bb" yields appId "wx1" and sign "a+b". A key that is
        // absent leaves its field null.
        val parameters = parseQueryParams(orderInfo)
        val request = PayReq().apply {
            appId = parameters["appId"]
            partnerId = parameters["partnerId"]
            prepayId = parameters["prepayId"]
            packageValue = parameters["packageValue"]
            nonceStr = parameters["nonceStr"]
            timeStamp = parameters["timeStamp"]
            sign = parameters["sign"]
        }
        // When the request is not sent, the pending slot is cleared so later payments are not
        // refused as already in progress.
        if (!wxApi.sendReq(request)) {
            pendingCallback = null
            callback(PayResult(-1, "sendReq failed"))
        }
    }

    fun onResp(resp: BaseResp) {
        // A response that arrives with no payment pending is ignored.
        val cb = pendingCallback ?: return
        // An errCode of 0 is success and -2 is a user cancel; any other value passes errStr
        // through as a failure.
        val result = when (resp.errCode) {
            0 -> PayResult(0, "success")
            -2 -> PayResult(1, "user canceled")
            else -> PayResult(-1, resp.errStr ?: "unknown error")
        }
        cb(result)
        pendingCallback = null
    }

    fun parseQueryParams(query: String): Map<String, String> {
        val params = mutableMapOf<String, String>()
        query.split("&").forEach { pair ->
            val parts = pair.split("=", limit = 2)
            // A pair without "=" maps to "". A repeated key keeps its last value. Only values are
            // decoded, and "+" becomes a space.
            params[parts[0]] = URLDecoder.decode(parts.getOrElse(1) { "" }, StandardCharsets.UTF_8.name())
        }
        return params
    }

    companion object {
        const val TAG: String = "KytWeChatPay"
        /**
         * This receiver is shared by all instances and is only replaced inside the synchronized
         * block.
         */
        private var refreshReceiver: BroadcastReceiver? = null
    }
}
