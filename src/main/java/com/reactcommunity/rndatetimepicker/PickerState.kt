/*
 * Holds one date picker request: its arguments, the promise to settle, the React context, a
 * single-date selection model, the picker once created, and a dismissed flag that DismissListener
 * checks and sets so the promise is resolved once.
 */
package com.reactcommunity.rndatetimepicker

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.google.android.material.datepicker.SingleDateSelector
import com.google.android.material.datepicker.a0_2
import com.google.android.material.datepicker.z_2

class PickerState(
  @JvmField val args: Bundle?,
  @JvmField val promise: Promise,
  fragmentManager: FragmentManager,
  @JvmField val reactContext: ReactApplicationContext?
) {
  @JvmField val dateSelection: z_2 = z_2(SingleDateSelector())
  @JvmField var datePicker: a0_2? = null
  @JvmField var dismissed = false
}
