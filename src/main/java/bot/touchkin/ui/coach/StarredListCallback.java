/*
 * Handles the starred-message list response for StarredMessageActivity. A 200 response with a body
 * is handed to the activity for rendering. Any other response, or a network failure, shows a retry
 * snackbar whose action reloads the list through the activity's static refresh bridge.
 */
package bot.touchkin.ui.coach;

import android.view.View;

import bot.touchkin.model.DataItem;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class StarredListCallback implements Callback<List<DataItem>> {

    final StarredMessageActivity activity;

    StarredListCallback(StarredMessageActivity act) {
        activity = act;
    }

    @Override
    public void onResponse(Call<List<DataItem>> call, Response<List<DataItem>> response) {
        activity.binding.loadingIndicator.setVisibility(View.GONE);
        // Both a body and a 200 are required. A 200 carrying an empty list still renders, which
        // shows the activity's empty state.
        if (response.body() != null && response.code() == 200) {
            StarredMessageActivity.renderMessagesFrom(activity, response.body());
            return;
        }

        AppUtils.showRetrySnackbar(activity, activity.getResources().getString(R.string.internal_server_error), activity.binding.recyclerView,
                result -> reloadOnCancel((Boolean) result));
    }

    @Override
    public void onFailure(Call<List<DataItem>> call, Throwable t) {
        activity.binding.loadingIndicator.setVisibility(View.VISIBLE);

        AppUtils.showRetrySnackbar(activity, activity.getResources().getString(R.string.error_message), activity.binding.recyclerView,
                result -> reloadOnRetry((Boolean) result));
    }


    /**
     * Both snackbar handlers ignore the Boolean they receive and reload the list the same way.
     */
    private void reloadOnRetry(Boolean result) {
        StarredMessageActivity.refreshStarredMessages(activity);
    }

    private void reloadOnCancel(Boolean result) {
        StarredMessageActivity.refreshStarredMessages(activity);
    }
}
