/*
 * Opens the app's store listing, trying the market: scheme first and the web listing second.
 */
package bot.touchkin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * The app's page in the Play Store, for rating it.
 */
public class StoreUtils {

    // Without the Play Store app the page opens in the browser.
    public static void openStorePage(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // An ActivityNotFoundException here means no app handles market: links.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // Exceptions from this second start reach the caller.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
