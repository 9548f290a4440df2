/*
 * Payment outcome: code 0 means success, 1 means user cancel, -1 means failure.
 */
package com.teldatec.pay

data class PayResult(
  val code: Int,
  val message: String
)
