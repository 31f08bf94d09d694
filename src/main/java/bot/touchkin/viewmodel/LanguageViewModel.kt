/*
 * Backs the language and referral onboarding screens by sending Retrofit calls and publishing
 * their results through LiveData. Each public load or select method first puts a fresh
 * MutableLiveData in one lateinit field, then enqueues the matching private request, and returns
 * that instance. The callback reads the field when it runs, so the public method must run first,
 * or the field access throws UninitializedPropertyAccessException. The deeplink, referral and
 * onboarding-post streams post null on failure, while the options and selection streams post
 * nothing when the network fails.
 */
package bot.touchkin.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import api.ApiClient
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.LanguageModel
import bot.touchkin.model.UserModel
import bot.touchkin.utils.Logger

import java.util.LinkedHashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LanguageViewModel : ViewModel() {

    /**
     * Tag
     */
    private val tag = LanguageViewModel::class.java.simpleName

    /**
     * API response
     */
    private lateinit var apiResponse: MutableLiveData<Boolean>

    /**
     * API response
     */
    private lateinit var langDeeplinkScreen: MutableLiveData<LanguageModel?>

    /**
     * API response
     */
    private lateinit var onbResponse: MutableLiveData<UserModel.ConversionResponse?>

    /**
     * API response
     */
    private lateinit var languageOptions: MutableLiveData<LanguageModel>

    /**
     * API response
     */
    private lateinit var langReferralScreen: MutableLiveData<UserModel.OnboardingScreen?>

    /**
     * Function to fetch language options
     */
    private fun fetchLanguageOptions() {
        // A network failure is only logged and no value is posted, so an observer of
        // languageOptions gets nothing then. Non-200 codes also post nothing.
        ApiClient.getInstance().getBotApiService().getLanguageOptions().enqueue(object : Callback<LanguageModel> {
            override fun onFailure(call: Call<LanguageModel>, error: Throwable) {
                Logger.e(tag, "Failed: " + error.message)
            }

            override fun onResponse(call: Call<LanguageModel>, response: Response<LanguageModel>) {
                when (response.code()) {
                    200 -> if (response.body() != null) {
                        // The analytics event fires only when a 200 arrives with a body, just
                        // before the options are published.
                        ChatApplication.logEventName("LANG_SCREEN_SEEN")
                        languageOptions.setValue(response.body())
                    }
                }
            }
        })
    }

    /**
     * Function to fetch the language screen for the referrer, or the default one when the referrer is empty
     */
    private fun fetchLangDeeplink(baseUrl: String) {
        // Exactly one of the two arguments is set. An empty referrer sends null plus the fixed
        // "bot_in" value, and a non-empty one sends the referrer with null as the second argument.
        val request = if (TextUtils.isEmpty(baseUrl)) {
            ApiClient.getInstance().apiServices.languageScreen(null, "bot_in")
        } else {
            ApiClient.getInstance().apiServices.languageScreen(baseUrl, null)
        }

        request.enqueue(object : Callback<LanguageModel> {
            override fun onFailure(call: Call<LanguageModel>, error: Throwable) {
                langDeeplinkScreen.setValue(null)
            }

            override fun onResponse(call: Call<LanguageModel>, response: Response<LanguageModel>) {
                // Every outcome other than a 200 with a body posts null, and so does the failure
                // callback, so observers read null as "no screen".
                when (response.code()) {
                    200 -> if (response.body() != null) {
                        langDeeplinkScreen.setValue(response.body())
                    } else {
                        langDeeplinkScreen.setValue(null)
                    }
                    else -> {
                        langDeeplinkScreen.setValue(null)
                    }
                }
            }
        })
    }

    /**
     * Function to fetch the onboarding screen for the referrer
     */
    private fun fetchOnboardingReferral(baseUrl: String) {
        ApiClient.getInstance().botApiService.getOnBoardingScreen(baseUrl).enqueue(object : Callback<UserModel.OnboardingScreen> {
            override fun onFailure(call: Call<UserModel.OnboardingScreen>, error: Throwable) {
                Logger.e(tag, "Failed: " + error.message)
                langReferralScreen.setValue(null)
            }

            override fun onResponse(call: Call<UserModel.OnboardingScreen>, response: Response<UserModel.OnboardingScreen>) {
                // Same contract as the deeplink fetch: only a 200 with a body posts the screen,
                // and any other code, an empty body or a network failure posts null.
                when (response.code()) {
                    200 -> if (response.body() != null) {
                        langReferralScreen.setValue(response.body())
                    } else {
                        langReferralScreen.setValue(null)
                    }
                    else -> {
                        langReferralScreen.setValue(null)
                    }
                }
            }
        })
    }

    /**
     * Function to post onboarding screen data
     */
    private fun submitOnboardingScreen(baseUrl: String, onboardingScreen: UserModel.OnboardingScreen) {
        ApiClient.getInstance().botApiService.postSpaceBuilder(baseUrl, onboardingScreen)
            .enqueue(object : Callback<UserModel.ConversionResponse> {
                override fun onFailure(call: Call<UserModel.ConversionResponse>, error: Throwable) {
                    Logger.e(tag, "Failed: " + error.message)
                    onbResponse.setValue(null)
                }

                override fun onResponse(call: Call<UserModel.ConversionResponse>, response: Response<UserModel.ConversionResponse>) {
                    when (response.code()) {
                        // A 200 with an empty body also posts null here, because body() returns
                        // null in that case.
                        200 -> onbResponse.setValue(response.body())
                        else -> {
                            onbResponse.setValue(null)
                        }
                    }
                }
            })
    }

    private fun submitLanguageSelection(option: LanguageModel.LanguageOptions) {
        // The chosen option is sent as a one-entry request body under the key "selectedOption".
        val map = LinkedHashMap<String, Any>()
        map["selectedOption"] = option
        ApiClient.getInstance().botApiService.postLanguageSelection(map).enqueue(object : Callback<Any?> {
            override fun onFailure(call: Call<Any?>, error: Throwable) {
                Logger.e(tag, "Failed: " + error.message)
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                // Any HTTP response posts true for 200 and false for every other code. A network
                // failure posts nothing, so the observer gets no value at all.
                if (response.code() == 200) {
                    apiResponse.setValue(true)
                } else {
                    apiResponse.setValue(false)
                }
            }
        })
    }

    /**
     * Function to return LiveData object for observing the language deeplink screen
     */
    fun loadLangDeeplink(modifiedReferrer: String): MutableLiveData<LanguageModel?> {
        // Each call builds a new instance, so an instance returned by an earlier call stops
        // receiving values once this one replaces it in the field.
        langDeeplinkScreen = MutableLiveData()
        fetchLangDeeplink(modifiedReferrer)
        return langDeeplinkScreen
    }

    /**
     * Function to return LiveData object for observing the referral onboarding screen
     */
    fun loadLangReferral(modifiedReferrer: String?): MutableLiveData<UserModel.OnboardingScreen?> {
        langReferralScreen = MutableLiveData()
        // The !! throws NullPointerException on a null referrer before any request is enqueued,
        // even though the parameter type accepts null.
        fetchOnboardingReferral(modifiedReferrer!!)
        return langReferralScreen
    }

    /**
     * Function to return LiveData object for observing POST screen data
     */
    fun loadOnboardingScreen(screenType: String, screen: UserModel.OnboardingScreen): MutableLiveData<UserModel.ConversionResponse?> {
        onbResponse = MutableLiveData()
        // screenType is passed on as the first postSpaceBuilder argument, which the private method
        // names baseUrl.
        submitOnboardingScreen(screenType, screen)
        return onbResponse
    }

    fun loadLanguageOptions(): MutableLiveData<LanguageModel> {
        languageOptions = MutableLiveData()
        fetchLanguageOptions()
        return languageOptions
    }

    fun selectLanguage(lang: LanguageModel.LanguageOptions): MutableLiveData<Boolean> {
        apiResponse = MutableLiveData()
        submitLanguageSelection(lang)
        return apiResponse
    }
}
