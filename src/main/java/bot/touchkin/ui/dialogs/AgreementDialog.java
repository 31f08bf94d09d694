/*
 * Shows a full-screen terms dialog that cannot be cancelled and records the user's acceptance.
 * showAgreement stores the terms version in the arguments and commits the fragment. onCreateView
 * renders the text with tappable links and wires the agree button. Tapping it saves an accepted
 * flag and the version to ContentPreference, dismisses the dialog, logs an event and submits a
 * TermsConditions record whose hash is the saved version.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.TermsConditions;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.TermsTracker;

public class AgreementDialog extends DialogFragment {

    private View dialogView;

    /**
     * Value returned by the last commit in showFragment.
     */
    private int showId;

    /**
     * Assigned in onCreateView; saveAcceptance and logTermsAccepted rely on the view having been
     * created first.
     */
    private ContentPreference preferences;

    String tag = AgreementDialog.class.getName();

    public static AgreementDialog showAgreement(FragmentManager manager, String versionCode) {
        AgreementDialog myFragment = new AgreementDialog();
        Bundle args = new Bundle();
        args.putString("AGREEMENT_VERSION", versionCode);
        myFragment.setArguments(args);
        // Not cancelable, so back presses and outside taps leave the dialog open until agree is
        // tapped.
        myFragment.setCancelable(false);
        myFragment.showFragment(manager.beginTransaction(), "AgreementDialog");
        return myFragment;
    }

    /**
     * The version is written before logTermsAccepted runs, because that method reads it back from
     * preferences rather than from the arguments.
     */
    private void saveAcceptance() {
        Bundle args = getArguments();
        String v = args.getString("AGREEMENT_VERSION");
        preferences.putBoolean(ContentPreference.PreferenceKey.ACCEPTED_VERSION_TERMS, true);
        preferences.putString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION, v);
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the host's
        // state has been saved.
        dismissAllowingStateLoss();
        logTermsAccepted();
    }

    private void logTermsAccepted() {
        TermsConditions termsConditions = new TermsConditions();
        termsConditions.setHash(preferences.getString(ContentPreference.PreferenceKey.ACCEPTED_TERMS_VERSION));
        termsConditions.setSignup(null);
        ChatApplication.logEventName("UPDATED_TERMS_PP_ACCEPTED");
        TermsTracker.submit(termsConditions, "TOC_DIALOG");
    }

    /**
     * The transaction is not added to the back stack, so commit returns a negative number.
     */
    public int showFragment(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        showId = transaction.commit();
        return showId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a full-screen platform theme with no title bar for the dialog window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The no-title feature must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogView = inflater.inflate(bot.wysa.research.R.layout.version_change_dialog, container, false);
        preferences = ContentPreference.getInstance();

        TextView main_title = dialogView.findViewById(bot.wysa.research.R.id.main_title);
        TextView main_content = dialogView.findViewById(bot.wysa.research.R.id.main_content);
        // The terms string is rendered as HTML, and LinkMovementMethod makes its links respond to
        // taps.
        main_content.setText(Html.fromHtml(getString(bot.wysa.research.R.string.accept_terms)));
        main_content.setMovementMethod(LinkMovementMethod.getInstance());
        ClipboardUtils.styleTitle(main_title);
        dialogView.findViewById(bot.wysa.research.R.id.agree_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAcceptance();
            }
        });
        return dialogView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();

        final Dialog dialog = getDialog();

        if (null != dialog) {
            // Stretches the window to fill the screen; this is done in onStart because the dialog
            // window exists by then.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

        }
    }

}
