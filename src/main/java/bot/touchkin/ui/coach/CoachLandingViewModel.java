/*
 * Fetches the coach landing cards, marks the "open_chat" cards with an unread-count tag, and
 * publishes them to the screen through LiveData. loadLanding needs a stored coach token; when the
 * key is absent it calls refreshToken, which trades the general session token for a coach token
 * and calls loadLanding again on success. A 401 from the landing call deletes the stored coach
 * token, so the next loadLanding starts a refresh. The fetched list is kept in cards and shared
 * with applyUnreadCount, which edits card tags in place and reposts the list. Button presses are
 * posted back to the bot API, and each result comes back on a LiveData made for that click.
 */
package bot.touchkin.ui.coach;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.Cta;
import bot.touchkin.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import api.RequestBodies;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachLandingViewModel extends ViewModel {
    private MutableLiveData<List<CardsItem>> landingData = new MutableLiveData<>();
    private MutableLiveData<Cta> buttonCta;
    private MutableLiveData pendingData = new MutableLiveData();
    private List<CardsItem> cards;
    private long requestTime;
    /**
     * Stops token requests from overlapping; it is set before the auth call and cleared in both
     * callbacks.
     */
    private boolean refreshing;
    /**
     * Keeps the last count so a later landing fetch can apply it to new cards.
     */
    int unreadCount = 0;

    private MutableLiveData<String> unreadLabel = new MutableLiveData<>();

    void refreshToken() {
        if (refreshing) return;
        refreshing = true;
        String refreshToken = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.COACH_TOKEN);
        // A new coach token is only requested when the stored one is empty.
        if (TextUtils.isEmpty(refreshToken)) {
            Logger.log("DEBUG!", "REFRESHING TOKE");
            JSONObject json = new JSONObject();

            try {
                // The general session token from preferences is sent under "token" to the coach
                // auth endpoint.
                json.put("token", ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.TOKEN));
                ApiClient.getInstance().getCoachService().auth(RequestBodies.fromJson(json))
                        .enqueue(new Callback() {
                            @Override
                            public void onFailure(Call call, Throwable t) {
                                BillingManager.getInstance().onCoachTokenRefreshFailed();
                                ChatApplication.logEventName("COACH_TOKEN_UPDATE_FAILED");
                                refreshing = false;
                            }

                            @Override
                            public void onResponse(Call call, Response response) {
                                // Cleared first, so the loadLanding call below can start another
                                // refresh if it needs one.
                                refreshing = false;
                                if (response.code() == 200) {
                                    Logger.log("DEBUG!", "REFRESHED");
                                    ChatApplication.logEventName("COACH_TOKEN_UPDATE");
                                    // The body is read as a map; once its "token" is stored,
                                    // loadLanding finds the key and goes on to fetch cards.
                                    String token = (String) ((Map) response.body()).get("token");
                                    ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.COACH_TOKEN, token);
                                    loadLanding();
                                } else {
                                    BillingManager.getInstance().onCoachTokenRefreshFailed();
                                    ChatApplication.logEventName("COACH_TOKEN_UPDATE_FAILED");
                                }
                            }
                        });
            } catch (JSONException e) {
                Logger.log("EXCEPTION", e.getMessage());
            }

        }
    }

    public void clearLandingCards() {
        // Empties the list held by landingData in place without posting, so observers get no
        // update; this is the same object as cards.
        if (landingData != null && landingData.getValue() != null) {
            landingData.getValue().clear();
        }
    }

    public List<CardsItem> getLandingCards() {
        return landingData.getValue();
    }

    public LiveData<List<CardsItem>> loadLanding() {
        requestTime = System.currentTimeMillis();
        if (!ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.COACH_TOKEN)) {
            refreshToken();
        } else {
            // The current default night mode goes with the request as a flag.
            boolean isNightMode = (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);
            ApiClient.getInstance().getCoachService().getLandingData(isNightMode).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Logger.log("DEBUG!", "CALL FAILED");
                }

                @Override
                public void onResponse(Call call, Response res) {
                    Logger.log("DEBUG! Timer diff", String.valueOf(System.currentTimeMillis() - requestTime));
                    if (res.code() == 401) {//Invalid token
                        Logger.log("DEBUG!", "token removed");
                        ContentPreference.getInstance().remove(ContentPreference.PreferenceKey.COACH_TOKEN);
                    } else if (res.code() == 200 && res.raw().networkResponse().code() == 200) {
                        cards = (List<CardsItem>) res.body();
                        // Applies the remembered count, which also posts the new cards to
                        // landingData.
                        applyUnreadCount(unreadCount);
                    } else {
                        Logger.log("DEBUG!", "RETURN 200");
                    }
                }
            });
        }

        return landingData;
    }

    public CardsItem getCard(int position) {
        // Needs a loaded list and a position inside it.
        return getLandingCards().get(position);
    }

    public MutableLiveData<Cta> onButtonClick(CardsItem.Buttons actionItem) {
        // Each click gets a new LiveData, but the callbacks write to the field, so a reply reaches
        // the LiveData of the latest click.
        buttonCta = new MutableLiveData<>();
        postBack2(actionItem);
        return buttonCta;
    }

    public LiveData getUnreadLabel() {
        return unreadLabel;
    }

    public void postBack2(CardsItem.Buttons actionItem) {
        ApiClient.getInstance().getBotApiService().postBack(actionItem.getUri(), new HashMap<>()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Logger.log("Failed", "" + call.request().url().toString());
                buttonCta.postValue(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Null is posted for a failed call, a non-200 code, a null body or an empty
                // action.
                if (response.code() == 200 && null != response.body() && !TextUtils.isEmpty(((Cta) response.body()).getAction()))
                    buttonCta.postValue((Cta) response.body());
                else buttonCta.postValue(null);
            }
        });
    }

    public void applyUnreadCount(int unreadCount_) {
        this.unreadCount = unreadCount_;
        if (cards == null) return;
        for (CardsItem card : cards) {
            if (!TextUtils.isEmpty(card.getAction()) && card.getAction().equals("open_chat")) {
                String tag = "";
                // Example: with tags ["{unread_count} new", "Chat"], a count of 3 gives "3 new"
                // and a count of 0 gives "Chat"; with one tag and a count of 0 the tag is "".
                if (unreadCount_ > 0 && card.getTags() != null && !card.getTags().isEmpty()) {
                    tag = card.getTags().get(0).replace("{unread_count}", unreadCount_ + "");
                } else if (card.getTags() != null && card.getTags().size() > 1)
                    tag = card.getTags().get(1);
                card.setTag(tag);
            }
        }
        // postValue is used so this works from the network callback thread.
        unreadLabel.postValue(String.valueOf(unreadCount_));
        landingData.postValue(cards);
    }
}
