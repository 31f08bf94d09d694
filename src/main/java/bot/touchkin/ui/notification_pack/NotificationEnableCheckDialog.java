/*
 * Shows a dialog asking the user to turn notifications on. It inflates a data-binding layout,
 * gives the binding itself through setDialog, and fills the texts from TranslationManager with
 * resource fallbacks. A "don't show again" checkbox writes the opposite of its state to the
 * SHOW_NOTIFICATION_CHECK_DIALOG preference. The open-settings handler picks a settings page from
 * the "open_settings" argument.
 */
package bot.touchkin.ui.notification_pack;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import base.wysa.db.ContentPreference;

import bot.touchkin.storage.TranslationManager;
import bot.wysa.research.R;

import app.databinding.NotificationCheckBinding;

import java.util.Objects;

public class NotificationEnableCheckDialog extends DialogFragment {

    NotificationCheckBinding binding;
    Bundle arguments;

    /**
     * Checking the box stores false, so the dialog is not shown again; unchecking it stores true.
     */
    private static void onCheckChanged(CompoundButton compoundButton, boolean checked) {
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SHOW_NOTIFICATION_CHECK_DIALOG, !checked);
    }

    // Bind UI strings to their respective keys or defaults
    private void bindStrings() {
        binding.messageText.setText(TranslationManager.getTranslation(requireContext(), "enable_notification_popup", R.string.enable_notification_popup));
        binding.checkBox.setText(TranslationManager.getTranslation(requireContext(), "don_t_show_again", R.string.don_t_show_again));
        binding.confirmButton.setText(TranslationManager.getTranslation(requireContext(), "button_enable", R.string.button_enable));
        binding.cancelButton.setText(TranslationManager.getTranslation(requireContext(), "button_later", R.string.button_later));
    }

    public void onEnableClicked(View view) {
        this.dismiss();
    }

    /**
     * Dismisses first, then reads "open_settings". "open_app_settings" opens the app details page;
     * any other value opens the settings for the "Coach" notification channel on Android 8 and
     * later. Below that the intent stays null and nothing opens.
     */
    public void onOpenSettingsClicked(View view) {
        this.dismiss();
        final Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = null;
            if (bundle.getString("open_settings").equals("open_app_settings")) {
                startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:bot.wysa.research")));
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                            .putExtra(Settings.EXTRA_APP_PACKAGE, Objects.requireNonNull(getContext()).getPackageName())
                            .putExtra(Settings.EXTRA_CHANNEL_ID, "Coach");
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.coach_notification_check_dialog, container, false);
        return binding.getRoot();
    }

    /**
     * The dialog window exists only once the dialog is created, so it is widened to full width
     * here rather than in onCreateView.
     */
    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches outside the dialog do not close it, so the dialog closes through its own
        // handlers or other cancellation.
        getDialog().setCanceledOnTouchOutside(false);
        binding.setDialog(this);
        final CheckBox chkDontShowAgain = binding.getRoot().findViewById(R.id.dont_show_checkbox);
        // Arguments are kept in a field here, while onOpenSettingsClicked reads them again through
        // getArguments.
        arguments = getArguments();
        bindStrings();

        chkDontShowAgain.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
    }
}
