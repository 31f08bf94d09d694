/*
 * Asks the user to accept partner terms in a full-screen dialog. Creating the view records
 * PARTNER_TERMS_AGREED as true. Cancel resets the flag to false, dismisses the dialog and notifies
 * the host through CompletionListener.onComplete2. The submit button opens PrivacyAndTermsActivity
 * with the partner query and leaves the dialog open.
 */
package bot.touchkin.ui.dialogs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.wysa.db.ContentPreference;

import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.utils.CompletionListener;
import bot.wysa.research.R;

public class TermsReferralDialog extends DialogFragment {
    private TextView cancelView;
    private TextView submitView;

    private View rootView;

    CompletionListener listener;

    private String TAG=TermsReferralDialog.class.getName();

    public TermsReferralDialog(){

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement CompletionListener, or this cast throws
        // ClassCastException.
        listener = (CompletionListener) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The agreement flag is set as soon as the view is built, before any button is pressed.
        // Only cancel clears it.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED, true);

        rootView = inflater.inflate(R.layout.terms_referral_dialog, container, false);

        cancelView = rootView.findViewById(R.id.cancelTv);
        submitView = rootView.findViewById(R.id.submitTv);

        cancelView.setOnClickListener(view -> onCancelClicked(view));
        submitView.setOnClickListener(view -> onSubmitClicked(view));

        return rootView;
    }


    private void onCancelClicked(View view){
        // Clears the flag before dismissing, then tells the host the dialog is finished.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.PARTNER_TERMS_AGREED, false);
        dismiss();
        listener.onComplete2();
    }

    /**
     * The dialog stays open and the listener is not called, so the host hears nothing from this
     * path.
     */
    private void onSubmitClicked(View view){
        Intent intent = new Intent(getActivity(), PrivacyAndTermsActivity.class);
        intent.putExtra("QUERY", "partner");
        startActivity(intent);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has shown the dialog by now, so its window can be stretched to full
        // screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
