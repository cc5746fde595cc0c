/*
 * Shortcuts for screens: a short toast from a Context or a Fragment, and starting an activity
 * whose extras a Bundle lambda fills, optionally finishing the caller right after.
 */
package com.rentavo.trolleys.util.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.Fragment

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Fragment.toast(message: String) {
    // requireContext throws when the fragment is not attached to a context.
    requireContext().toast(message)
}

/**
 * Starts the activity with the extras the block puts into its Bundle.
 */
fun <T> Context.openActivity(activityClass: Class<T>, putExtras: Bundle.() -> Unit = {}) {
    val intent = Intent(this, activityClass)
    // With the default block, an empty Bundle is still attached.
    intent.putExtras(Bundle().apply(putExtras))
    startActivity(intent)
}

fun <T> Activity.openActivityAndFinish(activityClass: Class<T>, putExtras: Bundle.() -> Unit = {}) {
    openActivity(activityClass, putExtras)
    finish()
}
