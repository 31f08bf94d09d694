/*
 * Checks for a rooted device when remote config enables the check, and shows a warning dialog.
 * isRootedDevice returns false unless the "rooted_device_check" flag is true, and then asks
 * RootBeer. showRootWarning logs an event and shows a dialog that back presses and outside taps
 * cannot dismiss. Close finishes the activity, and Contact us opens an email chooser carrying
 * device details.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.scottyab.rootbeer.RootBeer;

import bot.touchkin.application.ChatApplication;
import bot.wysa.research.R;

import java.util.Locale;

public abstract class RootWarningDialog {
    public static boolean isRootedDevice(Context context) {
        // Until values are fetched and activated, getBoolean returns the in-app default, which is
        // false when none is set, so the check is skipped.
        if (FirebaseRemoteConfig.getInstance().getBoolean("rooted_device_check")) {
            RootBeer rootChecker = new RootBeer(context);
            return rootChecker.isRooted();
        }
        return false;
    }

    public static void showRootWarning(Activity activity) {
        ChatApplication.logEventName("ROOT_DETECTED");
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setCancelable(false);
        builder.setTitle(activity.getResources().getString(R.string.root_check_dialog_title))
                .setMessage(activity.getResources().getString(R.string.root_check_dialog_description))
                .setPositiveButton(activity.getResources().getString(R.string.contact_us), (dialog, which) -> onContactSupportClicked(activity, dialog, which))
                .setNegativeButton(activity.getResources().getString(R.string.close_button), (dialog, which) -> onCloseClicked(activity, dialog, which))
        ;
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private static void onCloseClicked(Activity activity, DialogInterface dialog, int which) {
        activity.finish();
    }

    /**
     * AlertDialog buttons dismiss the dialog when tapped, so after Contact us the dialog closes
     * and the activity keeps running.
     */
    private static void onContactSupportClicked(Activity activity, DialogInterface dialog, int which) {
        sendSupportEmail(activity);
    }

    private static void sendSupportEmail(Activity context) {
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        // The mailto selector limits the chooser to email apps, while the ACTION_SEND intent
        // carries the recipient, subject and body.
        selectorIntent.setData(Uri.parse("mailto:"));

        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@kindly.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer Support ");
        // The localized format string must accept an integer, an integer and a string, in that
        // order. Locale.ENGLISH keeps the digits ASCII.
        String s = String.format(Locale.ENGLISH, context.getString(R.string.query_customer_support), 881, Build.VERSION.SDK_INT, Build.MANUFACTURER + " " + Build.MODEL);
        emailIntent.putExtra(Intent.EXTRA_TEXT, s);

        emailIntent.setSelector(selectorIntent);

        context.startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }
}
