// Stand-in for OtpTextView (in.aabhasjindal.otptextview, not served for this build): a numeric text field holding
// and showing the code, which the user can type and the app can set (setOTP) and read (otp).
package `in`.aabhasjindal.otptextview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.widget.EditText

class OtpTextView : EditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
    }

    val otp: String
        get() = text.toString()

    fun setOTP(otp: String) {
        setText(otp)
    }
}
