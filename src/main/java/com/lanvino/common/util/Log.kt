/*
 * Sends verbose and debug messages to Android's log under one fixed tag.
 */
package com.lanvino.common.util

object Log {
    private const val TAG = "Lanvino"

    @JvmStatic
    fun v(message: String) {
        android.util.Log.v(TAG, message)
    }

    @JvmStatic
    fun d(message: String) {
        android.util.Log.d(TAG, message)
    }
}
