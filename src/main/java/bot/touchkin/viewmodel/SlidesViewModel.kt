/*
 * Fetches a deeplinked context screen and onboarding screens, and gives each back as LiveData that
 * is created anew for every request. Each public getter resets its field, starts the call and
 * returns the object before any data arrives. The deeplink path sends the stored language, logs an
 * analytics event and publishes only on success; on failure it publishes nothing, so its observer
 * gets no value. The onboarding path publishes null on failure or on a code other than 200.
 */
package bot.touchkin.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import base.wysa.db.ContentPreference
import bot.touchkin.application.ChatApplication
import bot.touchkin.model.SlidesModel
import bot.touchkin.model.UserModel
import bot.touchkin.utils.Logger
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SlidesViewModel : ViewModel() {
    private lateinit var slidesDeeplinkScreen: MutableLiveData<SlidesModel>
    private lateinit var slides: MutableLiveData<UserModel.OnboardingScreen>
    private val tag: String = SlidesViewModel::class.java.simpleName


    private fun fetchDeeplinkScreen(deeplinkScreen: String) {
        // Uses "en" when no SELECTED_LANGUAGE entry is stored in ContentPreference.
        val language = if (ContentPreference.getInstance().contains("SELECTED_LANGUAGE")) ContentPreference.getInstance().getString("SELECTED_LANGUAGE") else "en"
        ApiClient.getInstance().apiServices.contextScreen(deeplinkScreen,language)
                .enqueue(object : Callback<SlidesModel> {
                    // Unlike the onboarding fetch, a failure here leaves the LiveData untouched
                    // and only logs it.
                    override fun onFailure(call: Call<SlidesModel>, t: Throwable) {
                        Logger.log(tag, "Failed: ${t.message}")
                    }

                    override fun onResponse(call: Call<SlidesModel>, response: Response<SlidesModel>) {
                        if (response.code() == 200 && response.body() != null) {
                            // The CTX_SCREEN_SEEN event is logged only when a 200 response carries
                            // a body. A response with another code does nothing at all.
                            ChatApplication.logEventName("CTX_SCREEN_SEEN")
                            slidesDeeplinkScreen.value = response.body()
                        }
                    }

                })
    }

    private fun fetchOnBoardingSlides(nextScreen:String) {
        ApiClient.getInstance().botApiService.getOnBoardingScreen(nextScreen).enqueue(object : Callback<UserModel.OnboardingScreen> {
            override fun onFailure(call: Call<UserModel.OnboardingScreen>, t: Throwable) {
                Logger.log(tag, "Failed: ${t.message}")
                // Observers of getSlides receive null for a network failure, just as for a bad
                // response.
                slides.value = null
            }

            override fun onResponse(call: Call<UserModel.OnboardingScreen>, response: Response<UserModel.OnboardingScreen>) {
                val apiResponse = response.body()
                if (response.code() == 200 && apiResponse != null) {
                    slides.value = apiResponse
                } else {
                    slides.value = null
                }
            }

        })
    }

    /**
     * The referrer string is sent as the deeplink screen name to contextScreen.
     */
    fun getSlidesDeeplinkScreen(referrer: String): MutableLiveData<SlidesModel> {
        slidesDeeplinkScreen = MutableLiveData()
        fetchDeeplinkScreen(referrer)
        return slidesDeeplinkScreen
    }

    fun getSlides(nextScreen:String): MutableLiveData<UserModel.OnboardingScreen> {
        slides = MutableLiveData()
        fetchOnBoardingSlides(nextScreen)
        return slides
    }


}
