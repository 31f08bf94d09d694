/*
 * A Retrofit callback that stores a non-empty map from a 200 response as application-wide user
 * properties; failures are ignored.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.application.ChatApplication;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ConfigCallback implements Callback {
    final ChatFragment outer;

    ConfigCallback(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }

    @Override
    public void onFailure(Call call, Throwable th) {
    }

    @Override
    public void onResponse(Call call, Response response) {
        // A null body, any other status code or an empty map leaves the existing properties
        // unchanged.
        if (response.body() != null && response.code() == 200 && !((Map) response.body()).isEmpty()) {
            ChatApplication.setUserProperties((Map) response.body());
        }
    }
}
