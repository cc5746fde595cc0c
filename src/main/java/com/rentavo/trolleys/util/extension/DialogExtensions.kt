/*
 * Builds AlertDialogs through a receiver lambda: the block configures a Builder, which is then
 * created and shown at once. positiveButton and negativeButton drop the DialogInterface argument
 * and hand callers only the button index, with OK and Cancel as default labels.
 */
package com.rentavo.trolleys.util.extension

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Builds the dialog with the block and shows it.
 */
fun Activity.showAlertDialog(dialogBuilder: AlertDialog.Builder.() -> Unit) {
    showAlertDialog(this, dialogBuilder)
}

fun showAlertDialog(context: Context, dialogBuilder: AlertDialog.Builder.() -> Unit) {
    AlertDialog.Builder(context).apply(dialogBuilder).create().show()
}

fun AlertDialog.Builder.positiveButton(text: String = "OK", handleClick: (which: Int) -> Unit = {}) {
    setPositiveButton(text) { _, which -> handleClick(which) }
}

fun AlertDialog.Builder.negativeButton(text: String = "Cancel", handleClick: (which: Int) -> Unit = {}) {
    setNegativeButton(text) { _, which -> handleClick(which) }
}
