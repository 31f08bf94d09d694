/*
 * Static helpers around the app's store listing and a generic error toast. openStore tries the
 * market scheme first and falls back to the web listing only when no app can handle that.
 * launchRating simply opens the same page.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import bot.wysa.research.R;

/**
 * Store page and rating helpers for screens.
 */
public class ActivityHelper {

    /**
     * Opens the app's store page, in the store app when there is one, else in the browser.
     */
    public static void openStore(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Both addresses are built from the calling app's own package name, so they always
            // point at this app's listing.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Rating happens on the store page.
     */
    public static void launchRating(Activity activity) {
        openStore(activity);
    }

    public static void showError(Activity activity) {
        // A short toast with a fixed resource message, shown against the given activity.
        Toast.makeText(activity, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
    }
}
