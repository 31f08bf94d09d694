package app.adapters;

import android.view.View;

import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * No-op implementations of every PlanActionListener and PlanEventListener callback, so a subclass
 * overrides only the events it handles.
 */
public abstract class DefaultListener implements PlanActionListener {

    @Override
    public void onPhoneCallRequested(String callUri) {

    }

    @Override
    public void onSmsRequested(String number, String body) {

    }
    @Override
    public void onLinkOpened(String url) {

    }
    @Override
    public void onToggleChanged(String key, boolean isChecked) {

    }

    @Override
    public void onUnlockRequested() {

    }

    @Override
    public void onContentViewed(Content content) {

    }

    @Override
    public void onPostbackRequested(String targetUrl, Map payload) {

    }

    @Override
    public void onContentCardClicked(String id, String title, Content content, int position) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onImageButtonClick(SliderModel.ActionButtons button) {

    }

    @Override
    public void onWebUrlOpened(String url) {

    }

    @Override
    public void onSecureWebviewOpened(String url, String hostType, String tokenType) {

    }

    @Override
    public void onContentShared(Content model, View sharedView) {

    }

    /**
     * Payment, subscription and plan callbacks are silently dropped unless a subclass overrides
     * them.
     */
    @Override
    public void onPaymentRequired(String activityName) {

    }

    @Override
    public void onSharedPlanOpened(String referrer, String statusString, boolean previouslyUnlocked) {

    }

    @Override
    public void onContentOpened(String variant, Content model) {

    }

    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean isSharedPlan, boolean isFromActivity) {

    }

    @Override
    public void onSubscriptionChanged(boolean subscriptionPurchased, String activitySource) {

    }

    @Override
    public void showPlanConfirmation(PlanDetailsModel planDetails, String variant, boolean isUnlockedPlan, boolean isNewPlan) {

    }

    @Override
    public void showPlanDetails(ArrayList availablePlans, PlanDetailsModel planDetails, String planId, String activitySource) {

    }

    @Override
    public void hidePlans() {

    }

    @Override
    public void showMessage(String title, String message) {

    }

    @Override
    public void onPlanDismissed() {

    }

    @Override
    public void showPlanError(int statusCode, String message) {

    }

    /**
     * pageCount and currentPage are passed through unchanged; this default ignores them.
     */
    @Override
    public void onPageChanged(int pageCount, int currentPage) {

    }

    @Override
    public void onSliderPositionChanged(int position) {

    }
}
