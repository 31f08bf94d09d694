/*
 * Fetches a private file through the bot API and delivers it to an AckCallback as a base64 data
 * URI string. Retrofit reports the response on the main thread. The body is read on an IO
 * coroutine, and the encoding and the callback then run back on the main thread.
 */
package bot.touchkin.utils

import android.util.Base64
import api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.IOException

abstract class StreamUtils {
    companion object {
        // Downloads the file and hands it to the callback as a base64 data URI on the main thread.
        @JvmStatic
        fun makeApiCall(
            url: String,
            callback: AckCallback,
        ) {
            ApiClient.getInstance().botApiService.getPrivateFile(url).enqueue(
                object : Callback<ResponseBody> {
                    // A failed call is only logged; the callback is not invoked.
                    override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                        Logger.log("Failure", t.message)
                    }

                    override fun onResponse(
                        call: Call<ResponseBody?>,
                        response: Response<ResponseBody?>,
                    ) {
                        // A status other than 200, or a missing body, ends here with no callback.
                        if ((response.code() == 200) && response.body() != null) {
                            // bytes() reads the whole body as blocking I/O, so it runs off the
                            // main thread.
                            CoroutineScope(Dispatchers.IO).launch {
                                try {
                                    val bytes = response.body()!!.bytes()
                                    withContext(Dispatchers.Main) {
                                        val base64 =
                                            "data:image/.jpeg;base64," + Base64.encodeToString(
                                                bytes,
                                                Base64.DEFAULT,
                                            )
                                        callback.onResult(base64)
                                    }
                                } catch (e: IOException) {
                                    Logger.log("TAG", "Something went wrong ${e.message}")
                                }
                            }
                        }
                    }
                },
            )
        }
    }
}
