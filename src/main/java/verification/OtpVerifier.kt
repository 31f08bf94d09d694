package verification

import android.content.Context
import api.ApiClient
import api.RequestBodies
import app.session.SignUpClient
import bot.touchkin.model.UserModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Sends the code the user typed, with the same device data as a sign-up, on the OTP-token client.
 * An accepted code returns the user's session, stored like a sign-up's; the callback gets the
 * model, or null when the code was rejected or the call failed.
 */
class OtpVerifier : SignUpClient() {

    fun verify(otp: Long, callback: (UserModel?) -> Unit, context: Context?) {
        val params = buildSignUpParams(context)
        params.put("otp", otp)
        ApiClient.getInstance().otpApiServices.verifyOtp(RequestBodies.fromJson(params)).enqueue(object : Callback<UserModel> {
            override fun onFailure(call: Call<UserModel>, t: Throwable) {
                sendFailureEvent("/otp/verify", t)
                callback(null)
            }

            override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {
                if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                    saveUserSession(response)
                    callback(response.body())
                } else {
                    sendStatusFailureEvent("/otp/verify", response)
                    callback(null)
                }
            }
        })
    }
}
