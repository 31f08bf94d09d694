/*
 * Builds the sign-up parameters, adds the code and posts them to the OTP service; the callback
 * runs exactly once, with the user or with null.
 */
package verification

import android.content.Context
import api.ApiClient
import api.RequestBodies
import app.session.SignUpClient
import base.wysa.db.ContentPreference
import bot.touchkin.model.UserModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.HttpURLConnection

/**
 * Checks a one-time code on the OTP client (authenticated with the stored OTP_TOKEN). An accepted
 * code signs the user in like a sign-up does; a rejected or failed check gives null.
 */
class OtpVerifier : SignUpClient() {

    fun verify(otp: Long, callback: (UserModel?) -> Unit, context: Context?) {
        val params = buildSignUpParams(context)
        params.put("otp", otp)
        ApiClient.getInstance().otpApiServices.verifyOtp(RequestBodies.fromJson(params))
            .enqueue(object : Callback<UserModel> {
                override fun onFailure(call: Call<UserModel>, t: Throwable) {
                    // A network or parsing failure reports the exception against the path before
                    // the callback.
                    sendFailureEvent("/otp/verify", t)
                    callback(null)
                }

                override fun onResponse(call: Call<UserModel>, response: Response<UserModel>) {
                    // Both a 200 status and a body are needed: a 200 with an empty body, or any
                    // other status, takes the failure path and reports the response.
                    if (response.code() == HttpURLConnection.HTTP_OK && response.body() != null) {
                        // The session is saved before the callback, so the caller already finds
                        // the user signed in.
                        saveUserSession(response)
                        // The mobile check a redeem asked for is done: the app stops reopening it on start.
                        preferences.remove(ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED)
                        callback(response.body())
                    } else {
                        sendStatusFailureEvent("/otp/verify", response)
                        callback(null)
                    }
                }
            })
    }
}
