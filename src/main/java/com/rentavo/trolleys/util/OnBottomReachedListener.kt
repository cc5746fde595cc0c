/*
 * Single-method callback that hands its implementer an Int position.
 */
package com.rentavo.trolleys.util

interface OnBottomReachedListener {

    fun onBottomReached(position: Int)
}
