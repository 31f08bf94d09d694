/*
 * A full-screen dialog with a transparent background that inflates the toolkit guide layout and
 * hides three of its controls. After a one-second delay it starts an endless pulsing animation on
 * the profile image. onAttach requires the host context to implement GetData. onCreateView builds
 * the view and schedules the animation that setupAnimations prepares, and onStart stretches the
 * window to fill the screen. Touching outside the dialog cancels it.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import androidx.fragment.app.DialogFragment;

import bot.wysa.research.R;

public class ToolkitGuide extends DialogFragment implements View.OnClickListener {

    private View rootView;
    private AnimationSet animationSet;

    /**
     * Builds the shared animationSet: a scale from 100% to 118% around the view's centre plus an
     * alpha from 0.7 to 1, each repeating forever in reverse. One 1500 ms pass grows and brightens
     * the view, and the next shrinks and dims it.
     */
    private void setupAnimations() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.18f, 1f, 1.18f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.7f, 1f);
        alphaAnimation.setRepeatCount(AlphaAnimation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);

        // Passing true makes both animations share the set's interpolator, and the 1500 ms
        // duration set on the set is pushed down to each child.
        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);
        animationSet.setDuration(1500);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes attachment fail at once with a ClassCastException naming the host
            // when the context does not implement GetData.
            GetData host = (GetData) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement GetData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be removed before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.tookit_guide, container, false);
        rootView.findViewById(R.id.switch_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.navigation_button).setVisibility(View.GONE);
        rootView.findViewById(R.id.book_mark).setVisibility(View.GONE);

        // setupAnimations must run before the delayed task below, because that task reads
        // animationSet.
        setupAnimations();
        // The Handler posts to the thread building the view; after 1000 ms the profile image
        // starts the endless pulse.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView.findViewById(R.id.chat_profile_image).startAnimation(animationSet);
            }
        }, 1000);
        rootView.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Stretches the window to full screen in both directions; the null check skips this when
        // the dialog has no window.
        if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A touch outside the dialog's content cancels and closes it.
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        throw null;
    }

    // The host must implement this; onAttach checks it with a cast.
    public interface GetData {
    }
}
