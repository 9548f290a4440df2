/*
 * Settles the pending picker promise with a dismissedAction result when the dialog closes, but
 * only if the promise is not yet settled and the React instance is active.
 */
package com.reactcommunity.rndatetimepicker

import android.content.DialogInterface
import com.facebook.react.bridge.WritableNativeMap

class DismissListener(@JvmField val holder: PickerState) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        if (!holder.dismissed && holder.reactContext!!.hasActiveReactInstance()) {
            val result = WritableNativeMap()
            result.putString("action", "dismissedAction")
            holder.promise.resolve(result)
            // The flag keeps a later dismiss from resolving the same promise again.
            holder.dismissed = true
        }
    }
}
