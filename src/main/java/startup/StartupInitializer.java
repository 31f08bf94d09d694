/*
 * A static-only helper: init starts the asynchronous provider check, and the listener logs the
 * error code on failure while success needs no action.
 */
package startup;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.security.ProviderInstaller;

import bot.touchkin.utils.Logger;

/**
 * Startup work of the splash: brings the device's security provider up to date through Google
 * Play services, so TLS to the app's hosts works on devices with an old provider. A failure only
 * logs; the app goes on with the provider it has.
 */
public final class StartupInitializer {

    private StartupInitializer() {
    }

    public static void init(Activity activity) {
        // The application context keeps the pending install from holding on to the activity after
        // it finishes.
        ProviderInstaller.installIfNeededAsync(activity.getApplicationContext(),
                new ProviderInstaller.ProviderInstallListener() {
                    @Override
                    public void onProviderInstalled() {
                    }

                    @Override
                    public void onProviderInstallFailed(int errorCode, Intent recoveryIntent) {
                        Logger.log("StartupInitializer", "provider install failed: " + errorCode);
                    }
                });
    }
}
