/*
 * Retrofit callback on a raw response body. onFailure writes the throwable's message to the log
 * under the ToolSearchActivity tag, and onResponse ignores every reply, whatever its status.
 */
package bot.touchkin.ui.toolkit;

import bot.touchkin.utils.Logger;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the tool-start report. It is fire-and-forget: the reply carries nothing the screen
 * uses, and a failure is only logged.
 */
class ToolStartCallback implements Callback<ResponseBody> {

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Logger.log("ToolSearchActivity", "tool start report failed: " + t.getMessage());
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
    }
}
