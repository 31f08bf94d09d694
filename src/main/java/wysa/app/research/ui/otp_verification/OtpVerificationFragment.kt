/*
 * Drives a one-time-code screen: it reads a MobileNumberModel from the arguments, fades in the
 * views and attaches an OtpTextWatcher to every EditText in the digit row, which calls back into
 * the paste, focus and verify-button helpers. collectOtp rebuilds otpCode and otpValue from the
 * row on every call, so the button style and the verify click both read the current input.
 * Resending goes through the activity-scoped OtpViewModel, whose LiveData result restarts a
 * countdown that blocks further resends until the model's expiryTime. Verification passes otpValue
 * to OtpVerifier, and a non-null UserModel hands off to OtpBaseActivity for navigation.
 */
package wysa.app.research.ui.otp_verification

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.model.UserModel
import bot.touchkin.resetapi.ApiResponse
import bot.touchkin.utils.AppUtils
import bot.wysa.research.R
import app.databinding.image.ImageBindingAdapter
import app.databinding.OtpLoaderBaseBinding
import api.ApiClient
import org.joda.time.DateTime
import verification.OtpVerifier
import java.util.Locale
import java.util.concurrent.TimeUnit

/*
 * OTP Verification Fragment
 *
 * Lets the user enter a 6-digit OTP and verifies it.
 */
class OtpVerificationFragment : Fragment() {

    /* ---------------- Internal state ---------------- */

    private var isPasting = false
    /**
     * True while the countdown to expiryTime runs; the resend click listener does nothing while it
     * is set.
     */
    var isResendDisabled = false

    // Parsed OTP value
    private var otpValue: Long = 0L

    // Raw OTP string collected from inputs
    private var otpCode: String = ""

    /* ---------------- Bindings & state ---------------- */

    private lateinit var fragmentBinding: OtpLoaderBaseBinding
    /**
     * Set from the arguments in onViewCreated and replaced by the model a successful resend
     * returns, whose expiryTime drives startResendTimer.
     */
    private lateinit var mobileNumberModel: MobileNumberModel
    /**
     * Obtained through the activity's ViewModelProvider, so it is shared with other fragments of
     * that activity rather than tied to this fragment.
     */
    private lateinit var viewModel: OtpViewModel

    /* -------------------------------------------------------------- */
    /* Lifecycle                                                      */
    /* -------------------------------------------------------------- */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Track analytics for this entry point
        ChatApplication.logEventName("MO_SCREEN_OPENED")

        // Retrieve the binding object via databinding class
        fragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_otp_verification,
            container,
            false
        )

        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Get argument and verify that it is not null
        val model = arguments?.get(KEY_MOBILE) as MobileNumberModel
        mobileNumberModel = model
        // Setup runs only while attached to an activity, since the view model and the clipboard
        // both come from it; setupViews needs mobileNumberModel and viewModel, so it comes after
        // both.
        activity?.let {
            viewModel = ViewModelProvider(it).get(OtpViewModel::class.java)
            // Clear previous clipboard so paste watcher won't trigger accidentally
            clearClipboard()

            setupViews()
        }
    }

    /* -------------------------------------------------------------- */
    /* Setup                                                          */
    /* -------------------------------------------------------------- */

    private fun setupViews() {
        fragmentBinding.subTitle.text = mobileNumberModel.getSubtitleText(mobileNumberModel.mobileNumber)
        val items = arrayOf<View>(
            fragmentBinding.title,
            fragmentBinding.subTitle,
            fragmentBinding.otpContainerRow1,
            fragmentBinding.resendBtn,
            fragmentBinding.verifyCta
        )
        AppUtils.fadeInViews(*items)

        // Styling before any watcher exists gives the initial look, disabled when the fields start
        // empty.
        updateVerifyButton()
        attachTextWatchers()
        observeResendOtp()
        startResendTimer()

        // Button: Verify
        fragmentBinding.verifyCta.setOnClickListener { v ->
            if (collectOtp()) {
                // The collectOtp check has just refreshed otpValue; digits 0,1,2,3,4,5 give
                // otpCode "012345" and otpValue 12345.
                verifyOtp(otpValue)
            } else {
                Toast.makeText(context, "Please enter the correct code.", Toast.LENGTH_SHORT).show()
            }
        }
        // Button: Resend
        fragmentBinding.resendBtn.setOnClickListener { v ->
            if (!isResendDisabled) {
                // The result arrives through the LiveData observed in observeResendOtp.
                viewModel.resendOtp3()
            }
        }
        // Button: Back
        fragmentBinding.backBtn.setOnClickListener { v -> activity?.onBackPressed() }
    }

    /* -------------------------------------------------------------- */
    /* OTP input & validation                                         */
    /* -------------------------------------------------------------- */

    /** Restyle the verify button based on whether the OTP is complete. */
    internal fun updateVerifyButton() {
        // collectOtp also overwrites otpCode and otpValue, so every text change keeps them in step
        // with the fields.
        val isReady = collectOtp()
        if (isReady) {
            ImageBindingAdapter.setBackgroundWithColor(
                fragmentBinding.verifyText,
                ContextCompat.getDrawable(fragmentBinding.verifyText.context, R.drawable.rounded_button_orange_bg),
                R.color.org
            )
            fragmentBinding.verifyText.setTextColor(ContextCompat.getColor(fragmentBinding.backBtn.context, R.color.white))
            // Elevation is set only from Lollipop on; older devices get the colour change alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragmentBinding.verifyText.setElevation(6f)
            }
        } else {
            ImageBindingAdapter.setBackgroundWithColor(
                fragmentBinding.verifyText,
                ContextCompat.getDrawable(fragmentBinding.verifyText.context, R.drawable.rounded_button_orange_bg),
                R.color.card_disabled
            )
            fragmentBinding.verifyText.setTextColor(ContextCompat.getColor(fragmentBinding.backBtn.context, R.color.button_disabled))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragmentBinding.verifyText.setElevation(0f)
            }
        }
    }

    /** Watch each digit field to auto-advance/auto-backtrack. */
    private fun attachTextWatchers() {
        // Each watcher keeps its child index as position, so it matches the getChildAt indices the
        // focus helpers use even if non-EditText views sit in the row.
        val oTPLayout = fragmentBinding.otpContainerRow1
        for (position in 0 until oTPLayout.childCount) {
            if (oTPLayout.getChildAt(position) is EditText) {
                (oTPLayout.getChildAt(position) as EditText).addTextChangedListener(OtpTextWatcher(position, this))
            }
        }
    }

    /** Read OTP values from the fields. Returns true if six characters were entered. */
    private fun collectOtp(): Boolean {
        otpValue = 0L
        otpCode = ""
        for (i in 0 until fragmentBinding.otpContainerRow1.childCount) {
            // Blank fields and non-EditText children add nothing; with five of six fields filled
            // otpCode is five long and the method returns false.
            otpCode += getDigitAt(fragmentBinding.otpContainerRow1, i)
        }

        if (!TextUtils.isEmpty(otpCode.trim())) {
            // Input that does not parse as a number leaves otpValue at 0.
            otpValue = otpCode.trim().toLongOrNull() ?: 0L
        }
        // Readiness depends on the length of otpCode alone, not on whether it parsed.
        return otpCode.length == 6
    }

    /** Returns a trimmed digit at index or empty string if not an EditText. */
    private fun getDigitAt(layout: LinearLayout, index: Int): String {
        return if (layout.getChildAt(index) is EditText) {
            (layout.getChildAt(index) as? EditText)?.text?.toString()?.trim()
                ?.takeIf { it.isNotBlank() } ?: ""
        } else ""
    }

    /**
     * Try to detect a full OTP in the clipboard:
     * - Only runs once per paste
     * - Distributes digits across the EditText inputs
     */
    internal fun pasteOtpFromClipboard(): Boolean {
        // First field emptied: reset the paste state and clear the clipboard
        val temp = fragmentBinding.otpContainerRow1.getChildAt(0) as EditText
        // Emptying the first field re-arms pasting and replaces the clipboard, so the same clip is
        // not pasted again.
        if (temp.text.toString().trim().isEmpty()) {
            isPasting = false
            clearClipboard()
            return false
        }

        // Only run once
        if (isPasting) return false
        // Raised before any setText below because each setText fires the field's watcher, which
        // calls back in here; the flag makes those nested calls return false so they take the
        // normal focus path. It also stays raised when the clipboard is blank, so later keystrokes
        // skip the clipboard until the first field is emptied.
        isPasting = true
        // Only the first item of the primary clip is read; no activity or no clip yields an empty
        // string.
        val pasteData = activity?.let {
            ContextCompat.getSystemService(it.applicationContext, ClipboardManager::class.java)
                ?.primaryClip
                ?.getItemAt(0)
                ?.text
                ?.toString()
                ?.trim()
        } ?: ""

        var index = 0
        // After clearClipboard the clip is a single space, which trims to blank, so a digit typed
        // by hand is not overwritten.
        if (!pasteData.isNullOrBlank()) {
            for (i in 0 until fragmentBinding.otpContainerRow1.childCount) {
                if (fragmentBinding.otpContainerRow1.getChildAt(i) is EditText) {
                    // Stop once the clipboard text runs out
                    if (index >= pasteData.length) break
                    (fragmentBinding.otpContainerRow1.getChildAt(i) as EditText).apply {
                        // Fields receive one character each in order; a clip "482913" puts 4 in
                        // the first field and 3 in the sixth, while a two-character clip fills
                        // only the first two.
                        this.setText(pasteData[index].toString())
                        this.requestFocus()
                        this.setSelection(1)
                    }
                    index += 1
                }
            }
            // True makes the watcher skip its own focus move and only refresh the button.
            return isPasting
        }
        return false
    }

    /** Focus next digit box. */
    internal fun focusNextField(index: Int) {
        // An index past the last child, as after the last digit, leaves focus unchanged; a
        // non-EditText child at the index is passed over for the next child.
        if (index < fragmentBinding.otpContainerRow1.childCount) {
            if (fragmentBinding.otpContainerRow1.getChildAt(index) is EditText) {
                (fragmentBinding.otpContainerRow1.getChildAt(index) as EditText).requestFocus()
            } else if (index + 1 < fragmentBinding.otpContainerRow1.childCount) {
                (fragmentBinding.otpContainerRow1.getChildAt(index + 1) as EditText).requestFocus()
            }
        }
    }

    /** Focus previous digit box. */
    internal fun focusPreviousField(index: Int) {
        // A negative index, reached when the first field is cleared, leaves focus unchanged.
        if (index >= 0) {
            if (fragmentBinding.otpContainerRow1.getChildAt(index) is EditText) {
                (fragmentBinding.otpContainerRow1.getChildAt(index) as EditText).requestFocus()
            } else if (index - 1 < fragmentBinding.otpContainerRow1.childCount) {
                (fragmentBinding.otpContainerRow1.getChildAt(index - 1) as EditText).requestFocus()
            }
        }
    }

    /** Clear the clipboard. */
    private fun clearClipboard() {
        activity?.let {
            val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The clip text is a single space, which pasteOtpFromClipboard trims to blank and
            // never distributes.
            val clip: ClipData = ClipData.newPlainText("Copied Id", " ")
            clipboard.setPrimaryClip(clip)
        }
    }

    /* -------------------------------------------------------------- */
    /* Resend + timer                                                 */
    /* -------------------------------------------------------------- */

    private fun startResendTimer() {
        var resendTimer: CountDownTimer? = null
        val resendTime = mobileNumberModel.expiryTime
        // The millis are the instant resend becomes allowed.
        val highResendTime: Long = DateTime(resendTime).millis

        // With a future expiry resend is blocked and a countdown runs for the remaining time;
        // otherwise resend is enabled at once.
        if (highResendTime > System.currentTimeMillis()) {
            isResendDisabled = true
            resendTimer?.cancel()
            val diff = highResendTime - System.currentTimeMillis()

            // Ticks each second for diff milliseconds; a new timer is built on every call,
            // including after each successful resend.
            resendTimer = object : CountDownTimer(diff, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    isResendDisabled = true
                    // Minutes and seconds are each taken modulo 60; with 95,000 ms left, toMinutes
                    // gives 1 and toSeconds gives 95, shown as 01:35.
                    val countdownText = String.format(
                        Locale.getDefault(),
                        "%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    fragmentBinding.resendBtn.text = "Resend code in $countdownText"
                }

                override fun onFinish() {
                    isResendDisabled = false
                    resendTimer?.cancel()
                    fragmentBinding.resendBtn.text = "RESEND CODE"
                }
            }
            resendTimer.start()
        } else {
            isResendDisabled = false
            resendTimer?.cancel()
            fragmentBinding.resendBtn.text = "RESEND CODE"
        }
    }

    private fun observeResendOtp() {
        val team = viewModel.exposeResendOtpLiveData()

        // Bound to viewLifecycleOwner, so delivery stops when the view is destroyed and a new view
        // observes afresh.
        team.observe(viewLifecycleOwner, LiveDataObserverWrapper<ApiResponse<Any>> { response: ApiResponse<Any> ->
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    hideLoader()
                    // A returned model replaces the current one and restarts the countdown from
                    // its expiryTime; null data leaves the model unchanged and starts no
                    // countdown.
                    val mobileNumber = response.data as MobileNumberModel?

                    if (mobileNumber != null) {
                        mobileNumberModel = mobileNumber
                        startResendTimer()
                    }

                    Toast.makeText(activity, "Code resent successfully.", Toast.LENGTH_SHORT).show()
                }
                ApiResponse.Status.ERROR -> {
                    hideLoader()
                    Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                }
                // Only LOADING shows the loader; SUCCESS and ERROR hide it, and any other status
                // is ignored.
                ApiResponse.Status.LOADING -> showLoader()
                else -> {}
            }
        })
    }

    /* -------------------------------------------------------------- */
    /* Verification                                                   */
    /* -------------------------------------------------------------- */

    private fun verifyOtp(otp: Long) {
        showLoader()
        // The loader stays visible until onVerifyResponse hides it.
        OtpVerifier().verify(otp, { model -> onVerifyResponse(this, model) }, context)
    }

    /* -------------------------------------------------------------- */
    /* Loader helpers                                                 */
    /* -------------------------------------------------------------- */

    private fun showLoader() {
        fragmentBinding.loaderContainer.visibility = View.VISIBLE
    }

    private fun hideLoader() {
        fragmentBinding.loaderContainer.visibility = View.INVISIBLE
    }

    /* ---------------- Constants ---------------- */

    companion object {
        private const val KEY_MOBILE = "MOBILE_NUMBER_MODEL"
        private fun onVerifyResponse(fragment: OtpVerificationFragment, model: UserModel?) {
            // ApiClient is initialised and the loader hidden whatever the outcome; a null
            // UserModel is treated as a wrong code.
            ApiClient.init(fragment.context?.applicationContext)
            fragment.hideLoader()

            if (model != null) {
                Toast.makeText(fragment.activity, "Logged in Successfully.", Toast.LENGTH_SHORT).show()

                ChatApplication.logEventName("MO_VERIFIED")
                (fragment.activity as OtpBaseActivity).slideUp(fragment.fragmentBinding.rootLayout)
                // The navigation is posted on the calling thread's Looper and skipped on a thread
                // without one; refreshBillingState runs right after posting, before navigation
                // fires.
                Looper.myLooper()?.let {
                    Handler(it).postDelayed(Runnable {
                        var nextScreen = model.getNextScreen()
                        // An empty or null next screen falls back to the model's variant.
                        if (TextUtils.isEmpty(nextScreen)) {
                            nextScreen = model.variant
                        }
                        (fragment.activity as? OtpBaseActivity)?.navigateToNextScreen(model, nextScreen)
                    }, 700L)
                }

                (fragment.activity as OtpBaseActivity).refreshBillingState()
            } else {
                Toast.makeText(fragment.activity, "Please enter the correct code.", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
