/*
 * Shows a mobile-number entry screen whose submit button switches between an enabled and a
 * disabled look as the text changes. A valid number, meaning 10 to 12 characters after trimming,
 * goes to the activity-scoped OtpViewModel, and this fragment observes its result LiveData. On
 * SUCCESS it stores the OTP token, shows the server message, asks OtpBaseActivity to slide the
 * layout up, and 700 ms later navigates to the OTP fragment with the model. lastClickTime is
 * shared by the click handler and the observer to throttle taps, and pressing back finishes the
 * whole activity.
 */
package wysa.app.research.ui.otp_verification

import app.databinding.image.ImageBindingAdapter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import base.wysa.db.ContentPreference
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.resetapi.ApiResponse
import bot.touchkin.utils.AppUtils
import bot.wysa.research.R
import databinding.FragmentMobileNumberBinding

class MobileNumberFragment : Fragment() {
    private lateinit var layoutBinding: FragmentMobileNumberBinding
    private lateinit var viewModel: OtpViewModel
    private lateinit var navController: NavController
    /**
     * Elapsed-realtime milliseconds of the last rejected tap or the last server response. Taps
     * within 1000 ms of it are ignored, and starting at 0 lets the first tap through.
     */
    private var lastClickTime: Long = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToParent false; the fragment framework adds the returned root to the
        // container itself.
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_mobile_number,
            container,
            false
        )
        return layoutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The nav controller is found from the view, so it is only available from this point on.
        navController = Navigation.findNavController(view)
        // Any fragment asking the same activity gets the same ViewModel instance. With no
        // activity, the views are never set up and the submit button gets no listener.
        if (getActivity() != null) {
            viewModel = ViewModelProvider(getActivity()!!).get(OtpViewModel::class.java)
            setupViews()
        }
    }

    private fun setupViews() {
        AppUtils.fadeInViews(
            layoutBinding.titleView,
            layoutBinding.subtitleView,
            layoutBinding.inputContainer,
            layoutBinding.submitButton
        )
        // Sets the initial enabled or disabled look before any typing.
        updateButtonState()
        layoutBinding.submitButton.setOnClickListener { view: View? -> handleSubmitClick(view) }
        layoutBinding.mobileNumberInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            }

            // Each edit re-evaluates the button look and clears any error shown on the input
            // layout.
            override fun afterTextChanged(editable: Editable) {
                updateButtonState()
                layoutBinding.mobileNumberLayout.setError("")
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChatApplication.logEventName("MN_SCREEN_OPENED")
        // Back is intercepted for as long as this fragment is alive: instead of popping the
        // navigation stack, it finishes the activity with a fade.
        if (getActivity() != null && getActivity()!!.onBackPressedDispatcher != null) {
            getActivity()!!.onBackPressedDispatcher.addCallback(
                this,
                object : OnBackPressedCallback(true) {
                    public override fun handleOnBackPressed() {
                        if (getActivity() != null) {
                            getActivity()!!.finish()
                            getActivity()!!.overridePendingTransition(
                                R.anim.fade_in,
                                R.anim.fade_out
                            )
                        }
                    }
                })
        }
    }

    private fun handleSubmitClick(view: View?) {
        // A tap at 5400 ms after a rejected tap at 5000 ms gives 400, which is not above 1000, so
        // it is dropped. For a valid number the stamp is set later, by the observer, on each
        // response.
        if (SystemClock.elapsedRealtime() - lastClickTime > 1000) {
            // If getText() is null, the safe call yields null and toString turns it into the
            // four-character text "null", which fails validation.
            val number = layoutBinding.mobileNumberInput.getText()?.trim().toString()
            if (isValidMobileNumber(number)) {
                sendMobileNumberToServer(number)
            } else {
                lastClickTime = SystemClock.elapsedRealtime()
                layoutBinding.mobileNumberLayout.setError("Enter valid number")
            }
        }
    }

    /**
     * Both looks use the same rounded drawable. They differ in tint (org or card_disabled), text
     * colour (white or button_disabled) and elevation (6 or 0, applied only on Lollipop and
     * above).
     */
    private fun updateButtonState() {
        val number = layoutBinding.mobileNumberInput.getText().toString().trim()
        if (isValidMobileNumber(number)) {
            ImageBindingAdapter.setTintedBackground(
                layoutBinding.submitText,
                ContextCompat.getDrawable(
                    layoutBinding.submitText.getContext(),
                    R.drawable.rounded_button_orange_bg
                ), R.color.org
            )
            layoutBinding.submitText.setTextColor(
                ContextCompat.getColor(
                    layoutBinding.contentLayout.getContext(),
                    R.color.white
                )
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutBinding.submitText.setElevation(6f)
            }
        } else {
            ImageBindingAdapter.setTintedBackground(
                layoutBinding.submitText,
                ContextCompat.getDrawable(
                    layoutBinding.submitText.getContext(),
                    R.drawable.rounded_button_orange_bg
                ), R.color.card_disabled
            )
            layoutBinding.submitText.setTextColor(
                ContextCompat.getColor(
                    layoutBinding.contentLayout.getContext(),
                    R.color.button_disabled
                )
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutBinding.submitText.setElevation(0f)
            }
        }
    }

    private fun hideProgress() {
        layoutBinding.progressBar.setVisibility(View.INVISIBLE)
    }

    /**
     * Only the length of the trimmed text is checked, at 10 to 12 characters inclusive, and any
     * characters count. For example, 0123456789 (10) passes, while 0123456789012 (13) fails.
     */
    private fun isValidMobileNumber(mobileNumber: String): Boolean {
        return !TextUtils.isEmpty(mobileNumber) && mobileNumber.length >= 10 && mobileNumber.length <= 12
    }

    private fun proceedToOtp(mobileNumberModel: MobileNumberModel) {
        // The number is re-read from the input, overwriting whatever the server's model carried.
        mobileNumberModel.mobileNumber = layoutBinding.mobileNumberInput.getText().toString().trim()
        //Pass mobile number model to next fragment
        val bundle = Bundle()
        // The model travels as a Serializable under the key MOBILE_NUMBER_MODEL.
        bundle.putSerializable("MOBILE_NUMBER_MODEL", mobileNumberModel)

        (getActivity() as OtpBaseActivity).slideUp(layoutBinding.parent)
        // Navigation waits 700 ms on the main looper, giving the slide-up started through
        // OtpBaseActivity.slideUp time to play.
        Handler(Looper.getMainLooper()).postDelayed(
            Runnable {
                navigateToOtp(
                    bundle
                )
            },
            700
        )
    }

    private fun navigateToOtp(bundle: Bundle) {
        navController.navigate(R.id.action_mobileNumberFragment_to_otpVerificationFragment, bundle)
    }


    private fun sendMobileNumberToServer(mobileNumber: String) {
        // The request starts before the observer is attached. Because LiveData hands its current
        // value to a newly active observer, the observer also sees whatever value is already held.
        viewModel.verifyMobileNumber(mobileNumber)
        // Every observer tied to the view lifecycle from an earlier submit is removed first, so
        // only one observer handles each response.
        viewModel.exposeMobileCheckLiveData().removeObservers(getViewLifecycleOwner())
        viewModel.exposeMobileCheckLiveData()
            .observe(
                getViewLifecycleOwner(), { apiResponse ->
                    if (apiResponse != null) {
                        // Every non-null response, LOADING included, restarts the 1000 ms tap
                        // throttle.
                        lastClickTime = SystemClock.elapsedRealtime()
                        // A null data value stays null, and a non-null value of another type would
                        // make this cast throw.
                        val mobileNumberModel: MobileNumberModel? =
                            apiResponse.data as MobileNumberModel?
                        val message = apiResponse.message
                        when (apiResponse.status) {
                            ApiResponse.Status.SUCCESS -> {
                                hideProgress()
                                layoutBinding.mobileNumberLayout.setError("")
                                // A SUCCESS with no model hides progress and clears the error, but
                                // it neither navigates nor removes the observer.
                                if (mobileNumberModel != null) {
                                    // The token is written only when non-empty, so otherwise any
                                    // token already stored stays in place.
                                    if (!TextUtils.isEmpty(mobileNumberModel.otpToken)) {
                                        ContentPreference.getInstance().putString(
                                            ContentPreference.PreferenceKey.OTP_TOKEN,
                                            mobileNumberModel.otpToken
                                        )
                                    }
                                    Toast.makeText(
                                        context,
                                        mobileNumberModel.statusMessage, Toast.LENGTH_SHORT
                                    ).show()
                                    proceedToOtp(mobileNumberModel)
                                    // Observers are removed after navigation is scheduled, so
                                    // later emissions cannot trigger the slide and navigation
                                    // again.
                                    viewModel.exposeMobileCheckLiveData()
                                        .removeObservers(
                                            getViewLifecycleOwner()
                                        )
                                }
                            }

                            // LOADING only shows the progress bar; ERROR hides it and puts the
                            // response message on the input layout.
                            ApiResponse.Status.LOADING -> showProgress()
                            ApiResponse.Status.ERROR -> {
                                hideProgress()
                                layoutBinding.mobileNumberLayout.setError(message)
                            }

                            else -> {}
                        }
                    }
                }
            )
    }

    private fun showProgress() {
        layoutBinding.progressBar.setVisibility(View.VISIBLE)
    }

    companion object
}
