/*
 * Maps an index fixed at construction to one operation, so a single KeyFunction type can stand for
 * fifteen different one-argument calls chosen by number.
 */
package com.ant.dt.bluetooth

import android.view.View

import androidx.camera.core.MeteringPoint

import com.facebook.react.ReactHost
import com.facebook.react.common.mapbuffer.MapBuffer
import com.facebook.react.common.mapbuffer.ReadableMapBuffer
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactHostDelegate
import com.facebook.react.internal.featureflags.ReactNativeFeatureFlagsLocalAccessor
import com.taltevan.common.DTEventEmitterManager
import com.swmansion.rnscreens.ScreenFragment
import com.swmansion.rnscreens.f0_2
import com.swmansion.rnscreens.p0_2

import db.KeyFunction

import kotlin.coroutines.g

import kotlinx.coroutines.u_2

class SwitchFunction(@JvmField val index: Int) : KeyFunction {
    override fun invoke(arg: Any?): Any? {
        // Each branch casts arg to the type its call expects, so a null or mismatched argument
        // throws. Index 9 ignores arg and returns 0.0f, and any index outside 0 to 13 treats arg
        // as a View and returns its id.
        return when (index) {
            0 -> BleManager.formatByteHex(arg as Byte)
            1 -> ReactHost.a(arg as Boolean)
            2 -> ReadableMapBuffer.b(arg as MapBuffer.Entry)
            3 -> DefaultReactHost.a(arg as Exception)
            4 -> DefaultReactHost.b(arg as Exception)
            5 -> DefaultReactHostDelegate.a(arg as Exception)
            // A point at x 0.5 and y 0.25 yields the string "(0.5, 0.25)".
            6 -> (arg as MeteringPoint).let { point ->
                "(${point.x}, ${point.y})"
            }

            7 -> (arg as f0_2).let { fragment ->
                (fragment as ScreenFragment).j().d()
            }

            8 -> (arg as f0_2).let { fragment -> fragment as p0_2 }
            9 -> 0.0f
            10 -> DTEventEmitterManager.emitEvent(arg as String)
            11 -> arg as g as? u_2
            12 -> ReactNativeFeatureFlagsLocalAccessor.b(arg as String)
            13 -> ReactNativeFeatureFlagsLocalAccessor.a(arg as String)
            else -> (arg as View).id
        }
    }
}
