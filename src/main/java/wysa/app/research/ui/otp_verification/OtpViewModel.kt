/*
 * Runs two phone-number requests and reports each through its own LiveData, first as loading and
 * then as success or error. verifyMobileNumber sends a phone number built from the entered digits
 * plus any stored referrer code. resendOtp3 sends a JSON body that carries that code only when one
 * is stored. Callers observe the exposed LiveData, which the Retrofit callbacks update once the
 * response arrives.
 */
package wysa.app.research.ui.otp_verification

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import bot.touchkin.model.MobileNumberModel
import bot.touchkin.model.PhoneNumber
import bot.touchkin.model.ResponseModel
import bot.touchkin.resetapi.ApiResponse
import bot.touchkin.storage.ConfigPreferences
import bot.touchkin.utils.AppUtils
import com.google.gson.Gson
import api.ApiClient
import api.RequestBodies
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class OtpViewModel : ViewModel() {

    private val mobileCheckLiveData by lazy { MutableLiveData<ApiResponse<Any>>() }
    private val resendOtp by lazy { MutableLiveData<ApiResponse<Any>>() }

    /**
     * Returns the message field of a ResponseModel parsed from the error JSON. Any exception falls
     * back to the fixed not-registered text, including the null dereference when Gson returns null
     * for an empty body.
     */
    private fun parseErrorMessage(errorMessage: String) : String {
        return try {
            val errorBody = Gson().fromJson(errorMessage, ResponseModel::class.java)
            errorBody.message
        } catch (e: Exception) {
            "This number is not registered"
        }
    }

    private fun buildPhoneNumber(mobileNumber: String) : PhoneNumber {
        // When no referrer code is stored, an empty string is sent; the other two extra arguments
        // are fixed.
        val referrerCode = if (ConfigPreferences.getInstance().hasKey(ConfigPreferences.PreferenceKey.REFERRER_CODE))
            ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE)
        else "";
        return PhoneNumber(mobileNumber, "44", "",referrerCode)
    }

    fun exposeMobileCheckLiveData() = mobileCheckLiveData
    fun exposeResendOtpLiveData() = resendOtp

    /**
     * Without a stored referrer code, an empty JSON object is sent. Loading is set before
     * enqueueing, so observers see the pending state until a callback replaces it.
     */
    fun resendOtp3() {
        val data = JSONObject()
        data.run {
            if (ConfigPreferences.getInstance().hasKey(ConfigPreferences.PreferenceKey.REFERRER_CODE))
            {
                    put("referralCode", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.REFERRER_CODE))
            }
        }
        resendOtp.value = ApiResponse.loading(null)
        ApiClient.getInstance().getOtpApiServices()
            .resendOtp(RequestBodies.toRequestBody(data))
            .enqueue(object : Callback<MobileNumberModel>{
                // Every transport failure maps to the same connectivity message, and the throwable
                // is dropped.
                override fun onFailure(call: Call<MobileNumberModel>, t: Throwable) {
                    resendOtp.value =
                        ApiResponse.error("Please check internet connection and try again", null)
                }

                override fun onResponse(
                    call: Call<MobileNumberModel>,
                    response: Response<MobileNumberModel>
                ) {
                    // Only status 200 counts; other 2xx codes get the generic error. Unlike
                    // verifyMobileNumber, a null body still counts as success here.
                    if (response.isSuccessful && response.code() == 200) {
                        resendOtp.value = ApiResponse.success(response.body())
                    } else {
                        resendOtp.value =
                            ApiResponse.error("Internal server error", null)
                    }
                }

            })
    }

    fun verifyMobileNumber(mobileNumber: String) {
        mobileCheckLiveData.value = ApiResponse.loading(null)
        ApiClient.getInstance().getApiServices()
            .verifyPhoneNumber(buildPhoneNumber(mobileNumber))
            .enqueue(object : Callback<MobileNumberModel>{
                override fun onFailure(call: Call<MobileNumberModel>, t: Throwable) {
                    mobileCheckLiveData.value = ApiResponse.error(AppUtils.formattedErrorMessage(t.localizedMessage), null)
                }

                override fun onResponse(
                    call: Call<MobileNumberModel>,
                    response: Response<MobileNumberModel>
                ) {
                    // A 200 response with a null body falls to the else branch. There errorBody()
                    // is null, so orEmpty yields an empty message.
                    if (response.isSuccessful && response.code() == 200 && response.body() != null) {
                        mobileCheckLiveData.value = ApiResponse.success(response.body())
                    } else {
                        mobileCheckLiveData.value =
                            ApiResponse.error(
                                response.errorBody()?.let {
                                    parseErrorMessage(it.string())
                                }.orEmpty(), null
                            )
                    }
                }

            })
    }
}
