package bot.touchkin.ui.feedback;

import android.view.View;
import android.widget.Toast;

import bot.wysa.research.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for postRatingData. It keeps a strong reference to the dialog until the call completes.
 */
class RatingPostCallback implements Callback {
    final RatingFeedbackDialog feedbackDialog;

    RatingPostCallback(RatingFeedbackDialog feedbackDialog) {

        this.feedbackDialog = feedbackDialog;
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        RatingFeedbackDialog.getBinding(feedbackDialog).progressView.setVisibility(View.GONE);
        feedbackDialog.j3();
    }

    @Override
    public void onResponse(Call call, Response response) {
        RatingFeedbackDialog.getBinding(feedbackDialog).progressView.setVisibility(View.GONE);
        // The thanks toast shows only on HTTP 200 with b0() non-null, but j3() runs on every
        // response.
        if (response.code() == 200 && feedbackDialog.b0() != null)
            Toast.makeText(feedbackDialog.b0(), feedbackDialog.W0().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
        feedbackDialog.j3();
    }
}
