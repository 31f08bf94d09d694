/*
 * Watches one OTP field by its position: after each edit it lets the fragment try a clipboard
 * paste, otherwise moves focus forward or back, then refreshes the verify button.
 */
package wysa.app.research.ui.otp_verification

import android.text.Editable
import app.watchers.InputWatcher

class OtpTextWatcher(private val position: Int, private val fragment: OtpVerificationFragment) : InputWatcher(position, null, null) {
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(editable: Editable?) {
        if (fragment.pasteOtpFromClipboard())
            fragment.updateVerifyButton()
        else {
            val nextDigit = position.plus(1)
            val prevDigit = position.minus(1)
            // Exactly one trimmed character means a digit was entered; anything else, such as an
            // emptied field, steps focus back.
            if (editable.toString().trim().length == 1)
                fragment.focusNextField(nextDigit)
            else {
                fragment.focusPreviousField(prevDigit)
            }

            fragment.updateVerifyButton()

        }
    }
}
