/*
 * Extends PlanEventListener with callbacks that a plan screen raises for user actions: payments
 * and unlocks, opening content, links and web views, SMS and calls, slider moves, shares, toggles
 * and postbacks. It declares only signatures, so each implementer decides what every event does.
 */
package app.adapters;

import android.view.View;

import bot.touchkin.model.Content;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.settings.PlanEventListener;

import java.util.Map;

@SuppressWarnings("UnusedParameters")
public interface PlanActionListener extends PlanEventListener {
    void onPaymentRequired(String activityName);

    void onImageButtonClick(SliderModel.ActionButtons button);

    void onContentOpened(String variant, Content model);

    void onLinkOpened(String url);

    void onWebUrlOpened(String url);

    void onSecureWebviewOpened(String url, String hostType, String tokenType);

    void onSmsRequested(String to, String body);

    void onSharedPlanOpened(String referrer, String statusString, boolean previouslyUnlocked);

    void onSliderPositionChanged(int position);

    void onContentShared(Content model, View sharedView);

    void onRefresh();

    void onContentCardClicked(String id, String title, Content content, int position);

    /**
     * The payload is a raw Map, so nothing here fixes the types of its keys or values.
     */
    void onPostbackRequested(String targetUrl, Map payload);

    void onContentViewed(Content content);

    void onUnlockRequested();

    void onToggleChanged(String key, boolean isChecked);

    void onPhoneCallRequested(String callUri);

}
