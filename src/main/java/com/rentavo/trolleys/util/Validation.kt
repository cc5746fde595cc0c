/*
 * Two stateless form helpers. isEmailValid matches the whole string against the platform's
 * Patterns.EMAIL_ADDRESS. TansformPassword takes a field's touch events and flips the field
 * between masked and plain text.
 */
package com.rentavo.trolleys.util

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Patterns
import android.view.MotionEvent
import android.widget.EditText

object Validation {

    fun isEmailValid(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    /**
     * A tap released on the field's right-hand drawable shows the password, or hides it again.
     */
    fun TansformPassword(event: MotionEvent?, editText: EditText) {
        // A null event also returns here, since null never equals ACTION_UP.
        if (event?.action != MotionEvent.ACTION_UP) return
        val drawable = editText.compoundDrawables[DRAWABLE_RIGHT] ?: return
        // The hit zone is the drawable's width, measured inward from the right padding. With width
        // 1000, paddingRight 40 and a 60 px icon, taps at x 900 or more toggle.
        if (event.x >= editText.width - editText.paddingRight - drawable.bounds.width()) {
            editText.transformationMethod =
                if (editText.transformationMethod is PasswordTransformationMethod)
                    HideReturnsTransformationMethod.getInstance()
                else PasswordTransformationMethod.getInstance()
            editText.setSelection(editText.text.length)
        }
    }
}
