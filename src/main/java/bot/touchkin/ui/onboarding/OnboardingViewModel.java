/*
 * Loads the home screen and turns it into a flat list of cards, alongside several one-shot server
 * lookups that are each exposed as LiveData. observeFeed first replays home data cached as JSON in
 * ContentPreference and then requests fresh data. A fresh result is cached, and when the
 * remote-config shield flag is on, a stress-shield request runs before the feed is published so
 * that its card leads the list. The cards list is shared state: every feed emission hands out that
 * same instance, and loadMoreCards edits it in place. Each observe method creates its LiveData
 * field before starting the call whose callback writes to that field.
 */
package bot.touchkin.ui.onboarding;

import static base.wysa.db.ContentPreference.PreferenceKey.CHAT_TOKEN;
import static base.wysa.db.ContentPreference.PreferenceKey.HOME_DATA;
import static base.wysa.db.ContentPreference.PreferenceKey.LANGUAGE;
import static base.wysa.db.ContentPreference.PreferenceKey.STRESS_SHIELD_DATA;
import static base.wysa.db.ContentPreference.PreferenceKey.USER_NAME;
import static bot.touchkin.storage.ConfigPreferences.PreferenceKey.REFERRER;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.Cta;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.model.StressShield;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import api.ApiClient;

import com.google.gson.reflect.TypeToken;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnboardingViewModel extends ViewModel {

    /**
     * Holds the parsed HomeScreen.Data and stays null until cached or fetched data is published,
     * which is why several getters below check it.
     */
    private MutableLiveData homeData = new MutableLiveData();
    /**
     * Emits the cards list itself rather than a copy, so later in-place changes to cards are
     * visible to anyone holding the emitted value.
     */
    private MutableLiveData feedData = new MutableLiveData();
    /**
     * Cards held back behind the load_more entry; when several elements are flagged with more
     * cards, the list from the last one wins.
     */
    List<CardsItem> moreCards = new ArrayList<>();
    /**
     * Set only from a successful home response, after setHomeData has run.
     */
    String headerText;
    private final List<CardsItem> cards = new ArrayList<>();
    /**
     * These LiveData fields stay null until their observe method creates them, and each fetch
     * callback writes to whatever instance the field holds when the response arrives.
     */
    private MutableLiveData ctaData;
    private MutableLiveData journeyData;
    private MutableLiveData privacyTermsData;
    private MutableLiveData resumeSessionData;
    private MutableLiveData sosData;
    private MutableLiveData toolPackData;

    /**
     * Read once when the view model is built, so a remote-config change takes effect only for a
     * new instance.
     */
    boolean showStressShield = FirebaseRemoteConfig.getInstance().getBoolean("show_stress_shield");

    /**
     * Appends to cards without clearing it, so callers clear cards and moreCards first and may
     * place a shield card ahead. Example: elements with 2 and 3 cards, where the second also has 4
     * more cards, give 5 cards plus one load_more entry, with moreCards holding the 4.
     */
    private void buildFeed(HomeScreen.Data data) {
        if (data != null && data.getElements() != null && data.getElements().size() > 0) {
            for (HomeScreen.ElementsItem items : data.getElements()) {
                if (items.getCards() != null) {
                    cards.addAll(items.getCards());
                }
                if (items.isHasMoreCards()) {
                    moreCards = items.getMoreCards();
                }
            }
        }
        if (moreCards.size() > 0) {
            addLoadMoreCard();
        }

        feedData.setValue(cards);
    }

    private void fetchJourney() {
        Call<JourneyModel> call = ApiClient.getInstance().getBotApiService().getJourney();
        call.enqueue(new Callback<JourneyModel>() {
            @Override
            public void onResponse(Call<JourneyModel> call, Response<JourneyModel> response) {
                // Only a 200 can be delivered; other status codes leave journeyData unchanged, so
                // observers get no value.
                if (response.code() == 200) {
                    // OkHttp's networkResponse is null when the reply came from cache alone. A
                    // network 200 is therefore always delivered, while a cached reply is delivered
                    // only when it has no session summaries.
                    if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 200) {
                        journeyData.setValue(response.body());
                    } else if (response.body() != null){
                        JourneyModel journeyModel = response.body();
                        if (journeyModel.getSessionSummary().getSummaries().size() == 0){
                            journeyData.setValue(response.body());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<JourneyModel> call, Throwable t) {
                journeyData.setValue(null);
            }
        });
    }


    /**
     * Does nothing when no home JSON has been stored; a stored value is parsed with Gson and
     * replayed as cached data.
     */
    private void loadCachedHome() {
        if (ContentPreference.getInstance().contains(HOME_DATA)) {
            Type type = new TypeToken<HomeScreen.Data>() {
            }.getType();
            HomeScreen.Data data = new Gson().fromJson(ContentPreference.getInstance().getString(HOME_DATA), type);
            if (data != null) setHomeData(data, true);
        }
    }

    private void addLoadMoreCard() {
        CardsItem item = new CardsItem();
        item.setCardType("load_more");
        cards.add(item);
    }

    /**
     * Cached data is published at once, with the stored shield card first when the flag allows.
     * Fresh data either goes straight to buildFeed or, with the shield flag on, waits for
     * fetchStressShield, which publishes homeData and the feed only in its callback.
     */
    private void setHomeData(HomeScreen.Data data, boolean fromCache) {
        if (fromCache) {
            // A fresh list is assigned before the clears, so they cannot empty a more-cards list
            // still held by earlier home data.
            moreCards = new ArrayList<>();
            homeData.setValue(data);
            cards.clear();
            moreCards.clear();
            // The stored value is the card that fetchStressShield built with buildShieldCard and
            // saved as JSON, and it is shown only while the remote-config flag is also on.
            if (ContentPreference.getInstance().contains(STRESS_SHIELD_DATA)) {
                if (showStressShield) {
                    Type type = new TypeToken<CardsItem>() {
                    }.getType();
                    CardsItem item = new Gson().fromJson(ContentPreference.getInstance().getString(STRESS_SHIELD_DATA), type);
                    cards.add(item);
                }
            }
            // Repeats the element walk of buildFeed here so that the cached shield card is added
            // before the element cards.
            if (data != null && data.getElements() != null && data.getElements().size() > 0) {
                for (HomeScreen.ElementsItem items : data.getElements()) {
                    if (items.getCards() != null) {
                        cards.addAll(items.getCards());
                    }
                    if (items.isHasMoreCards()) {
                        moreCards = items.getMoreCards();
                    }
                }
            }
            if (moreCards.size() > 0) {
                addLoadMoreCard();
            }
            feedData.setValue(cards);
        } else {
            if (showStressShield) fetchStressShield(data);
            else {
                homeData.setValue(data);
                cards.clear();
                moreCards.clear();
                buildFeed(data);
            }
        }
    }

    /**
     * Returns null until home data exists.
     */
    public List<HomeScreen.ForNow> getForNow2() {
        HomeScreen.Data data = (HomeScreen.Data) homeData.getValue();
        return data != null ? data.getForNow() : null;
    }

    /**
     * Needs home data to be loaded and pos to lie inside its for-now list; otherwise the call
     * throws.
     */
    public HomeScreen.ForNow getForNowAt(int pos) {
        return (HomeScreen.ForNow) ((HomeScreen.Data) homeData.getValue()).getForNow().get(pos);
    }

    /**
     * Each call replaces journeyData and starts a new request, so observers of an earlier instance
     * receive no further values.
     */
    public LiveData observeJourney() {
        journeyData = new MutableLiveData();
        fetchJourney();
        return journeyData;
    }

    public String getHeaderText() {
        return headerText;
    }

    /**
     * Creates ctaData before postCardBack runs, because the callback writes to that field.
     */
    public MutableLiveData observeCtaAction(CardsItem cardsItem) {
        ctaData = new MutableLiveData();
        postCardBack(cardsItem);
        return ctaData;
    }

    public LiveData observePrivacyTerms(String tag) {
        privacyTermsData = new MutableLiveData();
        fetchPrivacyTerms(tag);
        return privacyTermsData;
    }

    /**
     * Builds the query from the type, at most one app value, an optional referrer and an optional
     * language. Example: if isTrialOff and isAlwaysTrue are both true, only app=sleep is sent
     * because the first matching check wins; if none match, no app key is sent.
     */
    private void fetchPrivacyTerms(String type) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        if (ChatApplication.isTrialOff()) {
            map.put("app", "sleep");
        } else if (ChatApplication.isAlwaysTrue()) {
            map.put("app", "uk");
        } else if (ChatApplication.isLegacyFlow()) {
            map.put("app", "bot_in");
        }

        // A referrer stored in ConfigPreferences takes precedence over one in the billing params.
        if (ConfigPreferences.getInstance().contains(REFERRER)) {
            map.put("referrer", ConfigPreferences.getInstance().getString(REFERRER));
        } else if (BillingManager.getParams() != null && BillingManager.getParams().containsKey("referrer")) {
            map.put("referrer", BillingManager.getParams().get("referrer"));
        }
        if (ContentPreference.getInstance().contains(LANGUAGE))
            map.put("lang", ContentPreference.getInstance().getString(LANGUAGE));

        Call<PrivacyTermsModel> call = ApiClient.getInstance().getBotApiService().getPrivacyTermsData(map);
        // When a chat token is stored, the private endpoint replaces the public one and the call
        // built above is discarded.
        if (ContentPreference.getInstance().contains(CHAT_TOKEN)) {
            call = ApiClient.getInstance().getBotApiService().getPrivatePrivacyTermsData(map);
        }
        call.enqueue(new Callback<PrivacyTermsModel>() {
            @Override
            public void onResponse(Call<PrivacyTermsModel> call, Response<PrivacyTermsModel> response) {
                // Any non-200 status or failure publishes null, so observers must handle a null
                // value.
                if (response.code() == 200) {
                    privacyTermsData.setValue(response.body());
                } else {
                    privacyTermsData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<PrivacyTermsModel> call, Throwable t) {
                Logger.log("", "");
                privacyTermsData.setValue(null);
            }
        });
    }

    /**
     * Requires observePrivacyTerms to have created the field, and returns null until a successful
     * response arrives.
     */
    public PrivacyTermsModel getPrivacyTerms() {
        return (PrivacyTermsModel) privacyTermsData.getValue();
    }

    public LiveData observeResumeSession() {
        resumeSessionData = new MutableLiveData();
        fetchResumeSession();
        return resumeSessionData;
    }

    private void fetchResumeSession() {
        Call<ResumeSession> call = ApiClient.getInstance().getBotApiService().getResumeSessionData();
        call.enqueue(new Callback<ResumeSession>() {
            @Override
            public void onResponse(Call<ResumeSession> call, Response<ResumeSession> response) {
                if (response.code() == 200) {
                    // Both title and subtitle must be non-empty for the session to be published;
                    // otherwise null is sent, just as for an error.
                    if (TextUtils.isEmpty(response.body().getTitle()) || TextUtils.isEmpty(response.body().getSubtitle()))
                        resumeSessionData.setValue(null);
                    else resumeSessionData.setValue(response.body());
                } else {
                    resumeSessionData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call<ResumeSession> call, Throwable t) {
                resumeSessionData.setValue(null);
            }
        });
    }

    /**
     * The card produced here is what fetchStressShield caches as JSON and what setHomeData later
     * restores from cache.
     */
    CardsItem buildShieldCard(StressShield data) {
        CardsItem item = new CardsItem();
        item.setCardType("shield");
        item.setShieldList(data.getItems());
        item.setHeader(data.getHeader());
        return item;
    }

    public LiveData observeSos() {
        sosData = new MutableLiveData();
        fetchSos();
        return sosData;
    }

    /**
     * Always asks for type sos. The referrer comes only from ConfigPreferences here, not from the
     * billing params, and the language is added when stored.
     */
    private void fetchSos() {
        Map<String, String> map = new HashMap<>();
        map.put("type", "sos");
        if (ConfigPreferences.getInstance().contains(REFERRER)) {
            map.put("referrer", ConfigPreferences.getInstance().getString(REFERRER));
        }
        if (ContentPreference.getInstance().contains(LANGUAGE))
            map.put("lang", ContentPreference.getInstance().getString(LANGUAGE));

        Call call = ApiClient.getInstance().getBotApiService().getSosData(map);
        call.enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                if (response.code() == 200) {
                    // The raw Call yields an untyped body, which is cast to List without checking
                    // its element type.
                    sosData.setValue((List) response.body());
                } else {
                    sosData.setValue(null);
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                sosData.setValue(null);
            }
        });
    }

    /**
     * Requires observeSos to have created sosData; the value is null until a 200 arrives, and
     * after an error.
     */
    public List getSos() {
        return (List) sosData.getValue();
    }

    /**
     * Has the same home-data and range preconditions as getForNowAt; the labels keep the order of
     * the button options.
     */
    public String[] getButtonLabelsAt(int pos) {
        HomeScreen.ForNow forNow = (HomeScreen.ForNow) ((HomeScreen.Data) homeData.getValue()).getForNow().get(pos);
        List<HomeScreen.ButtonOption> buttonOptions = forNow.getButtonOptions();
        String[] labels = new String[buttonOptions.size()];
        for (int i = 0; i < buttonOptions.size(); i++) {
            labels[i] = buttonOptions.get(i).getContent();
        }
        return labels;
    }

    /**
     * Creates toolPackData before fetchToolPack, whose callback writes to it.
     */
    public LiveData observeToolPack(boolean shouldAccept) {
        toolPackData = new MutableLiveData();
        fetchToolPack(shouldAccept);
        return toolPackData;
    }

    // Unless shouldAccept is set, only responses that came from the network are delivered.
    private void fetchToolPack(boolean shouldAccept) {
        Call<ToolPackModel> call = ApiClient.getInstance().getBotApiService().getToolPackData();
        call.enqueue(new Callback<ToolPackModel>() {
            @Override
            public void onResponse(Call<ToolPackModel> call, Response<ToolPackModel> response) {
                // Non-200 replies leave toolPackData unset, while a failure publishes null.
                if (response.code() == 200) {
                    if (shouldAccept) {
                        toolPackData.setValue(response.body());
                    } else {
                        if (response.raw().networkResponse() != null && response.raw().networkResponse().code() == 200) {
                            toolPackData.setValue(response.body());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ToolPackModel> call, Throwable t) {
                toolPackData.setValue(null);
            }
        });
    }

    /**
     * Exactly 1 uses the singular key, and every other count, zero included, uses the plural. The
     * number is joined to the translation with no separator, so 3 gives "3" followed directly by
     * the new_messages text.
     */
    public String getMessageCountText(int unreadCount, Context context) {
        return unreadCount == 1 ? unreadCount + TranslationManager.getTranslation(context, "new_message", R.string.new_message) : unreadCount + TranslationManager.getTranslation(context, "new_messages", R.string.new_messages);
    }

    /**
     * False until home data exists.
     */
    boolean hasReferralBanner() {
        if (homeData.getValue() != null) {
            return ((HomeScreen.Data) homeData.getValue()).isReferralBanner();
        }
        return false;
    }

    /**
     * The query sends the default time zone ID, the referral banner variant, the pre-purchase
     * appointment flag, and a mood-card flag that is the inverse of the stored IS_DAY value.
     */
    public void fetchHomeScreen() {
        String variant = FirebaseRemoteConfig.getInstance().getString("referral_banner_variant");
        boolean showAppointmentActionsVariant = FirebaseRemoteConfig.getInstance().getBoolean("pre_purchase_appointment");
        boolean showMoodCard = !ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY);
        Call<HomeScreen.Data> call = ApiClient.getInstance().getBotApiService().getHomeScreenData(TimeZone.getDefault().getID(), variant, showAppointmentActionsVariant, showMoodCard);
        call.enqueue(new Callback<HomeScreen.Data>() {
            @Override
            public void onResponse(Call<HomeScreen.Data> call, Response<HomeScreen.Data> response) {
                // A 200 with a body is cached as JSON before setHomeData runs, so the next
                // observeFeed can replay it.
                if (response.raw().code() == 200 && response.body() != null) {
                    ContentPreference.getInstance().putString(HOME_DATA, new Gson().toJson(response.body()));
                    setHomeData(response.body(), false);
                    if (!TextUtils.isEmpty(response.body().getNickName())) {
                        ContentPreference.getInstance().putString(USER_NAME, response.body().getNickName());
                        // headerText is assigned after setHomeData. When the shield flag is off,
                        // the feed is emitted synchronously inside setHomeData, so feed observers
                        // at that moment still read the previous header.
                        headerText = buildHeaderText(response);
                    } else {
                        headerText = "My Space";
                    }
                } else if (response.code() != 200) {
                    loadCachedHome();
                }
            }

            @Override
            public void onFailure(Call<HomeScreen.Data> call, Throwable t) {
                // On network failure the cached home is replayed, which may emit the feed a second
                // time after the first replay in observeFeed.
                loadCachedHome();
                Logger.log("Failed", "" + call.request().url());
            }
        });
    }

    /**
     * homeData and the feed are published only in these callbacks, so with the shield flag on, a
     * fresh home screen stays unseen until this request completes.
     */
    private void fetchStressShield(HomeScreen.Data data) {
        boolean preAppointment = FirebaseRemoteConfig.getInstance().getBoolean("pre_purchase_appointment");
        String variant = FirebaseRemoteConfig.getInstance().getString("SS_variant");
        Call<StressShield> call = ApiClient.getInstance().getBotApiService().getShieldData(preAppointment, variant);
        call.enqueue(new Callback<StressShield>() {
            @Override
            public void onResponse(Call<StressShield> call, Response<StressShield> response) {
                // Any response, even a non-200, rebuilds the feed; only a 200 with a body changes
                // the stored shield card.
                homeData.setValue(data);
                cards.clear();
                moreCards.clear();
                if (response.raw().code() == 200 && response.body() != null) {
                    // When the server says not to show the shield, the stored card is removed so
                    // that cached replays drop it too.
                    if (!response.body().show()) {
                        ContentPreference.getInstance().remove(STRESS_SHIELD_DATA);
                    } else {
                        CardsItem cardsItem = buildShieldCard(response.body());
                        ContentPreference.getInstance().putString(STRESS_SHIELD_DATA, new Gson().toJson(cardsItem));
                        // Added before buildFeed runs so that the shield card leads the element
                        // cards.
                        cards.add(cardsItem);
                    }
                }
                buildFeed(data);
            }

            @Override
            public void onFailure(Call<StressShield> call, Throwable t) {
                // On failure the feed is rebuilt from the fetched home data without a shield card.
                homeData.setValue(data);
                cards.clear();
                moreCards.clear();
                buildFeed(data);
            }
        });
    }

    /**
     * Requires ctaData to have been created by observeCtaAction. The card payload is copied into a
     * new map and sent to the card's own URI.
     */
    public void postCardBack(CardsItem card) {
        Map<String, Object> payload = new HashMap<>(card.getPayload());

        Map<String, Object> map = new HashMap<>(payload);
        Call<Cta> call = ApiClient.getInstance().getBotApiService().postBack(card.getUri(), map);
        call.enqueue(new Callback<Cta>() {
            @Override
            public void onResponse(Call<Cta> call, Response<Cta> response) {
                // Success needs a 200, a body and a non-empty action. postValue is used here,
                // unlike the other callbacks, so the value reaches observers later on the main
                // thread.
                if (response.code() == 200 && response.body() != null && !TextUtils.isEmpty(response.body().getAction())) {
                    ctaData.postValue(response.body());
                } else {
                    ctaData.postValue(null);
                }
            }

            @Override
            public void onFailure(Call<Cta> call, Throwable t) {
                Logger.log("Failed", "" + call.request().url());
                ctaData.postValue(null);
            }
        });
    }

    /**
     * Hindi and Hindi-English get a fixed string first. Otherwise a feedHeaderText billing param
     * overrides everything, then Spanish and Marathi have their own forms, and the default appends
     * "'s Space" to the nickname, so "Alex" gives "Alex's Space".
     */
    private String buildHeaderText(Response<HomeScreen.Data> response) {
        if (ChatApplication.isHindi() || ChatApplication.isHindiEnglish()) {
            return "मेरी जगह";
        } else {
            if (BillingManager.getParams() != null && BillingManager.getParams().containsKey("feedHeaderText"))
                return BillingManager.getParams().get("feedHeaderText");
            else if (ChatApplication.isSpanish()) return "Hola, " + response.body().getNickName();
            else if (ChatApplication.isMarathi()) return "माझी जागा";
            else return response.body().getNickName().concat("'s Space");
        }
    }

    /**
     * Expects the last card to be the load_more entry added by buildFeed or setHomeData, and an
     * empty list throws. It swaps that entry for moreCards in place without publishing feedData,
     * so the caller must refresh its own view.
     */
    public void loadMoreCards() {
        cards.remove(cards.size() - 1);
        cards.addAll(moreCards);
    }

    /**
     * Returns the live list shared with feedData, not a copy.
     */
    public List<CardsItem> getCards() {
        return cards;
    }

    /**
     * Replays any cached home first, so observers can receive a cached feed synchronously before
     * the network result replaces it.
     */
    public LiveData observeFeed() {
        loadCachedHome();
        fetchHomeScreen();
        return feedData;
    }

    public CardsItem getCard(int pos) {
        return cards.get(pos);
    }

    /**
     * Null until home data exists.
     */
    HomeScreen.Data.FeedBanner getFeedBanner2() {
        if (homeData.getValue() != null) {
            return ((HomeScreen.Data) homeData.getValue()).getFeedBanner();
        }
        return null;
    }

    /**
     * An empty list gives an empty array; the labels keep the order of the options.
     */
    public String[] getButtonLabels(List<HomeScreen.ButtonOption> buttonOptions) {
        String[] labels = new String[buttonOptions.size()];
        for (int i = 0; i < buttonOptions.size(); i++) {
            labels[i] = buttonOptions.get(i).getContent();
        }
        return labels;
    }
}
