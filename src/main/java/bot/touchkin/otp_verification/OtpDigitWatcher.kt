/*
 * Handles edits in one code-digit field. A paste from the clipboard is handled first; otherwise
 * focus moves forward when the field holds one character and back when it holds none or several.
 * The verify button look is refreshed after every change.
 */
package bot.touchkin.otp_verification

import android.text.Editable

import app.watchers.InputWatcher

class OtpDigitWatcher(
        productSuggestionsTextWatcher: Int,
        private val fragment: OtpValidationFragment
) : InputWatcher(productSuggestionsTextWatcher, null, null) {
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            // The fragment's setText calls fire these watchers too, so a paste skips focus moves
            // and leaves focus where the paste placed it.
            if (fragment.pasteOtpFromClipboard()) {
                fragment.updateVerifyButton()
                return
            }
            // position comes from InputWatcher, which receives the child index given by
            // addOtpTextWatchers.
            val nextPosition = position + 1
            val previousPosition = position - 1
            if ("$s".trim().length == 1) {
                fragment.focusNextField(nextPosition)
            } else {
                fragment.focusPreviousField(previousPosition)
            }
            fragment.updateVerifyButton()
    }
}
