package com.ralrira.smartmoto.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.teldatec.TeldatecModule
import com.teldatec.pay.WxPaymentEnv
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat answers a pay request by starting <package>.wxapi.WXPayEntryActivity. The answer goes
 * on to the Teldatec module, which settles the pending WeChat pay.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
  private val wxApi by lazy { WXAPIFactory.createWXAPI(this, WxPaymentEnv.wxAppId, true) }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    if (!wxApi.handleIntent(intent, this)) {
      finish()
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    setIntent(intent)
    wxApi.handleIntent(intent, this)
  }

  override fun onReq(req: BaseReq) {}

  override fun onResp(resp: BaseResp) {
    TeldatecModule.current?.onWeChatResp(resp)
    finish()
  }
}
