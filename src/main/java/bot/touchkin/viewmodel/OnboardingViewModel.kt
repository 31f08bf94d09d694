/*
 * Loads and submits onboarding screens through Retrofit and exposes each result through a LiveData
 * that loadScreenData or loadPostData creates before enqueuing the call. A callback posts the body
 * on a 200 with content and posts null otherwise. Every null is paired with a new requestInfo
 * Bundle built by AppUtils from the request URL and either the HTTP code, or -1 with the error
 * message. A caller can read requestInfo after observing null, but successes never reset it.
 */
package bot.touchkin.viewmodel

import android.os.Bundle

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import api.ApiClient
import bot.touchkin.model.UserModel
import bot.touchkin.utils.AppUtils
import bot.touchkin.utils.Logger

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OnboardingViewModel : ViewModel() {
    /**
     * Tag
     */
    private val tag = OnboardingViewModel::class.java.simpleName

    /**
     * API response
     */
    private lateinit var screenData: MutableLiveData<UserModel.OnboardingScreen?>

    /**
     * API response
     */
    private lateinit var postData: MutableLiveData<UserModel.ConversionResponse?>
    /**
     * Starts as an empty Bundle and then holds the details of whichever request, fetch or submit,
     * failed last.
     */
    var requestInfo = Bundle()
        private set

    /**
     * Function to fetch the onboarding screen of the given type
     */
    private fun fetchOnboardingScreen(baseUrl: String) {
        ApiClient.getInstance().botApiService.getOnBoardingScreen(baseUrl).enqueue(object : Callback<UserModel.OnboardingScreen> {
            override fun onFailure(call: Call<UserModel.OnboardingScreen>, error: Throwable) {
                Logger.e(tag, "Failed: " + error.message)
                screenData.setValue(null)
                // The failure bundle uses the request URL, the fixed -1 and the exception message,
                // since no HTTP response exists.
                requestInfo = AppUtils.createApiErrorBundle(
                    call.request().url.toString(),
                    -1,
                    error.message)
            }

            override fun onResponse(call: Call<UserModel.OnboardingScreen>, response: Response<UserModel.OnboardingScreen>) {
                when (response.code()) {
                    200 -> if (response.body() != null) {
                        screenData.setValue(response.body())
                    } else {
                        screenData.setValue(null)
                        // A 200 without a body is recorded with code 200. So a 200 in requestInfo
                        // paired with a null value means the response was empty.
                        requestInfo = AppUtils.createApiStatusBundle(call.request().url.toString(), response.code())
                    }
                    else -> {
                        screenData.setValue(null)
                        requestInfo = AppUtils.createApiStatusBundle(call.request().url.toString(), response.code())
                    }
                }
            }
        })
    }

    /**
     * Function to post onboarding screen data
     */
    private fun submitOnboardingScreen(onboardingScreen: UserModel.OnboardingScreen) {
        // The screen's own type goes as the first argument, so it must be set on the object before
        // it is submitted.
        ApiClient.getInstance().botApiService.postSpaceBuilder(onboardingScreen.type, onboardingScreen)
            .enqueue(object : Callback<UserModel.ConversionResponse> {
                override fun onFailure(call: Call<UserModel.ConversionResponse>, error: Throwable) {
                    postData.setValue(null)
                    requestInfo = AppUtils.createApiErrorBundle(
                        call.request().url.toString(),
                        -1,
                        error.message)
                }

                override fun onResponse(call: Call<UserModel.ConversionResponse>, response: Response<UserModel.ConversionResponse>) {
                    when (response.code()) {
                        200 -> if (response.body() != null) {
                            postData.setValue(response.body())
                        } else {
                            postData.setValue(null)
                            requestInfo = AppUtils.createApiStatusBundle(call.request().url.toString(), response.code())
                        }
                        else -> {
                            postData.setValue(null)
                            requestInfo = AppUtils.createApiStatusBundle(call.request().url.toString(), response.code())
                        }
                    }
                }
            })
    }

    /**
     * Function to return LiveData object for observing onboarding screen data
     */
    fun loadScreenData(screenType: String): MutableLiveData<UserModel.OnboardingScreen?> {
        // The callback writes to whatever instance this field holds when it completes, so this
        // assignment must come before the fetch.
        screenData = MutableLiveData()
        fetchOnboardingScreen(screenType)
        return screenData
    }

    /**
     * Function to return LiveData object for observing POST screen data
     */
    fun loadPostData(screen: UserModel.OnboardingScreen): MutableLiveData<UserModel.ConversionResponse?> {
        postData = MutableLiveData()
        submitOnboardingScreen(screen)
        return postData
    }
}
