/*
 * Gives chat and plan screens one base class covering both listener contracts. It is abstract yet
 * declares no abstract methods, so a subclass compiles after overriding only the callbacks it
 * needs. Every method body is empty, so any event a subclass leaves alone is dropped with no
 * effect and no error.
 */
package app.adapters;

import android.view.View;

import adapters.ChatActionListener;

import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.settings.PlanEventListener;

import java.util.ArrayList;
import java.util.Map;

/**
 * No-op implementations of every ChatActionListener and PlanEventListener callback, so a subclass
 * overrides only the events it handles.
 */
public abstract class DefaultListener implements ChatActionListener, PlanEventListener {
    @Override
    public void showPlanDetails(ArrayList offers, PlanDetailsModel model, String source, String mode) {
    }

    @Override
    public void showMessage(String title, String message) {
    }

    @Override
    public void showScienceDialog(String questionId) {
    }

    @Override
    public void onActionButtonClicked(SliderModel.ActionButtons buttons) {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void openTab(int tab, String source) {
    }

    @Override
    public void onReactionSelected(String reaction, Content content) {
    }

    /**
     * A retry prompt's message is discarded unless a subclass overrides this.
     */
    @Override
    public void showRetryDialog(String message) {
    }

    @Override
    public void openWebUrl(String url) {
    }

    @Override
    public void openSecureWebView(String url, String hostType, String tokenType) {
    }

    @Override
    public void sendSms(String number, String body) {
    }

    /**
     * The video URL, subtitle URL and web-view choice are all ignored by default.
     */
    @Override
    public void openVideoLink(String url, String subtitleUrl, boolean useWebView) {
    }

    @Override
    public void onAudioAttached(int position) {
    }

    @Override
    public void onAudioDetached() {
    }

    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean planClick, boolean allPlanClicks) {
    }

    @Override
    public void onOptionToggled(boolean enabled, String key) {
    }

    @Override
    public void onPositionChanged(int from, int to) {
    }

    @Override
    public void onContentShared(Content content, View view) {
    }

    @Override
    public void clearContinuePrompt() {
    }

    @Override
    public void onContentCardClicked(String title, String mediaUrl, Content content, int position) {
    }

    @Override
    public void onPlanDetailsLoaded(PlanDetailsModel model, String source, boolean purchased, boolean fromCoach) {
    }

    /**
     * By default a postback target and payload go nowhere; a subclass that must send them
     * overrides this.
     */
    @Override
    public void onPostBack(String url, Map payload) {
    }

    @Override
    public void onShowSheet() {
    }

    @Override
    public void onContentViewed(Content content) {
    }

    @Override
    public void onMediaTimerEnded(String key, boolean accepted) {
    }

    /**
     * Without an override, a request to call a number does nothing.
     */
    @Override
    public void callNumber(String number) {
    }

    @Override
    public void onSubscriptionChanged(boolean subscriptionPurchased, String activitySource) {
    }

    @Override
    public void showPlanConfirmation(PlanDetailsModel planDetails, String variant, boolean isUnlockedPlan, boolean isNewPlan) {
    }

    @Override
    public void hidePlans() {
    }

    @Override
    public void onPlanDismissed() {
    }

    /**
     * The status code and message are dropped unless overridden, so plan errors pass silently.
     */
    @Override
    public void showPlanError(int statusCode, String message) {
    }

    /**
     * Like every other callback here, the page count and current page are ignored by default.
     */
    @Override
    public void onPageChanged(int pageCount, int currentPage) {
    }
}
