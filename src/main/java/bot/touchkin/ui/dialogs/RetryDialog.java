/*
 * Shows a full-screen connectivity error with an animated image and retry, cancel and feedback
 * actions. Retry goes to the attached activity when it implements RetryListener. Otherwise
 * finishWithRetry returns RESULT_OK with retry=true to the target fragment and closes. Cancel
 * finishes the host activity. The static retryCount, shared by all instances, decides when the
 * view is built whether the retry button is replaced by the feedback button.
 */
package bot.touchkin.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

public class RetryDialog extends DialogFragment {

    ImageView serverDownImage;
    private RetryListener listener;
    /**
     * Static and package-visible, so every instance reads the same value; the constructor resets
     * it to 1.
     */
    static int retryCount;

    public RetryDialog() {
        // Every new dialog resets the shared retry count
        retryCount = 1;
    }

    /**
     * Logs the retry and prefers the activity listener. Without one, the result goes to the target
     * fragment instead.
     */
    private void onRetryClick(View view) {
        ChatApplication.logEventName("CONNECTIVITY_RETRIED");
        if (listener == null) {
            finishWithRetry();
        } else {
            listener.onRetry();
        }
    }

    private void onCancelClick(View view) {
        // Needs an attached activity, since getActivity() is dereferenced.
        getActivity().finish();
        ChatApplication.logEventName("CONNECTIVITY_CANCELLED");
    }

    private void onFeedbackClick(View view) {
        AppUtils.sendFeedbackEmail(getContext());
    }

    /**
     * The image's drawable must be an AnimationDrawable for this cast. start() is skipped if it is
     * already running.
     */
    private void startAnimation() {
        AnimationDrawable b = (AnimationDrawable) serverDownImage.getDrawable();
        if (!b.isRunning())
            b.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Otherwise listener stays null and retry falls back to finishWithRetry.
        if (context instanceof RetryListener)
            listener = (RetryListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A fixed string entry is added before the superclass saves its state, so outState always
        // holds at least this key.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    /**
     * Result is RESULT_OK with extra retry=true. It is delivered only when getTargetFragment() is non-null, and
     * dismiss() runs either way.
     */
    public void finishWithRetry() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("retry", true);
        intent.putExtras(bundle);
        if (getTargetFragment() != null) {
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ChatApplication.logEventName("CONNECTIVITY_OPENED");
        return inflater.inflate(R.layout.fragment_retry_dialog, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the dialog does not keep the detached activity; a later retry falls back to
        // the target fragment.
        listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Texts come from TranslationManager with the string resources as fallback. With no getActivity(),
        // the layout's own texts remain.
        if (getActivity() != null) {
            ((TextView) view.findViewById(R.id.tvTitle)).setText(TranslationManager.getTranslation(getActivity(), "retry_dialog_title", R.string.retry_dialog_title));
            ((TextView) view.findViewById(R.id.tvDescription)).setText(TranslationManager.getTranslation(getActivity(), "retry_dialog_message", R.string.retry_dialog_message));
            ((TextView) view.findViewById(R.id.retry)).setText(TranslationManager.getTranslation(getActivity(), "retry_dialog", R.string.retry_dialog));
            ((TextView) view.findViewById(R.id.cancel)).setText(TranslationManager.getTranslation(getActivity(), "cancel_dialog", R.string.cancel_dialog));
        }
        view.findViewById(R.id.retry).setOnClickListener(view1 -> onRetryClick(view1));
        view.findViewById(R.id.cancel).setOnClickListener(view1 -> onCancelClick(view1));

        // For example, if retryCount is 2 when the view is built, retry is hidden and feedback is
        // shown in its place.
        if (retryCount > 1) {
            view.findViewById(R.id.retry).setVisibility(View.GONE);
            view.findViewById(R.id.feedback).setVisibility(View.VISIBLE);
        }

        view.findViewById(R.id.feedback).setOnClickListener(view1 -> onFeedbackClick(view1));
        serverDownImage = view.findViewById(R.id.image_serverdown);
        // Posted so the animation starts after the image view has been attached and laid out.
        serverDownImage.post(() -> startAnimation());
    }

    public interface RetryListener {
        void onRetry();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
