/*
 * Exposes debug, info, error and track calls to JavaScript as a TurboModule, resolving each
 * promise with true. Log calls without usable ext go through LoggerManager as a JSON message with
 * a level; the rest become a field map with time, level, session and sequence number plus
 * seed-specific fields copied from the parsed ext, sent straight to Logger.event. Track calls
 * build a separate map whose event id joins the session id and sequence number. One random session
 * id per module instance and one counter shared by both paths tie the events together.
 */
package com.jallevik

import android.util.Log
import com.ant.dt.logger.Logger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import java.util.UUID
import org.json.JSONObject

@ReactModule(name = JallevikModule.NAME)
class JallevikModule(reactContext: ReactApplicationContext) :
    NativeJallevikSpec(reactContext) {

    // 埋点顺序编号
    private var sequenceId: Long = 0

    /**
     * Joins the two with an underscore, e.g. session "abc" and number 7 give "abc_7".
     */
    private fun generateEventId(sequenceId: Long): String {
        return "${sessionId}_$sequenceId"
    }

    /**
     * The getter is synchronized on the module, so concurrent callers each get a distinct value;
     * it increments before returning, so the first value is 1 and every read consumes a number.
     */
    @get:Synchronized
    private val nextSequenceId: Long
        get() = ++sequenceId

    // session_id for TSEvent standard params
    private var sessionId: String = UUID.randomUUID().toString()

    // cached user_id for TSEvent standard params (set via setUserId from JS layer)
    @Volatile
    private var cachedUserId: String = ""

    /**
     * Written once per module instance at warning level, whether or not setUserId is called later.
     */
    init {
        Log.w("Jallevik", "setUserId should be called by the host app to enable user identification")
    }

    companion object {
        const val NAME = "Jallevik"
    }

    private val metricSeedsWithStartTime = setOf(
        "bt_connect",
        "bt_control",
        "cellular_control",
        "first_frame_rendered"
    )

    private fun writeLog(
        seed: String,
        msg: String,
        ext: String?,
        level: String
    ) {
        // Null, blank or exactly "{}" ext skips the structured path, so no sequence number is
        // consumed and the seed is not recorded; only msg and level reach LoggerManager.
        if (ext.isNullOrBlank() || ext == "{}") {
            LoggerManager.getInstance(reactApplicationContext).writeLogWithLevel(msg, level)
            return
        }

        // Malformed ext still proceeds: parsing falls back to an empty object, so the map keeps
        // the raw ext text but gains no seed-specific fields.
        val parsed = parseJsonOrEmpty(ext)
        val allItems = HashMap<String, String>()
        allItems["event_time"] = System.currentTimeMillis().toString()
        allItems["log_level"] = level
        allItems["session_id"] = sessionId
        // Shares the counter with track, so sequence ids of both kinds of event interleave; unlike
        // the track path, no user_id or event_id is added here.
        allItems["sequence_id"] = nextSequenceId.toString()
        allItems["seed"] = seed
        allItems["msg"] = msg
        // None of the keys copied below match a base key, so nothing above is overwritten; seed
        // "bt_connect" with ext {"result":"ok","tuid":5} adds result="ok" and tuid="5".
        allItems["ext"] = ext

        // add fields
        when (seed) {
            "first_frame_rendered" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "durationMs",
            ))
            "bt_connect" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "result", "errorCode", "errorMessage", "tuid"
            ))
            "bt_keyload" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "operation", "durationMs",
            ))
            "bt_control" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "result", "errorCode", "errorMessage", "operation", "tuid", "requestParams", "responseData"
            ))
            "cellular_control" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "result", "errorCode", "errorMessage", "operation", "tuid", "requestParams", "responseData"
            ))
            "api_request" -> putIfPresent(allItems, parsed, listOf(
                "startTime", "result", "traceId", "statusCode", "method", "errorCode", "errorMessage",
                "requestParams", "responseData", "operation"
            ))
        }
        // Seeds not listed in the when still send the base fields, and the seed itself is passed
        // as Logger.event's second argument.
        Logger.event("TSEvent", seed, allItems)
    }

    /**
     * Also returns an empty object for valid JSON that is not an object, such as "[1]", because
     * the JSONObject constructor throws for it.
     */
    private fun parseJsonOrEmpty(ext: String?): JSONObject {
        if (ext.isNullOrBlank()) return JSONObject()
        return try {
            JSONObject(ext)
        } catch (_: Exception) {
            JSONObject()
        }
    }

    private fun putIfPresent(
        out: HashMap<String, String>,
        src: JSONObject,
        keys: List<String>
    ) {
        for (key in keys) {
            // opt gives null for a missing key while JSON null is a separate sentinel, so both are
            // checked; nested objects and arrays are stored as JSON text, numbers in string form,
            // and blank text is dropped.
            val value = src.opt(key)
            if (value != null && value != JSONObject.NULL) {
                val s = value.toString()
                if (s.isNotBlank()) {
                    out[key] = s
                }
            }
        }
    }

    private fun writeTrackLog(
        actionId: String,
        actionName: String
    ) {
        // 标准字段 event_name=track + log_level=info + event_time + actionId + actionName + session_id + user_id + event_id + sequence_id
        val allItems = HashMap<String, String>()
        allItems["event_name"] = "track"
        allItems["event_time"] = System.currentTimeMillis().toString()
        allItems["log_level"] = "info"
        allItems["actionId"] = actionId
        allItems["actionName"] = actionName
        allItems["session_id"] = sessionId
        // Empty until setUserId runs; the volatile field makes a value set on another thread
        // visible here.
        allItems["user_id"] = cachedUserId
        // Read once so event_id and sequence_id carry the same number; reading nextSequenceId
        // twice would advance the counter between them.
        val seqId = nextSequenceId
        allItems["event_id"] = generateEventId(seqId)
        allItems["sequence_id"] = seqId.toString()

        // The event code is prefixed, e.g. actionId "login" becomes "track_login".
        Logger.event("TSEvent", "track_$actionId", allItems)
    }

    override fun getName(): String {
        return NAME
    }

    override fun debug(seed: String, msg: String, ext: String?, promise: Promise) {
        writeLog(seed, msg, ext, "debug")
        promise.resolve(true)
    }

    override fun info(seed: String, msg: String, ext: String?, promise: Promise) {
        writeLog(seed, msg, ext, "info")
        promise.resolve(true)
    }

    override fun error(seed: String, msg: String, ext: String?, promise: Promise) {
        writeLog(seed, msg, ext, "error")
        promise.resolve(true)
    }

    override fun track(actionId: String, actionName: String, promise: Promise) {
        // A blank id or name writes nothing but still resolves true, so JS callers cannot tell a
        // dropped event from a written one.
        if (actionId.isNullOrBlank() || actionName.isNullOrBlank()) {
            promise.resolve(true)
            return
        }
        writeTrackLog(actionId, actionName)
        promise.resolve(true)
    }

    fun setUserId(userId: String?) {
        // Null becomes an empty string, which later track events send as user_id.
        cachedUserId = userId ?: ""
    }
}
