/*
 * Shows a full-screen prompt that asks the user to protect the app with the phone's own screen
 * lock, and blurs the host activity behind it. Enable hands off to the system confirm-credential
 * screen. Later saves a preference and shows an alert whose Ok closes everything. A tap anywhere
 * that no button takes dismisses the prompt. The blur applied in onCreateView is removed in
 * onDestroy, so those two calls must stay paired.
 */
package bot.touchkin.ui.dialogs;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import app.ui.blur.ViewBlurHelper;

public class EnablePin extends DialogFragment {

    private View rootView;
    /**
     * Host activity's root view that receives the blur, kept so onDestroy removes the placeholder
     * from that same view.
     */
    private ViewGroup activityRoot;

    /**
     * Holds the value returned by the last commit in showDialog.
     */
    private int transactionId;

    private void onDialogClicked(View view) {
        dismiss();
    }

    private void onEnableClicked(View view) {
        requestPinSetup();
    }

    private void onLaterClicked(View view) {
        ChatApplication.logEventName("SCREEN_LOCK_LATER");
        // Persists the postponement so the choice outlives this dialog.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SYSTEM_LOCK_ENABLE_LATER,true);
        showMessage("No worries! You can always enable your phone’s pin," +
                " pattern or password for Moodly by going to the Moodly settings" +
                " and clicking on 'Enable Screen lock'");
    }

    /**
     * Closes the alert and then this fragment, so one Ok tap removes both layers.
     */
    private void onOkClicked(DialogInterface dialog, int which) {
        dialog.dismiss();
        dismiss();
    }


    void showMessage(String message) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(true);
        alertDialog.setPositiveButton("Ok",(dialog, which) -> onOkClicked(dialog,which));
        alertDialog.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses in every case, after either starting the credential screen or showing a toast;
     * below API 21 the prompt only closes.
     */
    void requestPinSetup() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            KeyguardManager km = (KeyguardManager) getActivity().getSystemService(Context.KEYGUARD_SERVICE);

            // The credential screen can only be shown when a pin, pattern or password is set;
            // without one, createConfirmDeviceCredentialIntent returns null, so the toast path is
            // taken instead.
            if (km != null && km.isKeyguardSecure()) {
                Intent authIntent = km.createConfirmDeviceCredentialIntent(getActivity().getString(R.string.pinscreen_title), getActivity().getString(R.string.pinscreen_desc));
                // Started from the activity, not the fragment, so the result with request code
                // 5634 reaches the activity's onActivityResult, which still exists after this
                // dialog is dismissed just below.
                getActivity().startActivityForResult(authIntent, 5634);
            } else {
                Toast.makeText(getActivity(), R.string.pinscreen_not_availble, Toast.LENGTH_SHORT).show();
            }
        }
        dismiss();
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // The title feature must be requested before content is added, so this runs first in
        // onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        rootView = inflater.inflate(R.layout.enable_pin_dialog, null);


        // Looks up the view in the activity's layout, not in this dialog's, so the blur covers the
        // screen behind the prompt.
        activityRoot = getActivity().findViewById(R.id.activityRoot);
        ViewBlurHelper.builder(getActivity())
                .radius(5)
                .downsample(1)
                .applyTo(activityRoot);


        rootView.findViewById(R.id.enable_button).setOnClickListener(view -> onEnableClicked(view));
        rootView.findViewById(R.id.later).setOnClickListener(view -> onLaterClicked(view));
        TextView enablePin = rootView.findViewById(R.id.title_enable_pin);
        TextView in = rootView.findViewById(R.id.desc_enable_pin);
        TextView later = rootView.findViewById(R.id.later);
        if(AppUtils.hasLockPin()) {// if user already has an app pin then show different messaging
            enablePin.setText("Update your current pin to your phone's pin");
            in.setText("Keep your conversation private by enabling your phone’s pin, pattern or password for Moodly.");
            later.setText("No thanks");
        }
        // Clicks on the root that no child view consumes dismiss the prompt.
        rootView.setOnClickListener(view -> onDialogClicked(view));


        return rootView;

    }

    /**
     * Adds and commits in one step; commit returns a back stack id only if addToBackStack was
     * called on the transaction, otherwise a negative number.
     */
    public int showDialog(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        transactionId = transaction.commit();
        return transactionId;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityRoot != null) {
            ViewBlurHelper.removePlaceholder(activityRoot);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Stretches the dialog window to the whole screen so the transparent background and the
        // blurred activity fill the view.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }
}
