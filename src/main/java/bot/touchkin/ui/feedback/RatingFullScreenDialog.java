/*
 * Reads a feedback model, an option index and a source label from the fragment arguments and binds
 * them to a full-screen layout. A CTA tap posts the option at that index to the rating endpoint,
 * with a loader shown while the call runs. Any reply or failure hides the loader and dismisses the
 * dialog, and a thank-you toast appears only for HTTP 200. Both the view and the submit are
 * tracked with the same source and position.
 */
package bot.touchkin.ui.feedback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.wysa.research.R;

import inapp.wysa.InAppModel;

import app.databinding.InAppRatingBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen follow-up of RatingFeedbackDialog for an option whose action is "feedback". It shows
 * the option picked there (POSITION in FEEDBACK_MODEL) and posts it when the CTA is tapped.
 */
public class RatingFullScreenDialog extends DialogFragment {

    private InAppRatingBinding binding;
    private InAppModel feedbackModel;
    private int position;
    private String source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.DayNight);
        Bundle args = getArguments();
        if (args != null) {
            // The opener must set all three keys. position is an index into feedbackModel's
            // options, and that option is read when the CTA is tapped.
            feedbackModel = (InAppModel) args.getSerializable("FEEDBACK_MODEL");
            position = args.getInt("POSITION");
            source = args.getString("source");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.rating_fullscreen_dialog, container, false);
        binding.setModel(feedbackModel);
        binding.setPosition(position);
        binding.setShowFeedback(true);
        // The click handler posts to the network, so the binding and model must be set before any
        // tap can reach it.
        binding.feedbackCtaView.setOnClickListener(this::onSubmitClicked);
        // Tracked each time the view is created, so a recreated view logs the seen event again.
        trackEvent("FEEDBACK_FULLSCREEN_SEEN");
        return binding.getRoot();
    }

    private void onSubmitClicked(View view) {
        trackEvent("FEEDBACK_FULLSCREEN_SUBMITTED");
        binding.loader.setVisibility(View.VISIBLE);
        // The chosen option object itself is the request body, so position must fall within the
        // options list.
        ApiClient.getInstance().getBotApiService().postRatingData(feedbackModel.getOptions().get(position)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                binding.loader.setVisibility(View.GONE);
                // dismissAllowingStateLoss still closes the dialog when the reply arrives after
                // the host has saved its state.
                dismissAllowingStateLoss();
            }

            @Override
            public void onResponse(Call call, Response response) {
                binding.loader.setVisibility(View.GONE);
                // The toast needs an attached activity, so it is skipped once the dialog is
                // detached. A non-200 reply closes the dialog without a message.
                if (response.code() == 200 && getActivity() != null)
                    Toast.makeText(getActivity(), getResources().getString(R.string.thank_you), Toast.LENGTH_SHORT).show();
                dismissAllowingStateLoss();
            }
        });
    }

    private void trackEvent(String type) {
        Bundle bundle = new Bundle();
        // TYPE carries the source argument, so every event from this dialog records where it was
        // opened from.
        bundle.putString("TYPE", source);
        bundle.putInt("POSITION", position);
        ChatApplication.trackEvent(new AnalyticsEvents.Event(type, bundle));
    }
}
