/*
 * Builds command strings as JSON; generateRemoveKeyCmd returns a one-field object with cmd set to
 * 105, serialized by org.json.
 */
package com.evreza.utils

import org.json.JSONException
import org.json.JSONObject

class Utils {

    companion object {
        /**
         * 功能描述：生成删除钥匙的指令
         */
        @Throws(JSONException::class)
        fun generateRemoveKeyCmd(): String {
            val jsonObject = JSONObject()
            jsonObject.put("cmd", 105)
            return jsonObject.toString()
        }
    }

}
