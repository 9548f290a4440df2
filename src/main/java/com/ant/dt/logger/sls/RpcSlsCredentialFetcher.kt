/*
 * Fetches STS credentials synchronously through the network service and turns the response's JSON
 * data into an SlsCredential. It throws RuntimeException when the call fails or a required field
 * is absent.
 */
package com.ant.dt.logger.sls

import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.ant.dt.network.DefaultNetworkService
import com.ant.dt.network.request.BaseRequest
import com.ant.dt.network.request.RealRequest

/**
 * 默认 credential 拉取器 —— 经 [DefaultNetworkService] 调用 `getStsToken`
 * 拿到 STS 临时凭证。
 *
 * 响应 data 字段包含：endpoint、project、logstore、accessKeyId、
 * accessKeySecret、securityToken、expiration。
 */
class RpcSlsCredentialFetcher : SlsCredentialFetcher {

    override fun fetch(): SlsCredential {
        val api = DefaultNetworkService.getInstance().createService(SlsTokenApi::class.java)
        val request = BaseRequest()
        val jsonObject = JSONObject()
        // Round-trips BaseRequest through JSON to get its fields as a JSONObject for
        // RealRequest.build.
        jsonObject.putAll(JSON.parseObject(JSON.toJSONString(request)))
        val result = api.getStsToken(RealRequest.build(jsonObject))
        // data 中含凭证密钥，不写入日志
        Log.d("SlsCredential", "getStsToken response: success=${result.success}")
        // A success flag that is false or null, and a missing data field, both end in the same
        // exception carrying result.message.
        val data = (if (result.success == true) result.data else null)
            ?: throw RuntimeException("getStsToken failed: ${result.message}")
        val json = JSON.parseObject(data)
        return SlsCredential(
            endpoint = "https://${json.getString("endpoint") ?: throw RuntimeException("missing endpoint")}",
            project = json.getString("project") ?: throw RuntimeException("missing project"),
            logstore = json.getString("logstore") ?: throw RuntimeException("missing logstore"),
            accessKeyId = json.getString("accessKeyId") ?: throw RuntimeException("missing accessKeyId"),
            accessKeySecret = json.getString("accessKeySecret") ?: throw RuntimeException("missing accessKeySecret"),
            securityToken = json.getString("securityToken"),
            expiration = json.getString("expiration").orEmpty()
        )
    }
}
