/*
 * A Retrofit callback for the rating postback sent from RatingFeedbackDialog. Whether the request
 * succeeds or fails, it hides the dialog's progress view through RatingFeedbackDialog.getBinding
 * and closes the dialog.
 */
package bot.touchkin.ui.feedback;

import android.view.View;
import android.widget.Toast;

import bot.wysa.research.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class RatingPostCallback implements Callback {
    /**
     * The dialog whose binding and dismissal this callback controls once the request ends.
     */
    final RatingFeedbackDialog feedbackDialog;

    RatingPostCallback(RatingFeedbackDialog feedbackDialog) {

        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        // A failure hides the progress view and closes the dialog without showing any toast.
        RatingFeedbackDialog.getBinding(feedbackDialog).progressView.setVisibility(View.GONE);
        feedbackDialog.dismissAllowingStateLoss();
    }

    @Override
    public void onResponse(Call call, Response response) {
        RatingFeedbackDialog.getBinding(feedbackDialog).progressView.setVisibility(View.GONE);
        // The thanks toast shows only on HTTP 200 with getActivity() non-null, but dismissAllowingStateLoss() runs on every
        // response.
        if (response.code() == 200 && feedbackDialog.getActivity() != null)
            Toast.makeText(feedbackDialog.getActivity(), feedbackDialog.getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
        feedbackDialog.dismissAllowingStateLoss();
    }
}
