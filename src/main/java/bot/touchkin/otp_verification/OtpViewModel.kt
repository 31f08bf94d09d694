/*
 * Drives the OTP steps: it checks a mobile number or email, resends an OTP, validates an OTP and
 * fetches an onboarding screen. Each method enqueues one Retrofit call and reports through its own
 * LiveData: mobileCheckLiveData, resendOtp, typeData or data. Outcomes arrive as loading, success
 * or error values. Server error bodies are turned into messages by parseErrorMessage. Validation
 * reads its token from ContentPreference, while resending takes the token from the
 * MobileNumberModel it is given.
 */
package bot.touchkin.otp_verification

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import api.ApiClient
import base.wysa.db.ContentPreference
import bot.touchkin.model.Credential
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.model.ResponseModel
import bot.touchkin.model.UserModel
import bot.touchkin.utils.AppUtils
import com.google.gson.Gson
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpViewModel : ViewModel() {
    /**
     * This field is private and created on first use. Screens reach it only through
     * getMobileCheck(), which verifyCredentials2 fills with loading, then success or error.
     */
    private val mobileCheckLiveData: MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>> by lazy { MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>>() }
    // Not lazy: a delegated private val gets a getData() accessor that would clash with getData().
    private val data: MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>> = MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>>()
    /**
     * Receives the outcome of validateOtp2. No loading value is posted first, so observers see
     * only success or error.
     */
    val typeData: MutableLiveData<bot.touchkin.resetapi.ApiResponse<UserModel.ConversionResponse>> by lazy { MutableLiveData<bot.touchkin.resetapi.ApiResponse<UserModel.ConversionResponse>>() }
    /**
     * Receives resendOtp2 results. A loading value is posted before the request is sent.
     */
    val resendOtp: MutableLiveData<bot.touchkin.resetapi.ApiResponse<MobileNumberModel>> by lazy { MutableLiveData<bot.touchkin.resetapi.ApiResponse<MobileNumberModel>>() }


    fun getMobileCheck(): MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>> = mobileCheckLiveData

    /**
     * This returns the same object as resendOtp, so observing either one gives the same updates;
     * typeDataLiveData mirrors typeData the same way.
     */
    val resendOtpLiveData: MutableLiveData<bot.touchkin.resetapi.ApiResponse<MobileNumberModel>>
        get() = resendOtp
    fun getData(): MutableLiveData<bot.touchkin.resetapi.ApiResponse<Any>> = data

    val typeDataLiveData: MutableLiveData<bot.touchkin.resetapi.ApiResponse<UserModel.ConversionResponse>>
        get() = typeData

    /**
     * Reads the error body as a ResponseModel and returns its message. A null body or a null
     * message gives an empty string, and any read or parse failure gives the fixed text. string()
     * consumes the body, so it can be read only once.
     */
    private fun parseErrorMessage(body: ResponseBody?): String {
        if (body == null) return ""
        return try {
            Gson().fromJson(body.string(), ResponseModel::class.java).message ?: ""
        } catch (e: Exception) {
            "This email is not registered"
        }
    }


    /**
     * Posts to data. A 200 with a body becomes success, and anything else becomes error. For
     * example, a 201 passes isSuccessful but fails the 200 check. Retrofit gives no errorBody for
     * a successful response, so that error message is empty.
     */
    fun fetchOnBoardingScreen(nextScreen: String) {
        // Retrofit delivers enqueue callbacks on the Android main thread, which setValue requires.
        ApiClient.getInstance().getBotApiService().getOnBoardingScreen(nextScreen).enqueue(object : Callback<UserModel.OnboardingScreen> {
            override fun onFailure(call: Call<UserModel.OnboardingScreen>, t: Throwable) {
                data.setValue(bot.touchkin.resetapi.ApiResponse.error(AppUtils.formattedErrorMessage(t.localizedMessage), null))
            }

            override fun onResponse(call: Call<UserModel.OnboardingScreen>, response: Response<UserModel.OnboardingScreen>) {
                if (response.isSuccessful && response.code() == 200) {
                    response.body()?.let {
                        data.setValue(bot.touchkin.resetapi.ApiResponse.success(it))
                    } ?: kotlin.run {
                        data.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
                    }
                } else data.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
            }
        })
    }

    /**
     * Wraps the chosen mobile number or email as the request body for verifyCredentials.
     */
    private fun toCredential(mobileNumber: CharSequence): Credential {
        return Credential(mobileNumber)
    }

    /**
     * Only otp_token goes in the body. It comes from the given model, not from the preference
     * value that validateOtp2 uses.
     */
    fun resendOtp2(credentialType: String, mobileNumberModel: MobileNumberModel) {
        val body = mutableMapOf<String, Any?>()
        body["otp_token"] = mobileNumberModel.otpToken
        resendOtp.setValue(bot.touchkin.resetapi.ApiResponse.loading(null))
        ApiClient.getInstance().getBotApiService().resendOtp(credentialType, body).enqueue(object : Callback<MobileNumberModel> {
            override fun onFailure(call: Call<MobileNumberModel>, t: Throwable) {
                // Unlike the other calls, a failure here always reports this fixed connectivity
                // message rather than the throwable's text.
                resendOtp.setValue(bot.touchkin.resetapi.ApiResponse.error("Please check internet connection and try again", null))
            }

            override fun onResponse(call: Call<MobileNumberModel>, response: Response<MobileNumberModel>) {
                if (response.isSuccessful && response.code() == 200) {
                    // A 200 with an empty body still counts as success here and carries a null
                    // value.
                    resendOtp.setValue(bot.touchkin.resetapi.ApiResponse.success(response.body()))
                } else resendOtp.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
            }
        })
    }

    fun verifyCredentials2(credType: String, mobile: String, email: CharSequence) {
        mobileCheckLiveData.setValue(bot.touchkin.resetapi.ApiResponse.loading(null))
        // An empty mobile falls back to email. A mobile of "" sends the email, and any non-empty
        // mobile is sent even when an email is also given.
        val cType = if (TextUtils.isEmpty(mobile)) email else mobile
        ApiClient.getInstance().getBotApiService().verifyCredentials(credType, toCredential(cType)).enqueue(object : Callback<MobileNumberModel> {
            override fun onFailure(call: Call<MobileNumberModel>, t: Throwable) {
                mobileCheckLiveData.setValue(bot.touchkin.resetapi.ApiResponse.error(AppUtils.formattedErrorMessage(t.localizedMessage), null))
            }

            override fun onResponse(call: Call<MobileNumberModel>, response: Response<MobileNumberModel>) {
                if (response.isSuccessful && response.code() == 200) {
                    response.body()?.let {
                        mobileCheckLiveData.setValue(bot.touchkin.resetapi.ApiResponse.success(it))
                    } ?: kotlin.run {
                        mobileCheckLiveData.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
                    }
                } else mobileCheckLiveData.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
            }
        })
    }


    fun validateOtp2(credentialType: String, otp: Long) {
        val body = mutableMapOf<String, Any?>()
        // Uses the token saved under OTP_TOKEN, or an empty string if that key is absent.
        val token = if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.OTP_TOKEN))
            ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.OTP_TOKEN) else ""
        // The otp travels as a Long, so a code typed as 0123 is sent as 123.
        body["otp"] = otp
        body["otp_token"] = token
        // No loading value is posted before this call, unlike in verifyCredentials2 and
        // resendOtp2.
        ApiClient.getInstance().getBotApiService().validateOtp(credentialType, body).enqueue(object : Callback<UserModel.ConversionResponse> {
            override fun onFailure(call: Call<UserModel.ConversionResponse>, t: Throwable) {
                typeData.setValue(bot.touchkin.resetapi.ApiResponse.error(AppUtils.formattedErrorMessage(t.localizedMessage), null))
            }

            override fun onResponse(call: Call<UserModel.ConversionResponse>, response: Response<UserModel.ConversionResponse>) {
                if (response.isSuccessful && response.code() == 200) {
                    response.body()?.let {
                        typeData.setValue(bot.touchkin.resetapi.ApiResponse.success(it))
                    } ?: kotlin.run {
                        typeData.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
                    }
                } else typeData.setValue(bot.touchkin.resetapi.ApiResponse.error(parseErrorMessage(response.errorBody()), null))
            }
        })

    }


}
