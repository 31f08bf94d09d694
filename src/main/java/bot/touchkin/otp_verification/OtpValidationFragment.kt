/*
 * Shows the screen where a user enters a six-digit code sent to an email or phone number. The
 * credential, its type and a MobileNumberModel come from the fragment arguments. Each digit
 * EditText in otpContainerRow1 gets an OtpDigitWatcher, which calls back into the public focus,
 * paste and button methods. Verify joins the fields into a number and sends it through the
 * activity-scoped OtpViewModel. Resend works only after the countdown built from the model's
 * expiry time has stopped. Both requests report back through LiveData of ApiResponse, which
 * toggles the loader and shows toasts.
 */
package bot.touchkin.otp_verification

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

import app.databinding.image.ImageBindingAdapter

import bot.touchkin.application.ChatApplication
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.resetapi.ApiResponse
import bot.touchkin.utils.AppUtils
import bot.wysa.research.R

import app.databinding.LoadingBindingBase

import java.util.Locale
import java.util.concurrent.TimeUnit

import org.joda.time.DateTime

class OtpValidationFragment : Fragment() {

    private lateinit var viewModel: OtpViewModel
    private lateinit var mobileNumberModel: MobileNumberModel
    /**
     * The raw email or phone text, used only to build the subtitle.
     */
    private lateinit var input: String
    /**
     * Exactly "email" selects the email subtitle and event names; any other value takes the phone
     * ones.
     */
    private var credentialType = ""
    private var otpCode = ""
    /**
     * Numeric form of the joined digits, rewritten by each collectOtpInput call; 0 when the fields
     * are blank or do not parse.
     */
    private var otpValue: Long = 0

    /**
     * True while a countdown runs; the resend click does nothing until this is false.
     */
    var timerRunning = false
    /**
     * Set once clipboard text has been spread over the fields. It is cleared only when the first
     * field is empty again, so each fill of the fields allows one paste.
     */
    private var pasteHandled = false

    private lateinit var fragmentBinding: LoadingBindingBase

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val s: LoadingBindingBase = DataBindingUtil.inflate(inflater, R.layout.fragment_otp_validation, container, false)
        fragmentBinding = s
        return fragmentBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three arguments must be present: a null value fails the cast to a non-null type and
        // throws.
        mobileNumberModel = arguments?.get("MOBILE_NUMBER_MODEL") as MobileNumberModel
        input = arguments?.get("INPUT") as String
        credentialType = arguments?.get("CRED_TYPE") as String

        // With no activity attached nothing is set up. The ViewModel is scoped to the activity, so
        // other fragments of that activity share it.
        activity?.let {
            viewModel = ViewModelProvider(it).get(OtpViewModel::class.java)
            // Blanking the clipboard before the watchers are attached keeps text copied earlier
            // from being pasted when the first digit is typed.
            clearClipboard()
            setupViews()
        }
    }

    private fun setupViews() {
        ChatApplication.logEventName(if (credentialType == "email") "EO_SCREEN_OPENED" else "MO_SCREEN_OPENED")
        fragmentBinding.subtitle.text = if (credentialType == "email") {
            mobileNumberModel.getEmailSubtitleText(input)
        } else {
            mobileNumberModel.getSubtitleText(input)
        }
        AppUtils.fadeInViews(fragmentBinding.title, fragmentBinding.subtitle, fragmentBinding.otpContainerRow1, fragmentBinding.resendText, fragmentBinding.verifyButton)
        // The fields start empty, so this gives the disabled look.
        updateVerifyButton()
        addOtpTextWatchers()
        registerResendOtpListener()
        startCountdownTimer()
        fragmentBinding.verifyButton.setOnClickListener {
            // The click checks the code again because the button's disabled look does not block
            // clicks.
            if (collectOtpInput()) {
                sendOtpToServer(otpValue, credentialType)
            } else {
                Toast.makeText(activity, activity?.resources?.getString(R.string.enter_the_correct_code), Toast.LENGTH_SHORT).show()
            }
        }
        fragmentBinding.resendText.setOnClickListener {
            // The result of this request arrives through the observer set up in
            // registerResendOtpListener.
            if (!timerRunning) viewModel.resendOtp2(credentialType, mobileNumberModel)
        }
        fragmentBinding.backButton.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun registerResendOtpListener() {
        // The observer is bound to the view lifecycle, so it stops once the view is destroyed. On
        // success, new data replaces the model and the countdown restarts from its new expiry
        // time. The success toast shows even when the data is null.
        viewModel.resendOtpLiveData.observe(viewLifecycleOwner) { response ->
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    hideLoading()
                    response.data?.let { data ->
                        mobileNumberModel = data
                        startCountdownTimer()
                    }
                    Toast.makeText(activity, activity?.resources?.getString(R.string.code_resent_successfully), Toast.LENGTH_SHORT).show()
                }
                ApiResponse.Status.ERROR -> {
                    hideLoading()
                    Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                }
                ApiResponse.Status.LOADING -> {
                    showLoading()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The request is made first and the observer attached second. removeObservers stops repeated
     * verify taps from stacking observers that would each navigate.
     */
    private fun sendOtpToServer(otpValue: Long, credType: String) {
        showLoading()
        viewModel.validateOtp2(credType, otpValue)
        viewModel.typeDataLiveData.removeObservers(viewLifecycleOwner)
        viewModel.typeDataLiveData.observe(viewLifecycleOwner) { response ->
            when (response.status) {
                ApiResponse.Status.SUCCESS -> {
                    response.data?.let { data ->
                        hideLoading()
                        Toast.makeText(activity, activity?.resources?.getString(R.string.logged_in_successfully), Toast.LENGTH_SHORT).show()
                        ChatApplication.logEventName(if (credentialType == "email") "EM_VERIFIED" else "MO_VERIFIED")

                        (activity as OtpBaseActivity).slideUp(fragmentBinding.parent)
                        // LiveData calls observers on the main thread, so this posts to the main
                        // looper. The parent slides up, and 700 ms later the next screen opens,
                        // with "feed" used when nextScreenType is empty. The as? cast makes the
                        // delayed call do nothing if the activity is gone by then. resetBilling
                        // runs right away, before that delay ends.
                        Looper.myLooper()?.let {
                            Handler(it).postDelayed({
                                val nextScreenType = if (!TextUtils.isEmpty(data.nextScreenType)) data.nextScreenType else "feed"
                                (activity as? OtpBaseActivity)?.openNextScreen(null, nextScreenType)
                            }, 700)
                        }

                        (activity as OtpBaseActivity).resetBilling()
                    }
                }
                ApiResponse.Status.ERROR -> {
                    hideLoading()
                    Toast.makeText(activity, response.message, Toast.LENGTH_SHORT).show()
                }
                ApiResponse.Status.LOADING -> {
                    showLoading()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Resets both fields, then concatenates the trimmed text of every child; children that are not
     * EditText add nothing. For example, "1","2","3","4","5","" gives "12345", otpValue 12345 and
     * false. "012345" gives true, but otpValue 12345.
     */
    private fun collectOtpInput(): Boolean {
        otpValue = 0
        otpCode = ""
        for (index in 0 until fragmentBinding.otpContainerRow1.childCount) {
            otpCode += getDigitAt(fragmentBinding.otpContainerRow1, index)
        }
        if (!TextUtils.isEmpty(otpCode.trim())) {
            otpValue = otpCode.trim().toLongOrNull() ?: 0L
        }
        return otpCode.length == 6
    }

    /**
     * Returns "" for a child that is not an EditText or for a blank field.
     */
    private fun getDigitAt(linearLayout: LinearLayout, position: Int): String {
        var text = ""
        if (linearLayout.getChildAt(position) is EditText) {
            val edit = linearLayout.getChildAt(position) as EditText
            val dValue = "${edit.text}".trim()
            if (dValue.isNotEmpty()) {
                text = "${edit.text}".trim()
            }
        }
        return text
    }

    /**
     * The index passed is the child index, counting any non-EditText children, so the focus
     * methods can use it directly with getChildAt.
     */
    private fun addOtpTextWatchers() {
        for (i in 0 until fragmentBinding.otpContainerRow1.childCount) {
            if (fragmentBinding.otpContainerRow1.getChildAt(i) is EditText) {
                val digitEditText: EditText = fragmentBinding.otpContainerRow1.getChildAt(i) as EditText
                digitEditText.addTextChangedListener(OtpDigitWatcher(i, this@OtpValidationFragment))
            }
        }
    }

    /**
     * expiryTime is parsed by Joda DateTime, and the remaining time counts down in 1 s ticks. For
     * example, 150000 ms gives "02:30". Minutes are taken modulo 60, so 3700000 ms (61 min 40 s)
     * shows "01:40".
     */
    private fun startCountdownTimer() {
        var countDownTimer: CountDownTimer? = null
        val date = DateTime(mobileNumberModel.expiryTime).millis
        if (date > System.currentTimeMillis()) {
            timerRunning = true
            countDownTimer?.cancel()
            countDownTimer = object : CountDownTimer(date - System.currentTimeMillis(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    timerRunning = true
                    val hms = String.format(
                            Locale.getDefault(),
                            "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % 60,
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
                    )
                    fragmentBinding.resendText.text = "Resend code in $hms"
                }

                // Clearing timerRunning here is what lets the resend click take effect.
                override fun onFinish() {
                    timerRunning = false
                    countDownTimer?.cancel()
                    fragmentBinding.resendText.text = "RESEND_OTP"
                }
            }
            countDownTimer.start()
        } else {
            timerRunning = false
            countDownTimer?.cancel()
            fragmentBinding.resendText.text = "RESEND_OTP"
        }
    }

    // Replaces the clipboard content with a blank clip
    private fun clearClipboard() {
        activity?.let {
            val clipboard = it.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // The single space trims to empty in pasteOtpFromClipboard, which then finds nothing
            // to paste.
            val clip = ClipData.newPlainText("Copied Id", " ")
            clipboard.setPrimaryClip(clip)
        }
    }

    // Spreads the clipboard text over the digit fields once the first field has been filled
    fun pasteOtpFromClipboard(): Boolean {
        var otpCode = ""
        val editText = fragmentBinding.otpContainerRow1.getChildAt(0) as EditText
        // Emptying the first field re-arms pasting and blanks the clipboard, so clearing the code
        // and retyping does not paste the same text again.
        if ("${editText.text}".trim().isEmpty()) {
            pasteHandled = false
            clearClipboard()
            return false
        }
        if (pasteHandled) {
            return false
        }
        // Set before the setText calls below: each of them fires a watcher that calls back in
        // here, and the flag makes those nested calls return false.
        pasteHandled = true
        activity?.let {
            val clipboard = ContextCompat.getSystemService(it.applicationContext, ClipboardManager::class.java)
            val clip = clipboard?.primaryClip
            val item = clip?.getItemAt(0)
            otpCode = "${item?.text}".trim()
        }
        // An empty clipboard returns false but leaves pasteHandled true, so no new paste is tried
        // until the first field is cleared.
        if (TextUtils.isEmpty(otpCode)) {
            return false
        } else {
            // otherIndex counts characters apart from the child index, so non-EditText children
            // are skipped. Text beyond the number of fields is dropped: "123456789" over six
            // fields gives "123456". "12" fills only the first two fields, and the first field's
            // typed digit is overwritten.
            var otherIndex = 0
            for (index in 0 until fragmentBinding.otpContainerRow1.childCount) {
                if (fragmentBinding.otpContainerRow1.getChildAt(index) is EditText) {
                    if (otherIndex >= otpCode.length) break
                    val digitEditText: EditText = fragmentBinding.otpContainerRow1.getChildAt(index) as EditText
                    digitEditText.setText(otpCode[otherIndex].toString())
                    otherIndex++
                    digitEditText.requestFocus()
                    // Puts the cursor after the single character; focus ends on the last field
                    // filled.
                    digitEditText.setSelection(1)
                }
            }
        }
        return pasteHandled
    }

    /**
     * A negative index, from the first field, is ignored. When the child is not an EditText, the
     * one before it is tried.
     */
    fun focusPreviousField(index: Int) {
        if (index >= 0) {
            if (fragmentBinding.otpContainerRow1.getChildAt(index) is EditText) {
                (fragmentBinding.otpContainerRow1.getChildAt(index) as EditText).requestFocus()
            } else {
                val previousIndex = index - 1
                if (previousIndex < fragmentBinding.otpContainerRow1.childCount) {
                    (fragmentBinding.otpContainerRow1.getChildAt(previousIndex) as EditText).requestFocus()
                }
            }
        }
    }

    /**
     * An index past the last child is ignored, so typing in the last field keeps focus there.
     */
    fun focusNextField(index: Int) {
        if (index < fragmentBinding.otpContainerRow1.childCount) {
            if (fragmentBinding.otpContainerRow1.getChildAt(index) is EditText) {
                (fragmentBinding.otpContainerRow1.getChildAt(index) as EditText).requestFocus()
            } else {
                val nextIndex = index + 1
                if (nextIndex < fragmentBinding.otpContainerRow1.childCount) {
                    (fragmentBinding.otpContainerRow1.getChildAt(nextIndex) as EditText).requestFocus()
                }
            }
        }
    }

    /**
     * collectOtpInput also rewrites otpCode and otpValue as a side effect. Six characters give the
     * orange style, white text and elevation 6; anything else gives the disabled colours and no
     * elevation. Only the look changes, since the click handler checks again.
     */
    fun updateVerifyButton() {
        val otpCode = collectOtpInput()
        if (otpCode) {
            ImageBindingAdapter.setBgColor(fragmentBinding.verifyButtonText, ContextCompat.getDrawable(fragmentBinding.verifyButtonText.context, R.drawable.rounded_button_orange_bg), R.color.org)
            fragmentBinding.verifyButtonText.setTextColor(ContextCompat.getColor(fragmentBinding.backButton.context, R.color.white))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragmentBinding.verifyButtonText.elevation = 6f
            }
        } else {
            ImageBindingAdapter.setBgColor(fragmentBinding.verifyButtonText, ContextCompat.getDrawable(fragmentBinding.verifyButtonText.context, R.drawable.rounded_button_orange_bg), R.color.card_disabled)
            fragmentBinding.verifyButtonText.setTextColor(ContextCompat.getColor(fragmentBinding.backButton.context, R.color.button_disabled))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                fragmentBinding.verifyButtonText.elevation = 0f
            }
        }
    }

    private fun showLoading() {
        fragmentBinding.loader.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        // INVISIBLE keeps the loader's layout space, so the views around it do not move.
        fragmentBinding.loader.visibility = View.INVISIBLE
    }

    companion object
}
