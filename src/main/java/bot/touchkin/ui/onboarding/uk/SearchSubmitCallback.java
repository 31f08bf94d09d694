/*
 * Handles the reply to posting the search screen's user response. A 200 reply routes
 * ActivityCouncilSearch to the next screen type. A transport failure shows a short toast and logs
 * an ERROR event with code -1, and other status codes are only logged.
 */
package bot.touchkin.ui.onboarding.uk;

import android.os.Bundle;
import android.widget.Toast;

import bot.touchkin.model.UserModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class SearchSubmitCallback implements Callback {
    /**
     * The activity reference gives access to its inherited routing, logging and userModel, and
     * serves as the toast's context.
     */
    final ActivityCouncilSearch search;

    SearchSubmitCallback(ActivityCouncilSearch search) {
        this.search = search;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        Toast.makeText(search, "fail..", Toast.LENGTH_SHORT).show();
        Bundle params = search.buildErrorBundle(call.request().url().toString(), -1,
                t.getMessage());
        search.logEvent2("ERROR", params);
    }

    @Override
    public void onResponse(Call call, Response response) {
        if (response.code() == 200) {
            search.routeScreenDelayed(search.userModel, ((UserModel.ConversionResponse) response.body())
                    .getNextScreenType(), null);
        } else {
            Bundle params = search.buildApiBundle(call.request().url().toString(), response.code());
            search.logEvent2("ERROR", params);
        }
    }
}
