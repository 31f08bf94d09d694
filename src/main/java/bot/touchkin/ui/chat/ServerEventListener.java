/*
 * Reacts to server events pushed over the socket. On the UI thread it switches the host's page
 * when a newly unlocked page is announced, starts a subscription status check when asked, and
 * saves a referral code to config preferences. The three checks are independent, so one event can
 * trigger several of them.
 */
package bot.touchkin.ui.chat;

import bot.touchkin.billing.BillingManager;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.utils.Logger;

import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

class ServerEventListener implements Emitter.Listener {
    final ChatFragment outer;

    ServerEventListener(ChatFragment chatFragment) {
        this.outer = chatFragment;
    }

    private void handleServerEvent(Object obj) {
        JSONObject json = (JSONObject) obj;
        if (json.has("page") && json.has("newly_unlocked")) {
            // The event's page value is not read; the call always passes the fixed arguments 2 and
            // 1.
            ChatFragment.getHost(this.outer).onPageChanged(2, 1);
        }

        try {
            if (json.has("get_subscription_status") && json.getBoolean("get_subscription_status")) {
                // The result comes back through SubscriptionCheckListener, which holds this
                // listener so it can reach the fragment.
                BillingManager billingManager = BillingManager.getInstance(new SubscriptionCheckListener(this));
                billingManager.checkSubscriptionStatus();
            }
        } catch (JSONException exception) {
            // A get_subscription_status value that is not boolean is logged and skipped, and the
            // referral code is still checked.
            Logger.log("EXCEPTION", exception.getMessage());
        }

        if (json.has("referralCode")) {
            try {
                ConfigPreferences preferences = ConfigPreferences.getInstance();
                ConfigPreferences.PreferenceKey preferenceKey = ConfigPreferences.PreferenceKey.REFERRER_CODE;
                preferences.putString(preferenceKey, json.getString("referralCode"));

            } catch (JSONException exception2) {

                // This is rethrown unchecked, and because it runs in the posted task, the catch in
                // call does not see it.
                throw new RuntimeException(exception2);
            }
        }
    }

    @Override
    public void call(Object... objArr) {
        try {
            if (objArr != null) {
                if (objArr.length > 0) {
                    Object obj = objArr[0];
                    if (obj instanceof JSONObject) {
                        // Only a JSONObject first argument is handled. If getActivity() is null, the
                        // exception is caught and logged below.
                        this.outer.getActivity().runOnUiThread(() -> 
                            ServerEventListener.this.handleServerEvent(obj));
                    }
                }
            }
        } catch (Exception exception) {
            Logger.log("EXCEPTION", exception.getMessage());
        }
    }
}
