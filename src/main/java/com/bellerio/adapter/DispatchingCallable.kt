/*
 * Executes one of three deferred jobs chosen by kind, casting the three captured values to the
 * types that job needs. Kind 0 passes its values to BleModule.V. Kind 1 loads an encoded image
 * from the staging area or the disk cache, checking for cancellation and interruption. Every other
 * kind builds a BLE scan stream joined with an adapter-state stream. The object keeps no state
 * beyond its four constructor values, so each call builds its result afresh.
 */
package com.bellerio.adapter

import com.facebook.common.references.CloseableReference
import com.polidea.rxandroidble2.scan.ScanFilter
import com.polidea.rxandroidble2.scan.ScanSettings
import java.util.concurrent.Callable
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several deferred tasks; [kind] selects which one and the
 * meaning of the three captured values.
 */
class DispatchingCallable(
    @JvmField val first: Any,
    @JvmField val second: Any,
    @JvmField val third: Any,
    @JvmField val kind: Int,
) : Callable<Any?> {

    /**
     * InterruptedException comes from the image branch when the running thread was interrupted. If
     * kind does not match the captured value types, one of the casts throws a ClassCastException.
     */
    @Throws(InterruptedException::class)
    override fun call(): Any? {
        // Only 0 and 1 are matched explicitly, so any other kind, for example 2 or -1, falls
        // through to the scan branch.
        when (kind) {
            0 -> {
                val emitter = third as j9.o_2
                val subscription = first as s_2
                val result = second as String
                return BleModule.V(subscription, result, emitter)
            }

            1 -> {
                // Look up an image in the staging area, falling back to the disk cache.
                val isCancelled = first as AtomicBoolean
                val diskCache = second as com.facebook.imagepipeline.cache.e
                val cacheKey = third as o2.d_2
                // This check runs before any lookup, so a job cancelled while queued does no cache
                // work and its caller gets a cancellation instead of a result.
                if (isCancelled.get()) {
                    throw CancellationException()
                }
                var encodedImage: h4.g? = diskCache.g_2.c(cacheKey)
                val uriString = cacheKey.a
                if (encodedImage != null) {
                    t2.a_2.q(
                        com.facebook.imagepipeline.cache.e::class.java,
                        "Found image for %s in staging area",
                        uriString
                    )
                } else {
                    t2.a_2.q(
                        com.facebook.imagepipeline.cache.e::class.java,
                        "Did not find image for %s in staging area",
                        uriString
                    )
                    try {
                        // This is reached only on a staging miss. A null buffer, or any exception
                        // thrown while reading or wrapping it, yields null rather than an error.
                        val pooledByteBuffer = diskCache.c(cacheKey)
                        if (pooledByteBuffer == null) {
                            return null
                        }
                        val closeableReference = CloseableReference.of(pooledByteBuffer)
                        try {
                            encodedImage = h4.g(closeableReference)
                        } finally {
                            CloseableReference.closeSafely(closeableReference)
                        }
                    } catch (e: Exception) {
                        return null
                    }
                }
                // Thread.interrupted also clears the interrupt flag. By this point encodedImage
                // came from one of the two non-null paths. It is closed before throwing, so an
                // interrupted job does not hand it back.
                if (Thread.interrupted()) {
                    if (t2.a_2.a.a(2)) {
                        t2.b.b(
                            2,
                            com.facebook.imagepipeline.cache.e::class.java.simpleName,
                            "Host thread was interrupted, decreasing reference count"
                        )
                    }
                    encodedImage!!.close()
                    throw InterruptedException()
                }
                return encodedImage
            }

            else -> {
                // Start a BLE scan and merge it with an error stream for adapter state changes.
                val bleClient = first as j9.n_2
                val scanSettings = second as ScanSettings
                val shouldCheckLocationProviderState = scanSettings.shouldCheckLocationProviderState()
                // This runs with the location-provider flag from the settings before the scan
                // setup is built.
                bleClient.d.a(shouldCheckLocationProviderState)
                val scanFilters = third as Array<ScanFilter>
                // The returned setup supplies both the operation passed to bleClient.a.c and the
                // value handed to .b in the result chain.
                val scanSetup = bleClient.c.a(scanSettings, *scanFilters)
                val scanOperation = scanSetup.a
                val scanResults = bleClient.a.c(scanOperation).p(bleClient.g).b(scanSetup.b).h(bleClient.e)
                val onNext = androidx.constraintlayout.core.state.a_2(21)
                val onError = io.reactivex.internal.functions.d_2.d
                val onComplete = io.reactivex.internal.functions.d_2.c
                io.reactivex.internal.functions.e.b(onError, "onError is null")
                io.reactivex.internal.functions.e.b(onComplete, "onComplete is null")
                // The two null checks above guard the callbacks before they are passed, and
                // onComplete fills both of the last two callback slots.
                val scanStream = io.reactivex.internal.operators.observable.s_2(
                    scanResults,
                    onNext,
                    onError,
                    onComplete,
                    onComplete
                )
                val stateFilter = androidx.constraintlayout.core.state.a_2(22)
                val adapterStates = bleClient.i
                val filteredStates = io.reactivex.internal.operators.observable.q(adapterStates, stateFilter, 3)
                val firstState = io.reactivex.internal.operators.observable.w_2(filteredStates)
                val stateMapper = m_2(4)
                val mappedState = io.reactivex.internal.operators.maybe.f(firstState, stateMapper, 0)
                // A ta.b is unwrapped by calling its a() directly, and any other mapped value is
                // wrapped by maybe.j_2. The result is null-checked before m_2.i joins it with the
                // scan stream.
                val adapterOffStream: io.reactivex.m_2 = if ((mappedState as Any) is ta.b) {
                    ((mappedState as Any) as ta.b).a()
                } else {
                    io.reactivex.internal.operators.maybe.j_2(mappedState)
                }
                io.reactivex.internal.functions.e.b(adapterOffStream, "other is null")
                return io.reactivex.m_2.i(scanStream, adapterOffStream)
            }
        }
    }
}
