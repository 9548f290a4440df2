/*
 * Reads device and system facts as short strings, and doubles as a callback that many interfaces
 * share, where the interface method called decides the behaviour. For get() and toString(), the
 * kind code passed at construction also matters. The companion's readers query storage, settings,
 * audio, /proc/cpuinfo, locale, time zone, boot time, network, lock screen and battery. They catch
 * Throwable and fall back to defaults such as "", "0", "0:0" or null, but isPermissionDenied has
 * no such guard. Most instance methods cast the target field to the type their interface call
 * expects, so a target of another type makes that call throw ClassCastException.
 */
package app.device

import android.app.KeyguardManager
import android.bluetooth.BluetoothManager
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.BaseBundle
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings
import android.util.Log
import bleshadow.dagger.internal.c
import com.alipay.alipaysecuritysdk.common.model.InitResultListener
import com.alipay.alipaysecuritysdk.common.model.TokenResult
import com.alipay.alipaysecuritysdk.modules.x.ah
import com.alipay.sdk.app.AuthTask
import com.bellerio.BelleRioModule
import com.bellerio.Event
import com.bellerio.adapter.x_2
import com.bellerio.adapter.y
import com.facebook.common.references.CloseableReference
import com.facebook.imagepipeline.cache.j_2
import com.facebook.imagepipeline.producers.f0_2
import com.facebook.imagepipeline.producers.y0_2
import com.facebook.react.bridge.Promise
import com.google.android.gms.common.api.internal.h
import com.google.android.gms.internal.mlkit_common.n_2
import com.google.android.gms.internal.mlkit_vision_barcode.i1_2
import com.google.android.gms.internal.mlkit_vision_barcode.tc
import com.google.android.gms.internal.mlkit_vision_barcode.tg
import com.google.android.gms.internal.mlkit_vision_barcode.zzra
import com.google.android.gms.internal.mlkit_vision_barcode.zzrb
import com.google.mlkit.common.internal.MlKitComponentDiscoveryService
import com.web.library.groups.webviewsdk.core.f
import h4.g
import io.reactivex.internal.operators.observable.j0_2
import io.reactivex.internal.operators.observable.k_2
import io.reactivex.internal.operators.observable.p0_2
import io.reactivex.internal.operators.observable.z0_2
import io.reactivex.q
import j4.r_2
import j4.t_2
import j9.o_2
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.Collections
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject
import ra.i_2
import y9.p_2
import z1.e

// Shared callback class; kind selects what get() and toString() do.
class DeviceInfo2(
    @JvmField var target: Any?,
    @JvmField val kind: Int,
) : InitResultListener,
    com.facebook.common.references.a_2,
    f0_2,
    h,
    f,
    tg,
    x_2,
    y,
    e,
    c,
    q,
    i_2 {
    /**
     * The no-target form uses kind 20, which none of the branches in get() or toString() matches,
     * so it takes their default paths.
     */
    constructor() : this(null, 20)

    /**
     * Uses kind 22 and clears the owner's y flag at construction, before this object is handed
     * anywhere.
     */
    constructor(owner: p_2) : this(owner, 22) {
        owner.y = false
    }

    /**
     * Stores the context as the target under kind 6; the registrar argument is not kept, and k()
     * later reads the context back from the target.
     */
    constructor(target: Context, registrar: com.google.firebase.components.m_2) : this(target, 6) {
    }

    /**
     * Stateless helpers; each one reads the system fresh on every call and keeps nothing between
     * calls.
     */
    companion object {

        /**
         * Shared kind-20 instance with a null target, so any method that needs a real target fails
         * on it.
         */
        @JvmField
        val instance = DeviceInfo2()

        /**
         * Returns true for anything other than PERMISSION_GRANTED, so a permission that is unknown
         * to the package also counts as denied; getNetworkType depends on this.
         */
        @JvmStatic
        fun isPermissionDenied(ctx: Context, permission: String): Boolean {
            return  ctx.packageManager.checkPermission(permission, ctx.packageName) != PackageManager.PERMISSION_GRANTED
        }

        @JvmStatic
        fun getDataDirFreeSpace(): String {
            // Free bytes are the block size times the available block count, both widened to Long
            // before multiplying so large volumes do not overflow Int; for example, 4096 ×
            // 1,000,000 gives 4,096,000,000.
            return try {
                val s = Environment.getDataDirectory().path
                val file1 = StatFs(s)
                file1.blockSize.toLong() * file1.availableBlocks.toLong()
            } catch (ignored: Throwable) {
                // Any failure, such as a missing path or a SecurityException, collapses to 0 bytes
                // before the value goes to the formatting call.
                0L
            }.let { androidx.camera.core.processing.util.a_2.l("", it) }
        }


        @JvmStatic
        fun getSdCardFreeSpace(): String {
            // Same computation as getDataDirFreeSpace, but on the fixed path /sdcard; if that path
            // cannot be read, the result falls back to 0.
            return try {
                val statFs = StatFs("/sdcard")
                statFs.blockSize.toLong() * statFs.availableBlocks.toLong()
            } catch (ignored: Throwable) {
                0L
            }.let { androidx.camera.core.processing.util.a_2.l("", it) }
        }


        @JvmStatic
        fun getAirplaneMode(ctx: Context): String {
            // Uses 0 as the default when the setting is absent, so only a stored value of exactly
            // 1 gives "1"; any other value, or a failure, gives "0".
            return try {
                Settings.System.getInt(ctx.contentResolver, "airplane_mode_on", 0)
            } catch (ignored: Throwable) {
                0
            }.let { if (it == 1) "1" else "0" }
        }


        @JvmStatic
        fun getAudioVolumes(ctx: Context): String {
            // Returns a JSON object as a string; if the audio service cannot be obtained, it is
            // "{}", and if a later call throws, the keys already put remain.
            return JSONObject().apply {
                try {
                    val audioManager = ctx.getSystemService("audio") as AudioManager
                    // 1 when the ringer is silent
                    val silent = if (audioManager.ringerMode == 0) 1 else 0
                    // Stream indices 0 to 4 are the platform's voice-call, system, ring, music and
                    // alarm streams, matching the keys put below.
                    val callVolume = audioManager.getStreamVolume(0)
                    val systemVolume = audioManager.getStreamVolume(1)
                    val ringVolume = audioManager.getStreamVolume(2)
                    val musicVolume = audioManager.getStreamVolume(3)
                    val alarmVolume = audioManager.getStreamVolume(4)
                    // Each value is stored as a string, not a number, by prefixing "", so a volume
                    // of 7 becomes "7".
                    put("ringermode", "" + silent)
                    put("call", "" + callVolume)
                    put("system", "" + systemVolume)
                    put("ring", "" + ringVolume)
                    put("music", "" + musicVolume)
                    put("alarm", "" + alarmVolume)
                } catch (ignored: Throwable) {
                }
            }.toString()
        }

        // Value of the first line of /proc/cpuinfo
        @JvmStatic
        fun getCpuInfo(): String {
            // Only the first line is read. For "processor\t: 0", splitting on a colon plus
            // whitespace with a limit of 2 gives ["processor\t", "0"], so the result is "0".
            return try {
                FileReader("/proc/cpuinfo").let { fileReader ->
                    BufferedReader(fileReader).let { bufferedReader ->
                        try {
                            // If the line has no colon followed by whitespace, the split yields
                            // one element and takeIf gives null, which becomes "". If the file is
                            // empty, readLine returns null and the call throws, which also ends in
                            // "".
                            bufferedReader.readLine().split(Regex(":\\s+"), 2)
                                .takeIf { it.size > 1 }
                                ?.get(1)
                            } finally {
                                // Both readers are closed in nested finally blocks so that a
                                // failure while closing one still lets the other close; errors
                                // from closing are ignored.
                                try {
                                    fileReader.close()
                                } catch (ignored: Throwable) {
                                } finally {
                                    try {
                                        bufferedReader.close()
                                    } catch (ignored: Throwable) {
                                    }
                                }
                            }
                    }
                }
            } catch (ignored: Throwable) {
                ""
            } ?: ""
        }

        @JvmStatic
        fun getLocale(): String {
            // Gives the default locale's string form, for example "en_US", or "" if the call
            // fails.
            return try {
                Locale.getDefault().toString()
            } catch (ignored: Throwable) {
                null
            } ?: ""
        }

        @JvmStatic
        fun getTimeZoneName(): String {
            // Asks for the short display name (style 0) of the default zone without daylight
            // saving, so the name is the same in summer and winter.
            return try {
                TimeZone.getDefault().getDisplayName(false, 0)
            } catch (ignored: Throwable) {
                null
            } ?: ""
        }

        // Boot time rounded down to whole seconds
        @JvmStatic
        fun getBootTimeMillis(): String {
            // Boot time is the wall clock minus the time since boot, with milliseconds dropped.
            // For example, a difference of 5,432,789 ms becomes "5432000".
            return try {
                (System.currentTimeMillis() - SystemClock.elapsedRealtime()).let { "" + (it - it % 1000L) }
            } catch (ignored: Throwable) {
                ""
            }
        }


        @JvmStatic
        fun getNetworkType(ctx: Context): String? {
            // Without the permission the result is "", which callers can tell apart from the null
            // returned for other non-answers.
            if (isPermissionDenied(ctx, "android.permission.ACCESS_NETWORK_STATE")) {
                return ""
            }
            return try {
                val connectivityManager =  ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                // A null active network, meaning no connection, gives null through the safe call.
                connectivityManager.activeNetworkInfo?.let {
                    // Type 1 is Wi-Fi and type 0 is mobile; any other transport gives null.
                    if (it.type == 1) {
                        "WIFI"
                    } else if (it.type == 0) {
                        // Mobile subtypes are the telephony network-type codes: 13 is LTE and
                        // becomes "4G", the listed older codes become "2G" or "3G", and any other
                        // code, including newer ones, becomes "UNKNOW".
                        when (it.subtype) {
                            4, 7, 11, 1, 2 -> {
                                "2G"
                            }
                            13 -> {
                                "4G"
                            }
                            3, 5, 6, 8, 9, 10, 12, 14, 15 -> {
                                "3G"
                            }
                            else -> {
                                "UNKNOW"
                            }
                        }
                    } else null
                }
            } catch (ignored: Throwable) {
                // A failure to get the service or the network info gives null, the same as having
                // no connection.
                null
            }
        }

        // "1:<latest change of a lock key file>" when a secure lock is set, else "0:0"
        @JvmStatic
        fun getLockScreenState(ctx: Context): String {
            // Returns "" on failure, "0:0" when the keyguard is not secure, and otherwise "1:"
            // followed by the largest last-modified time among the listed key files.
            return try {
                (ctx.getSystemService("keyguard") as KeyguardManager).takeIf {
                    it.isKeyguardSecure
                }?.let {
                    // latest starts at 0 and lastModified returns 0 for missing files, so if none
                    // of the files exist or can be read, the result is "1:0".
                    var latest: Long = 0L
                    arrayOf("/data/system/password.key","/data/system/gesture.key","/data/system/gatekeeper.password.key","/data/system/gatekeeper.gesture.key","/data/system/gatekeeper.pattern.key").forEach {
                        // A per-file failure gives -1, which can never beat the starting 0, so one
                        // unreadable file does not affect the others.
                        val file1 = try {
                            File(it).lastModified()
                        } catch (ignored: Throwable) {
                            -1L
                        }
                        latest = maxOf(file1, latest)
                    }
                    "1:$latest"
                } ?: "0:0"
            } catch (ignored: Throwable) {
                ""
            }
        }

        // "<charging 1/0>:<level>"
        @JvmStatic
        fun getBatteryState(ctx: Context): String {
            // Registering with a null receiver returns the last sticky battery intent without
            // keeping any receiver registered; if there is no such intent, the !! throws and the
            // result is "".
            return try {
                IntentFilter("android.intent.action.BATTERY_CHANGED").let { intentFilter ->
                    if (Build.VERSION.SDK_INT >= 33) {
                        kotlin.io.path.i_2.b(
                            ctx,
                            intentFilter
                        )
                    } else {
                        ctx.registerReceiver(null, intentFilter)
                    }!!.let { intent ->
                        val level = intent.getIntExtra("level", -1)
                        // Status 2 (charging) or 5 (full) counts as charging. For example, status
                        // 2 with level 80 gives "1:80"; a missing level gives "…:-1".
                        val status = intent.getIntExtra("status", -1)
                        (if (status == 2 || status == 5) "1" else "0") + ":" + level
                    }
                }
            } catch (ignored: Throwable) {
                ""
            }
        }
    }
    /**
     * Casts the target to AuthTask (null allowed) and passes it to the static call.
     */
    override fun a() {
        val authTask = this.target as AuthTask?
        AuthTask.a(authTask)
    }

    /**
     * Transcodes an encoded image for the resize-and-rotate step. A null image passes the status
     * and a null result on to the consumer. Otherwise the step tells the listener it has started,
     * transcodes into a pooled output stream, wraps the bytes in a new encoded image, and reports
     * success or failure. The output stream is closed in every case.
     */
    override fun b(image: g?, i: Int) {
        var status = i
        var map: Map<String, String>? = null
        val job = this.target as y0_2
        if (image != null) {
            val transcoderFactory = job.d
            image.l()
            val transcoder = transcoderFactory.createImageTranscoder(image.b_3, job.c_3)
            val consumer = job.b_3
            val producerContext = job.e
            val contextImpl = producerContext as com.facebook.imagepipeline.producers.e
            contextImpl.c.d(producerContext, "ResizeAndRotateProducer")
            val request = contextImpl.a
            val pool = job.h.b.b as r_2
            // Allocates the output stream from the pool, using the pool's first configured size.
            val outputStream = t_2(pool, pool.j[0])
            try {
                val rotationOptions = request.rotationOptions
                val resizeOptions = request.resizeOptions
                image.l()
                val colorSpace = image.j
                val result = transcoder.b(image, outputStream, rotationOptions, resizeOptions, colorSpace)
                val transcodeStatus = result.b
                // Result code 2 is turned into an exception so that the catch block below handles
                // listener notification and the failure report in one place.
                if (transcodeStatus == 2) {
                    throw RuntimeException("Error while transcoding the image")
                }
                // The extra-info map is built before the output is wrapped, so the failure
                // callback below can still receive it; if the failure happens earlier, it receives
                // null.
                map = job.m(image, request.resizeOptions, result, transcoder.identifier)
                val reference = CloseableReference.of(outputStream.b())
                try {
                    val transcodedImage = h4.g(reference)
                    transcodedImage.b_3 = v3.b.a
                    try {
                        transcodedImage.h()
                        contextImpl.c.i(producerContext, "ResizeAndRotateProducer", map)
                        // Any result code other than 1 sets bit 0x10 in the status passed to the
                        // consumer, alongside the incoming flags.
                        if (transcodeStatus != 1) {
                            status = status or 0x10
                        }
                        (consumer as com.facebook.imagepipeline.producers.c).g(status, transcodedImage)
                    } finally {
                        // The new image and its reference are released in finally blocks after
                        // delivery, so the consumer must take its own reference if it needs the
                        // image longer.
                        h4.g.b(transcodedImage)
                    }
                } finally {
                    CloseableReference.closeSafely(reference)
                }
            } catch (failure: Exception) {
                // The listener is always told about the failure, but the consumer is only given
                // the exception when the static check on the status passes.
                contextImpl.c.k(producerContext, "ResizeAndRotateProducer", failure, map)
                if (com.facebook.imagepipeline.producers.c.a(status)) {
                    (consumer as com.facebook.imagepipeline.producers.c).e(failure)
                }
            } finally {
                outputStream.close()
            }
        } else {
            (job.b_3 as com.facebook.imagepipeline.producers.c).g(status, null)
        }
    }


    /**
     * Reports a reference that was finalized without being closed. The log line carries the
     * identity hashes of this object and the reference, the class name of the held value or
     * "<value is null>", and the stack trace when one is given.
     */
    override fun c(reference: com.facebook.common.references.c<Any>, e1: Throwable?) {
        // The cast's only effect is to throw ClassCastException when the target has another type.
        this.target as j_2
        val o = reference.b()
        val typeName: String = o?.javaClass?.name ?: "<value is null>"

        t2.a_2.y(
            "Fresco",
            "Finalized without closing: %x %x (type = %s).\nStack:\n%s",
            System.identityHashCode(this),
            System.identityHashCode(reference),
            typeName,
            if (e1 != null) Log.getStackTraceString(e1) else ""
        )
    }

    /**
     * Has no effect beyond the same type check on the target.
     */
    override fun f() {
        this.target as j_2
    }

    override fun g(upstream: io.reactivex.m_2): io.reactivex.m_2 {
        // Wraps the upstream in a new operator whose function object is built from this instance
        // with code 5; nothing from the target is used here.
        return p0_2(upstream, com.polidea.rxandroidble2.internal.operations.g(this, 5), 0)
    }


    /**
     * Kind 13 returns the system BluetoothManager, kind 14 builds a reactive source, and every
     * other kind falls through to the default at the bottom.
     */
    override fun get(): Any? {
        when (this.kind) {
            13 -> {
                // The context is read from the target's a field, and the manager may be null on
                // devices without the Bluetooth service.
                val bluetoothManager = ((this.target as bleshadow.dagger.internal.d_2).a as Context)
                    .getSystemService("bluetooth") as BluetoothManager?
                i1_2.c(bluetoothManager)
                return bluetoothManager
            }
            // The dependency comes from the target provider. On API 23 and above, a chain is built
            // from it; below that, a constant source built from true is returned.
            14 -> {
                return ((this.target as q9.j_2).get() as q9.m_2).let { dependency ->
                    if (Build.VERSION.SDK_INT >= 23) {
                        z6.d_2(dependency, 18).let { checker ->
                            k_2(checker, 0).let { source ->
                                val identity = io.reactivex.internal.functions.d_2.a
                                // Applies operator i_2 with argument 1 to the upstream source, and
                                // the result feeds the scheduled stage below.
                                val lastElem = io.reactivex.internal.operators.observable.i_2(source, 1)
                                // The scheduler is checked against null with the message
                                // "scheduler is null" before it is used for both subscription and
                                // observation.
                                io.reactivex.schedulers.f.c.also {
                                    io.reactivex.internal.functions.e.b(it, "scheduler is null")
                                }.let { scheduler ->
                                    z0_2(lastElem, scheduler).p(scheduler)
                                }
                            }
                        }
                    } else {
                        j0_2.a.j(true)
                    }
                }
            }
        }
        // The default path gets the target's value, casts it to o_2, and returns a new n9.m_2
        // built without it.
        return ((this.target as bleshadow.dagger.internal.a_2).get() as o_2).let {
            n9.m_2()
        }
    }

    // Registrar class names declared in the ML Kit discovery service's metadata
    fun k(): ArrayList<Any> {
        // Looks up the discovery service's metadata and turns each matching registrar name into an
        // n_2 entry with code 6. Any failure at lookup time logs a warning and produces an empty
        // list.
        val list = ArrayList<Any>()
        val context = this.target as Context
        var metadata: BaseBundle? = null
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                // Flag 128 asks for the service's metadata bundle, which is the only field read
                // from the result.
                val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                    ComponentName(context, MlKitComponentDiscoveryService::class.java), 128
                )
                if (serviceInfo == null) {
                    Log.w(
                        "ComponentDiscovery",
                        MlKitComponentDiscoveryService::class.java.toString() + " has no service info."
                    )
                } else {
                    metadata = serviceInfo.metaData
                }
            }
        } catch (notFound: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val registrars: List<String>
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            registrars = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            registrars = found
            // A key counts only if its value is exactly the registrar interface name and the key
            // has the component prefix. The prefix "com.google.firebase.components:" is 31
            // characters long, so substring(31) keeps just the class name.
            for (key in metadata.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metadata.get(key)
                    && key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring(31))
                }
            }
        }
        for (name in registrars) {
            list.add(n_2(name, 6))
        }
        return list
    }

    /**
     * Clears the holder's flag and reads the listener key in one synchronized block, so both
     * happen under the holder's lock. The removal call with code 2441 is made outside the lock,
     * and only when a key exists.
     */
    override fun l(listener: com.google.android.gms.location.a_2): Unit {
        val holder = (target as com.google.android.gms.internal.location.i_2).b

        val listenerKey = synchronized(holder) {
            holder.b = false
            (holder.c as com.google.android.gms.common.api.internal.i_2).c
        }
        if (listenerKey != null) {
            (holder.d as com.google.android.gms.internal.location.c).b(listenerKey, 2441)
        }
    }

    /**
     * Returns at once when the target is null. Otherwise success must be non-null, or the !!
     * throws; on success the token is read and nothing more is done, and on failure the message is
     * logged under the "SEC_SDK-apdid" tag.
     */
    override fun onResult(success: Boolean?, result: TokenResult?, message: String?) {
        val initTask = this.target as a7.b?
        initTask?:return
        if (success!!) {
            val apdidToken = result!!.apdidToken
            return
        }
        ah.a("SEC_SDK-apdid", "init apdid failed $message")
    }
        /**
         * Resolves the promise with the string "true" whatever result is passed; the result only
         * goes into the debug log.
         */
        override fun onSuccess(result: Any?) {
        Log.d("AntTest", "makeBluetoothUnPair onSuccess" + (result as Boolean?));
        (target as Promise).resolve("true");
    }

    /**
     * Matches when the candidate's UUID equals the target UUID. A null target never matches, and a
     * candidate whose a field is null makes the non-null cast throw.
     */
    override fun test(candidate: Any?) :Boolean
    {
        var equals = ((candidate as q9.b).a as UUID).equals(target as UUID?);
        return equals;
    }

    /**
     * Only kind 15 gives the log-options text, with the target read as the log level; every other
     * field in the text is fixed as null.
     */
    override fun toString(): String {
        return when (this.kind) {
            15 -> {
                "LogOptions{logLevel=" + (this.target as Int?) + ", macAddressLogSetting=null, uuidLogSetting=null, shouldLogAttributeValues=null, shouldLogScannedPeripherals=null, logger=null}"
            }
            else ->  super.toString()
        }
    }

    /**
     * Chooses the thick or thin model type from the static check. It then attaches the target, as
     * the model info, through a holder wrapped in tc, and builds the result from the builder with
     * code 0.
     */
    override fun zza(): com.facebook.imagepipeline.cache.f {
        val builder = g1.b(0)
        if (f7.a_2.c()) {
            builder.c = zzra.TYPE_THICK
        } else {
            builder.c = zzra.TYPE_THIN
        }
        val holder = com.mpaas.mobile.rome.syncservice.c.g(5, false)
        holder.b_3 = this.target as zzrb?
        builder.e = tc(holder)


        return com.facebook.imagepipeline.cache.f(builder, 0)

    }

    /**
     * The argument is cast to Int?, which fails for non-integer values, and the value is not used
     * afterwards. The restore-state event is then sent to the target module with no payload.
     */
    override fun a(o: Any?) {
        val state = o as Int?
        val event1 = Event.RestoreStateEvent;
        BelleRioModule.g(target as BelleRioModule?, event1, null)
    }
}
