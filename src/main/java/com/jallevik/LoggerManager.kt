/*
 * Formats log text as JSON with a level, wraps the whole JSON string under a "params" key together
 * with a uid from the logging context, and sends that map to Logger.event as a "default" TSEvent.
 * writeErrLog and writeLogWithLevel build the JSON, and writeLogWithParam parses it back to read
 * the level before adding the common parameter. A single instance kept in the companion is reused
 * by later getInstance calls, which ignore their context.
 */
package com.jallevik

import android.content.Context
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alipay.mobile.common.logging.api.LoggerFactory
import com.alipay.mobile.framework.LauncherApplicationAgent
import com.ant.dt.logger.Logger
import com.ant.dt.user.AccountService

class LoggerManager(context: Context) {

    companion object {
        private var instance: LoggerManager? = null

        /**
         * The first caller's context builds the instance, and the constructor does not keep it.
         */
        fun getInstance(context: Context): LoggerManager {
            if (instance == null) {
                instance = LoggerManager(context)
            }
            return instance!!
        }
    }

    private fun getDTSaasService(): AccountService {
        val microApplicationContext =
            LauncherApplicationAgent.getInstance().microApplicationContext
        return microApplicationContext
            .findServiceByInterface(AccountService::class.java.name) as AccountService
    }

    /**
     * Mutates and returns the same map it receives.
     */
    fun addCommonParamToMap(logParams: HashMap<String, String>): HashMap<String, String> {
        val mdcCtx = LoggerFactory.getLogContext()
        val currentLoginUserId = mdcCtx.userId
        // Without a user id in the logging context, uid holds the fixed text "currentLoginUserId
        // is null" rather than being left out.
        logParams["uid"] = currentLoginUserId ?: "currentLoginUserId is null"
        return logParams
    }

    fun writeErrLog(logJSON: JSONObject) {
        // Overwrites any level the caller set, and changes the caller's object in place.
        logJSON["level"] = "error"
        val logMsg = logJSON.toJSONString()
        writeLogWithParam(logMsg)
    }

    fun writeLogWithLevel(logMsg: String, level: String) {
        val logJSON = JSONObject()
        logJSON["msg"] = logMsg
        logJSON["level"] = level
        val logParam = logJSON.toJSONString()
        writeLogWithParam(logParam)
    }

    fun writeLogWithParam(params: String) {
        // 解析传进来的字符串，判断是否包含有level，如果没有就认为level是info
        var jsonFromString = JSONObject()
        var level: String?
        try {
            // Any Throwable while parsing falls back to info; a "level" key holding JSON null
            // makes getString return null.
            jsonFromString = JSON.parseObject(params)
            // 检查是否存在level键
            if (jsonFromString.containsKey("level")) {
                level = jsonFromString.getString("level")
            } else {
                level = "info"
            }
        } catch (e: Throwable) {
            level = "info"
        }

        Log.d("LoggerModule", "level: $level")

        // 创建logParams
        var logParams = HashMap<String, String>()
        // The original string is sent unchanged, so the level reaches the event only inside that
        // text.
        logParams["params"] = params
        logParams = addCommonParamToMap(logParams)
        Log.d("LoggerModule", "logParams: $logParams")

        if ("error" == level) {
            Logger.event("TSEvent", "default", logParams)
        } else {
            Logger.event("TSEvent", "default", logParams)
        }
    }

    /**
     * Delegates to writeLogWithLevel, so the text becomes the msg field of a new JSON object with
     * level error.
     */
    fun writeErrLog(logMsg: String) {
        writeLogWithLevel(logMsg, "error")
    }
}
