/*
 * Packs several unrelated roles into one class: the integer type chosen by a constructor selects
 * the role, and delegate holds the object that role works on. Each method casts delegate to the
 * class it needs, so calling a method meant for another role fails with a ClassCastException. The
 * roles cover reading a scanned barcode, encoding UPC-A, pruning an events table, keeping a flat
 * name/value list, saving sync business settings to SharedPreferences, and turning Bluetooth pairs
 * into JSON for a promise.
 */
package com.mpaas.mobile.rome.syncservice.storage

import android.bluetooth.BluetoothGattDescriptor
import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.graphics.Point
import android.graphics.Rect
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.bellerio.adapter.y
import com.facebook.react.bridge.Promise
import com.google.android.gms.internal.mlkit_vision_barcode.i1_2
import com.google.android.gms.internal.mlkit_vision_barcode.ve
import com.google.android.gms.internal.mlkit_vision_barcode.zzyb
import com.google.zxing.BarcodeFormat
import com.google.zxing.common.BitMatrix
import com.google.zxing.i_2
import com.google.zxing.oned.j_2
import com.mpaas.mobile.rome.syncservice.sync.register.Biz
import com.mrousavy.camera.core.types.VideoCodec
import com.web.library.groups.webviewsdk.photoview.h
import okhttp3.v_2
import okhttp3.x_2
import org.json.JSONArray
import org.json.JSONObject
import java.util.ArrayList
import java.util.EnumMap
import java.util.concurrent.ConcurrentHashMap

class DynamicBizConfigStorage : l5.a_2<Any>, com.google.android.material.button.a_2, i_2, e7.a_2, h, y<Any?>, z1.e,
    bleshadow.dagger.internal.c<Any>, com.facebook.fresco.animation.backend.c, ra.i_2 {

    companion object {
        private const val TAG = "DynamicBizConfigStorage"

        @JvmField
        var instance: DynamicBizConfigStorage? = null
    }

    // Selects which role this instance plays for the shared methods below.
    @JvmField
    val type: Int

    /**
     * Backing object for the current role; its runtime class must match the cast in the called
     * method, e.g. an ArrayList<String> for the name/value methods or SharedPreferences for
     * saveSyncConfig.
     */
    @JvmField
    var delegate: Any? = null

    /**
     * Leaves delegate null, so any method that casts it fails until it is assigned.
     */
    constructor(type: Int, unused: Boolean) {
        this.type = type
    }

    constructor(delegate: Any?, type: Int) {
        this.type = type
        this.delegate = delegate
    }

    constructor(recorder: com.mrousavy.camera.core.utils.a_2, videoCodec: VideoCodec) {
        type = 8
        delegate = recorder
    }

    /**
     * Type 17; b, c and f read their values from this backend.
     */
    constructor(animatedDrawableBackend: com.facebook.imagepipeline.animated.impl.a_2) {
        type = 17
        delegate = animatedDrawableBackend
    }

    constructor(cache: com.facebook.imagepipeline.cache.j_2) {
        type = 2
        delegate = a0.a_2(cache, 1)
    }

    /**
     * Type 16 starts an empty name/value list with room for 20 entries (10 pairs); any other type
     * gets a new j_2(0), which h uses to encode EAN-13.
     */
    constructor(type: Int) {
        this.type = type
        delegate = when (type) {
            16 -> ArrayList<String>(20)
            else -> j_2(0)
        }
    }

    override fun a() {
        (delegate as PayTask).dismissLoading()
    }

    override fun b(): Int {
        return (delegate as com.facebook.imagepipeline.animated.impl.a_2).c.e()
    }

    override fun c(): Int {
        return (delegate as com.facebook.imagepipeline.animated.impl.a_2).c.i()
    }

    // Bounding box of the barcode's corner points.
    override fun d(): Rect? {
        val points: Array<Point>? = (delegate as zzyb).zzo()
        if (points != null) {
            // Starting at opposite extremes lets the first point set all four edges; e.g. points
            // (2,5) and (8,1) give Rect(2,1,8,5). An empty array yields Rect(MAX, MAX, MIN, MIN).
            var right = Int.MIN_VALUE
            var left = Int.MAX_VALUE
            var top = Int.MAX_VALUE
            var bottom = Int.MIN_VALUE
            for (point in points) {
                left = Math.min(left, point.x)
                right = Math.max(right, point.x)
                top = Math.min(top, point.y)
                bottom = Math.max(bottom, point.y)
            }
            return Rect(left, top, right, bottom)
        }
        return null
    }

    override fun e(): String? {
        return (delegate as zzyb).zzm()
    }

    // Deletes stored events older than the configured maximum age.
    override fun execute(): Any {
        val eventStore = delegate as k5.i_2
        // The cutoff is b.a() minus d.d, and rows with timestamp_ms strictly below it are removed;
        // e.g. 10000 minus 3000 deletes everything before 7000.
        val cutoffMillis = eventStore.b.a() - eventStore.d.d
        val database: SQLiteDatabase = eventStore.a()
        // Returning from try still runs endTransaction, which commits only because
        // setTransactionSuccessful came first; an exception from delete skips that call and the
        // delete rolls back. The result is the deleted row count.
        database.beginTransaction()
        try {
            val deleted = database.delete("events", "timestamp_ms < ?", arrayOf(cutoffMillis.toString()))
            database.setTransactionSuccessful()
            return deleted
        } finally {
            database.endTransaction()
        }
    }

    /**
     * Throws when index falls outside the backend's e array.
     */
    override fun f(index: Int): Int {
        return (delegate as com.facebook.imagepipeline.animated.impl.a_2).e[index]
    }

    override fun g(): Int {
        return (delegate as zzyb).zzb()
    }

    override fun get(): Any {
        // Type 14 passes the context's ContentResolver to i1_2.c before returning it.
        when (type) {
            14 -> {
                val contentResolver: ContentResolver =
                    ((delegate as bleshadow.dagger.internal.d_2<*>).a as Context).contentResolver
                i1_2.c(contentResolver)
                return contentResolver
            }
            else -> {
                // BLUETOOTH_CONNECT is only requested from API level 31 on.
                return if (Math.min(Build.VERSION.SDK_INT, (delegate as j9.e).get() as Int) < 31) {
                    arrayOf<Array<String>>()
                } else {
                    arrayOf(arrayOf("android.permission.BLUETOOTH_CONNECT"))
                }
            }
        }
    }

    override fun getFormat(): Int {
        return (delegate as zzyb).zza()
    }

    // Encodes UPC-A as EAN-13 with a leading zero.
    override fun h(contents: String, format: BarcodeFormat, width: Int, height: Int, hints: EnumMap<*, *>?): BitMatrix {
        // Rejecting other formats comes first. Prefixing '0' turns a 12-digit UPC-A string such as
        // 012345678905 into the 13-digit 0012345678905, with width, height and hints passed
        // through.
        if (format != BarcodeFormat.UPC_A) {
            throw IllegalArgumentException("Can only encode UPC-A, but got $format")
        }
        return (delegate as j_2).h("0$contents", BarcodeFormat.EAN_13, width, height, hints)
    }

    override fun j(): Array<Point>? {
        return (delegate as zzyb).zzo()
    }

    fun saveSyncConfig(
        bizIndex: Int?,
        bizName: String?,
        registered: Boolean?,
        principalIdType: Int?,
        needSetNet: Boolean,
        persistSyncKey: Boolean?
    ) {
        // A null index or a principal type other than 1 or 2 is logged, an empty name returns
        // silently, and nothing is stored in any of these cases.
        if (bizIndex == null) {
            ve.b(TAG, "saveSyncConfig: bizIndex is null")
            return
        }
        if (TextUtils.isEmpty(bizName)) {
            return
        }
        if (principalIdType == null || (principalIdType != 1
                && principalIdType != 2)
        ) {
            ve.b(TAG, "saveSyncConfig: illegal principalIdType rule: $principalIdType")
            return
        }

        try {
            // The candidate entity treats null registered and persistSyncKey as false.
            val toSaveBizEntity = v8.a_2()
            toSaveBizEntity.b_3 = bizIndex
            toSaveBizEntity.a = bizName
            toSaveBizEntity.d = registered ?: false
            toSaveBizEntity.f = Biz.BizDimeEnum.getDime(principalIdType)
            toSaveBizEntity.c = needSetNet
            toSaveBizEntity.e = persistSyncKey ?: false

            // A name missing from the registry map is added; a differing entity is updated but
            // keeps the stored index and dimension; an equal one returns without touching
            // preferences. Only the first two cases go on to write the entity's string under
            // bizName.
            var bizEntity = (v8.b.c().a as ConcurrentHashMap<*, *>)[bizName] as v8.a_2?
            if (bizEntity == null) {
                ve.b(TAG, "saveSyncConfig...new biz=$toSaveBizEntity")
                v8.b.c().e(toSaveBizEntity)
            } else if (bizEntity != toSaveBizEntity) {
                toSaveBizEntity.f = bizEntity.f
                toSaveBizEntity.b_3 = bizEntity.b_3
                ve.b(TAG, "saveSyncConfig...modify biz=$toSaveBizEntity")
                v8.b.c().i(toSaveBizEntity)
            } else {
                return
            }

            (delegate as SharedPreferences).edit().putString(bizName, toSaveBizEntity.toString()).commit()
        } catch (e: Exception) {
            // Any failure is logged and reported with code 3018, using the stored user id as
            // principal or i8.a_2.a().d() when that id is empty.
            ve.e(TAG, "saveSyncConfig...error=$e")
            val userId = i8.a_2.a().b as String?
            val principalId = if (TextUtils.isEmpty(userId)) i8.a_2.a().d() else userId
            r8.b.h().k(e.toString(), bizName, principalId, "3018", -1L)
        }
    }

    /**
     * Passes the name to v_2.a and the value to v_2.b before appending; addUnchecked skips both.
     */
    fun add(name: String, value: String) {
        v_2.a(name)
        v_2.b(value, name)
        addUnchecked(name, value)
    }

    // Splits a "name:value" line; a leading ':' belongs to the value of an unnamed entry.
    fun addLine(line: String) {
        // Searching from index 1 skips a leading ':', so ':status:200' splits into ':status' and
        // '200'. The line must be non-empty, since line[0] is read when no colon follows.
        val index = line.indexOf(':', 1)
        if (index != -1) {
            addUnchecked(line.substring(0, index), line.substring(index + 1))
        } else if (line[0] == ':') {
            addUnchecked("", line.substring(1))
        } else {
            addUnchecked("", line)
        }
    }

    /**
     * Names sit at even indexes with their values right after; only the value is trimmed.
     */
    fun addUnchecked(name: String, value: String) {
        @Suppress("UNCHECKED_CAST")
        val namesAndValues = delegate as ArrayList<String>
        namesAndValues.add(name)
        namesAndValues.add(value.trim())
    }

    override fun onSuccess(result: Any?) {
        when (type) {
            // Type 11 ignores result and passes null to the delegate's o.
            11 -> {
                @Suppress("UNCHECKED_CAST")
                (delegate as io.reactivex.internal.operators.single.e<Any?>).o(null)
                return
            }
            else -> {
                // Each item becomes an object with name and id; a put failure skips that item
                // only, and the promise gets the array as a JSON string.
                val list = result as List<*>
                val array = JSONArray()
                for (item in list) {
                    val device = item as com.bellerio.adapter.v_2
                    val entry = JSONObject()
                    try {
                        entry.put("name", device.b)
                        entry.put("id", device.a)
                        array.put(entry)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                array.toString()
                Log.d("AntTest", "getBluetoothPairs onSuccess" + array.toString())
                (delegate as Promise).resolve(array.toString())
                return
            }
        }
    }

    fun build(): x_2 {
        @Suppress("UNCHECKED_CAST")
        val namesAndValues = (delegate as ArrayList<String>).toTypedArray()
        return x_2(namesAndValues)
    }

    // Returns the last value stored for the name, ignoring case.
    fun get(name: String): String? {
        @Suppress("UNCHECKED_CAST")
        val namesAndValues = delegate as ArrayList<String>
        // Scanning back from the last name returns the latest value; e.g. [A,1,a,2] for "a" gives
        // 2. An empty list starts at -2 and returns null.
        for (i in namesAndValues.size - 2 downTo 0 step 2) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                return namesAndValues[i + 1]
            }
        }
        return null
    }

    fun removeAll(name: String) {
        @Suppress("UNCHECKED_CAST")
        val namesAndValues = delegate as ArrayList<String>
        var i = 0
        while (i < namesAndValues.size) {
            if (name.equals(namesAndValues[i], ignoreCase = true)) {
                // Removes the name and its value.
                namesAndValues.removeAt(i)
                namesAndValues.removeAt(i)
                // Subtracting 2 cancels the step below, so the pair shifted into index i is
                // checked as well.
                i -= 2
            }
            i += 2
        }
    }

    override fun test(item: Any?): Boolean {
        // The item must be a q9.b whose a is a BluetoothGattDescriptor; it matches when that
        // equals the delegate descriptor.
        return ((item as q9.b<*>).a as BluetoothGattDescriptor).equals(delegate as BluetoothGattDescriptor)
    }
}
