/*
 * Declares the callbacks that chat message views use to hand user actions back to the screen that
 * hosts them: opening links, secure web views, calls and SMS, playing media, showing plans and
 * dialogs, and managing the answer area. The interface holds no state and sets no call order, so
 * an implementer must be ready for any of these calls at any time.
 */
package adapters;

import android.view.View;

import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Actions the bot chat's message views ask of the chat screen: links, calls, media, plans and
 * the answer area.
 */
public interface ChatActionListener {
    /**
     * offers is a raw ArrayList, so nothing fixes its element type; implementers must cast the
     * elements themselves.
     */
    void showPlanDetails(ArrayList offers, PlanDetailsModel model, String source, String mode);

    void showMessage(String title, String message);

    void showScienceDialog(String questionId);

    void onActionButtonClicked(SliderModel.ActionButtons buttons);

    void onRefresh();

    void openTab(int tab, String source);

    void onReactionSelected(String reaction, Content content);

    void showRetryDialog(String message);

    void openWebUrl(String url);

    void openSecureWebView(String url, String hostType, String tokenType);

    void sendSms(String number, String body);

    void openVideoLink(String url, String subtitleUrl, boolean useWebView);

    void onAudioAttached(int position);

    void onAudioDetached();

    void onPlanItemSelected(PlansModel.Item item, boolean planClick, boolean allPlanClicks);

    void onOptionToggled(boolean enabled, String key);

    void onPositionChanged(int from, int to);

    void onContentShared(Content content, View view);

    void clearContinuePrompt();

    void onContentCardClicked(String title, String mediaUrl, Content content, int position);

    void onPlanDetailsLoaded(PlanDetailsModel model, String source, boolean purchased, boolean fromCoach);

    /**
     * payload is a raw Map, so the compiler checks neither its key types nor its value types.
     */
    void onPostBack(String url, Map payload);

    void onShowSheet();

    void onContentViewed(Content content);

    void onMediaTimerEnded(String key, boolean accepted);

    void callNumber(String number);
}
