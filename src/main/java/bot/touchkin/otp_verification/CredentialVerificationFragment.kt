/*
 * Lets a user type an email address or phone number, checks it locally, and sends it for
 * verification before moving on to an OTP entry screen. Once the view exists, it asks the
 * activity-scoped OtpViewModel for an onboarding screen keyed by flowType. The screen's credential
 * type decides which input, hint layout and button row are used, and whether a country-code picker
 * is wired up. Each edit re-tints the submit button. A tap sends the value through the view model
 * and observes one shared status stream for loading, success or error. On success the OTP token is
 * stored, the form slides up, and navigation follows 700 ms later.
 */
package bot.touchkin.otp_verification

import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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
import bot.touchkin.model.EmergencyContactModel
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.model.UserModel
import bot.touchkin.resetapi.ApiResponse
import bot.touchkin.ui.coach.ListSearchFragment
import bot.touchkin.utils.AppUtils
import bot.wysa.research.R

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson

import app.databinding.SignUpFormBinding

import app.databinding.image.ImageBindingAdapter

import java.io.Serializable

class CredentialVerificationFragment : Fragment() {

    private lateinit var navController: NavController
    private lateinit var viewModel: OtpViewModel
    /**
     * Key sent to fetchOnBoardingScreen; onCreate replaces it when the hosting activity's intent
     * carries a "type" extra.
     */
    private var flowType: String = "credential_verification"
    /**
     * Taken only from a non-empty screen credentialType, so an empty one keeps the previous value;
     * it reaches the OTP screen under "CRED_TYPE".
     */
    private var credentialType: String = ""
    /**
     * Assigned only when the screen lists country codes or the picker returns a choice, so readers
     * must check isInitialized first.
     */
    private lateinit var countryCode: EmergencyContactModel.CountryCode
    /**
     * If credentialType is neither "email" nor "phone", this stays true but the three view fields
     * below are never assigned.
     */
    private var isEmailMode: Boolean = true
    /**
     * In email mode this points at nameInput, and in phone mode at emailInput; the binding names
     * do not match the roles.
     */
    private lateinit var editText: TextInputEditText
    private lateinit var floatingHint: TextInputLayout
    private lateinit var linearLayout: LinearLayout
    /**
     * elapsedRealtime of the last rejected tap or last status emission; the click handler ignores
     * taps within 1000 ms of it.
     */
    private var lastClickTime: Long = 0L
    private lateinit var layoutBinding: SignUpFormBinding


    /**
     * The extra is read here so flowType is set before onViewCreated starts the screen fetch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        activity?.let {
            if (it.intent.hasExtra("type")) {
                flowType = it.intent.getStringExtra("type")!!
            }
        }

        // Back finishes the whole activity with a fade instead of popping the navigation stack;
        // passing this ties the callback to the fragment's lifecycle.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    activity?.let {
                        it.finish()
                        it.overridePendingTransition(
                            R.anim.fade_in,
                            R.anim.fade_out
                        )
                    }
                }

            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        layoutBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_credential_verification,
            container,
            false
        )
        return layoutBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navController = Navigation.findNavController(view)

        activity?.let {
            // Scoping to the activity means fragments sharing this activity as owner get the same
            // OtpViewModel instance.
            viewModel = ViewModelProvider(it).get(OtpViewModel::class.java)

            // If the fragment has no activity, nothing is fetched and the form stays unbound.
            loadOnboardingScreen(flowType)
        }
    }

    private fun loadOnboardingScreen(type: String) {
        // The fetch starts before observing; the observer is bound to the view lifecycle, and each
        // emission rebinds the screen.
        viewModel.fetchOnBoardingScreen(type)
        viewModel.getData().observe(viewLifecycleOwner) { response ->
            response?.let {
                bindOnboardingScreen(it.data as UserModel.OnboardingScreen?)
            }
        }
    }

    private fun bindOnboardingScreen(screen: UserModel.OnboardingScreen?) {
        screen!!
        if (!TextUtils.isEmpty(screen.credentialType))
            credentialType = screen.credentialType

        // Any other credential type leaves the fields unassigned and skips setupScreen, so no
        // handlers are attached.
        if (screen.credentialType == "email") {
            isEmailMode = true
                editText = layoutBinding.nameInput
                floatingHint = layoutBinding.nameLayout
                linearLayout = layoutBinding.buttonLayout
                setupScreen(screen)
        } else if (screen.credentialType == "phone") {
            isEmailMode = false
            editText = layoutBinding.emailInput
            floatingHint = layoutBinding.emailLayout
            linearLayout = layoutBinding.footerLayout
            setupCountryCodePicker(screen)
            setupScreen(screen)
        }
    }

    private fun setupCountryCodePicker(screen: UserModel.OnboardingScreen) {
        if (!screen.countryCodes.isNullOrEmpty()) {
            // The first listed code is the default shown in titleText until the user picks
            // another.
            val firstCode = screen.countryCodes[0]
            layoutBinding.titleText.setText(firstCode.value)
            countryCode = firstCode
        }

        layoutBinding.firstLayout.setOnClickListener { view ->
            val fragment = ListSearchFragment({item ->
                val country = Gson().fromJson(Gson().toJson(item), EmergencyContactModel.CountryCode::class.java)
                countryCode = country
                layoutBinding.titleText.setText(country.value)
            }, {})

            val bundle = Bundle()
            bundle.putString("type", screen.type)
            if (!screen.countryCodes.isNullOrEmpty()) {
                // The cast works because toMapList builds an ArrayList of LinkedHashMaps, both
                // Serializable.
                bundle.putSerializable(
                    "list",
                    toMapList(screen.countryCodes) as Serializable
                )
            }
            fragment.arguments = bundle
            fragment.show(requireActivity().supportFragmentManager, "ListSearch")
        }
    }

    private fun setupScreen(screen: UserModel.OnboardingScreen?) {
        ChatApplication.logEventName(
            if (isEmailMode) "EM_SCREEN_OPENED"
            else "MN_SCREEN_OPENED"
        )

        // Hands the screen to the layout's data-binding variable, which fills the bound texts.
        layoutBinding.setScreen(screen)

        AppUtils.fadeInViews(
            layoutBinding.helpText,
            layoutBinding.linkText,
            linearLayout,
            layoutBinding.secondLayout
        )

        // Sets the initial button look from whatever text the field already holds; an empty field
        // shows the disabled style.
        updateButtonState()

        // Button Click
        layoutBinding.secondLayout.setOnClickListener { view ->

            // Ignore taps within a second of the last request or error
            if (SystemClock.elapsedRealtime() - lastClickTime > 1000L) {
                val input = editText.text?.trim().toString()

                if (isEmailMode && isValidEmail(input)) {
                    sendEmailToServer(screen!!.credentialType, input)

                } else if (!isEmailMode && isValidPhone(input)) {
                    sendMobileNumberToServer(screen!!.credentialType, input)

                } else {
                    // Arming the throttle on a rejected tap stops rapid taps from re-posting the
                    // error.
                    lastClickTime = SystemClock.elapsedRealtime()

                    floatingHint.error =
                        if (isEmailMode)
                            activity?.resources?.getString(R.string.enter_valid_email_address)
                        else
                            activity?.resources?.getString(R.string.enter_valid_number)
                }
            }
        }

        // Each edit re-evaluates the button look and clears any shown error.
        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                updateButtonState()

                floatingHint.error = ""
            }
        })
    }

    /**
     * Only changes appearance; the button is never disabled, so the click handler repeats the
     * validation before sending.
     */
    private fun updateButtonState() {
        val value = editText.text.toString().trim()

        val isValid =
            if (isEmailMode) isValidEmail(value)
            else isValidPhone(value)

        if (isValid) {

            ImageBindingAdapter.setTintedBackground(
                layoutBinding.subtitleText,
                ContextCompat.getDrawable(layoutBinding.subtitleText.context, R.drawable.rounded_button_orange_bg),
                R.color.org
            )

            layoutBinding.subtitleText.setTextColor(
                ContextCompat.getColor(layoutBinding.rootLayout.context, R.color.white)
            )

            // View elevation exists only from API 21, hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutBinding.subtitleText.elevation = 6f
            }

        } else {

            ImageBindingAdapter.setTintedBackground(
                layoutBinding.subtitleText,
                ContextCompat.getDrawable(layoutBinding.subtitleText.context, R.drawable.rounded_button_orange_bg),
                R.color.card_disabled
            )

            layoutBinding.subtitleText.setTextColor(
                ContextCompat.getColor(layoutBinding.rootLayout.context, R.color.button_disabled)
            )

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                layoutBinding.subtitleText.elevation = 0f
            }
        }
    }

    /**
     * The email goes in the third argument with the second left empty; the phone request does the
     * reverse.
     */
    private fun sendEmailToServer(type: String, email: String) {
        viewModel.verifyCredentials2(type, "", email)
        // Both send paths observe the same getMobileCheck stream, so earlier observers are removed
        // first to keep one handler per request.
        viewModel.getMobileCheck().removeObservers(viewLifecycleOwner)
        viewModel.getMobileCheck().observe(
            viewLifecycleOwner
        ) { response ->

            response?.let {

                // Every emission, LOADING included, resets the throttle, so taps are ignored for a
                // second after each status change.
                lastClickTime = SystemClock.elapsedRealtime()

                val data = it.data as MobileNumberModel?
                val message = it.message

                when (it.status) {
                    ApiResponse.Status.LOADING -> {
                        showLoading()
                    }

                    ApiResponse.Status.SUCCESS -> {
                        hideLoading()
                        floatingHint.error = ""
                        data?.let { model ->

                            if (!TextUtils.isEmpty(model.otpToken)) {
                                ContentPreference.getInstance()
                                    .putString(
                                        ContentPreference.PreferenceKey.OTP_TOKEN,
                                        model.otpToken
                                    )
                            }
                            Toast.makeText(
                                context,
                                model.statusMessage,
                                Toast.LENGTH_SHORT
                            ).show()

                            showOtpSheet(model, email)
                            // Dropping the observer after success stops this observer from
                            // reacting again and navigating a second time.
                            viewModel.getMobileCheck().removeObservers(viewLifecycleOwner)
                        }
                    }

                    ApiResponse.Status.ERROR -> {
                        hideLoading()

                        // Shows the response message under the input field.
                        floatingHint.error = message
                    }

                    else -> {}
                }
            }
        }
    }


    /**
     * Shares sendEmailToServer's status handling, throttle, token storage and navigation; only the
     * request arguments and the value given to the OTP sheet differ.
     */
    private fun sendMobileNumberToServer(type: String, mobileNumber: String) {
        // The code's elementId and the typed digits are joined with no separator. The request gets
        // this joined value, but the OTP sheet only gets the typed digits.
        // A screen without country codes leaves countryCode unset; the number then goes unprefixed.
        val fullMobileNumber = (if (::countryCode.isInitialized) countryCode.elementId else "") + mobileNumber
        viewModel.verifyCredentials2(type, fullMobileNumber, "")
        viewModel.getMobileCheck().removeObservers(viewLifecycleOwner)
        viewModel.getMobileCheck().observe(
            viewLifecycleOwner
        ) { response ->

            response?.let {

                lastClickTime = SystemClock.elapsedRealtime()

                val data = it.data as MobileNumberModel?
                val message = it.message

                when (it.status) {
                    ApiResponse.Status.LOADING -> {
                        showLoading()
                    }

                    ApiResponse.Status.SUCCESS -> {
                        hideLoading()
                        floatingHint.error = ""
                        data?.let { model ->

                            if (!TextUtils.isEmpty(model.otpToken)) {
                                ContentPreference.getInstance()
                                    .putString(
                                        ContentPreference.PreferenceKey.OTP_TOKEN,
                                        model.otpToken
                                    )
                            }
                            Toast.makeText(
                                context,
                                model.statusMessage,
                                Toast.LENGTH_SHORT
                            ).show()

                            showOtpSheet(model, mobileNumber)
                            viewModel.getMobileCheck().removeObservers(viewLifecycleOwner)
                        }
                    }

                    ApiResponse.Status.ERROR -> {
                        hideLoading()

                        floatingHint.error = message
                    }

                    else -> {}
                }
            }
        }
    }

    private fun showLoading() {
        layoutBinding.loadingIndicator.visibility = View.VISIBLE
    }

    private fun hideLoading() {
        // INVISIBLE keeps the indicator's space in the layout, so the form does not shift when
        // loading ends.
        layoutBinding.loadingIndicator.visibility = View.INVISIBLE
    }

    private fun isValidPhone(phone: String): Boolean {
        // Checks length only, 10 to 12 characters inclusive; "12345-6789" (10 characters) passes,
        // while 9 or 13 characters fail.
        return !TextUtils.isEmpty(phone) && phone.length >= 10 && phone.length <= 12
    }

    private fun isValidEmail(target: CharSequence?): Boolean {
        // Requires the whole string to match the platform email pattern, not just a part of it.
        return !target.isNullOrEmpty() && Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    /**
     * The bundle keys are what the OTP validation destination receives; navigation waits 700 ms
     * after the slide-up is started.
     */
    private fun showOtpSheet(model: MobileNumberModel, input: String) {
        val bundle = Bundle()
        bundle.putSerializable("MOBILE_NUMBER_MODEL", model)
        bundle.putSerializable("INPUT", input)
        bundle.putSerializable("CRED_TYPE", credentialType)
        (activity as OtpBaseActivity).slideUp(layoutBinding.formLayout)
        Handler(Looper.getMainLooper()).postDelayed({
            navigateToOtpValidation(bundle)
        }, 700)
    }

    private fun navigateToOtpValidation(bundle: Bundle) {
        navController.navigate(
            R.id.action_emailVerificationFragment_to_otpValidationFragment,
            bundle
        )
    }

    /**
     * Flattens each code into a map with keys name, value and elementId, kept in that order by
     * LinkedHashMap, for the list search dialog's arguments.
     */
    private fun toMapList(list: List<EmergencyContactModel.CountryCode>): List<Map<String, String>> {
        val result = mutableListOf<Map<String, String>>()

        for (item in list) {
            val map = LinkedHashMap<String, String>()

            map["name"] = item.name
            map["value"] = item.value
            map["elementId"] = item.elementId

            result.add(map)
        }

        return result
    }

    companion object

}
