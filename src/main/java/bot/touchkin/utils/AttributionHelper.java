/*
 * Fetches the install referrer through an InstallReferrerClient connection and acts in the setup
 * callback. An OK answer stores the referrer in ConfigPreferences when no value is there yet, then
 * marks attribution done in ContentPreference. An unsupported feature only marks it. Every other
 * response code just closes the connection and leaves the flag unset, so a later submit call asks
 * again.
 */
package bot.touchkin.utils;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;

import base.wysa.db.ContentPreference;
import bot.touchkin.storage.ConfigPreferences;

/**
 * Reads the Play install referrer once and keeps it under REFERRER_QUERY, where sign-up picks up
 * its utm values. SUBMITTED_ATTRIBUTION is set once an answer is final, so later starts skip it;
 * an unavailable service is asked again at the next start.
 */
public class AttributionHelper {

    public void submit(Context context) {
        // The client is given only the application context, not the context passed in.
        InstallReferrerClient client = InstallReferrerClient.newBuilder(context.getApplicationContext()).build();
        client.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        try {
                            String referrer = client.getInstallReferrer().getInstallReferrer();
                            // A deep link's referrer stored earlier is kept.
                            if (!TextUtils.isEmpty(referrer) && !ConfigPreferences.getInstance()
                                    .containsKey(ConfigPreferences.PreferenceKey.REFERRER_QUERY)) {
                                ConfigPreferences.getInstance().putString(ConfigPreferences.PreferenceKey.REFERRER_QUERY, referrer);
                            }
                            // Marked even when the referrer was empty or an earlier value was
                            // kept, because the service did answer.
                            markSubmitted();
                        } catch (RemoteException e) {
                            // A RemoteException skips markSubmitted, so the flag stays unset.
                            Logger.log("EXCEPTION", e.getMessage());
                        }
                        client.endConnection();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        markSubmitted();
                        client.endConnection();
                        break;
                    // Covers codes such as SERVICE_UNAVAILABLE and DEVELOPER_ERROR; nothing is
                    // marked.
                    default:
                        client.endConnection();
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
    }

    private static void markSubmitted() {
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.SUBMITTED_ATTRIBUTION, true);
    }
}
