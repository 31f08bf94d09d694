/*
 * Wraps the settings layout in a sliding drawer attached to a BaseActivity and forwards navigation
 * and lifecycle calls to a SettingsScreen presenter. setupMenu must run before any other method,
 * because it creates the presenter that toggle, pauseMenu, resumeMenu, openMenuSection and
 * closeMenu all dereference.
 */
package bot.touchkin.ui.settings;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import base.BaseActivity;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.BackgroundDrawables;
import bot.wysa.research.R;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MoreMenu extends SlidingMenu {
    private SettingsScreen menuPresenter;
    BaseActivity host;

    /**
     * The context is cast to BaseActivity, so constructing with any other context throws
     * ClassCastException.
     */
    public MoreMenu(Context host) {
        super(host);
        this.host = (BaseActivity)host;
    }

    /**
     * Returns this so the call can follow the constructor in a chain. The numeric mode and touch
     * arguments pass unchanged to the sliding menu library.
     */
    public MoreMenu setupMenu(SettingsScreen.ConsentListener consentListener) {
        setMode(1);
        setMenu(R.layout.more_fragment);
        setTouchModeAbove(2);
        attachToActivity(host, 1);
        View root = getMenu();
        BackgroundDrawables.applyBackgroundColor(root, ContextCompat.getColor(getContext(), R.color.text_color_white_black));
        menuPresenter = new SettingsScreen();
        menuPresenter.bindViews(root, host);
        // The consent listener is attached after bindViews, on the presenter that owns the bound
        // views.
        menuPresenter.setConsentListener(consentListener);
        ImageView backBtn = (ImageView) root.findViewById(R.id.back_more);
        backBtn.setOnClickListener(view -> onBackClicked(view));
        return this;
    }

    private void onBackClicked(View view) {
        toggle();
    }


    /**
     * The open event is logged and the Gen AI switch re-synced only when isMenuShowing() is true after the base
     * call.
     */
    @Override
    public void toggle() {
        super.toggle();
        if (isMenuShowing()) {
            ChatApplication.logEventName("DRAWER_OPENED");
            menuPresenter.syncGenAiSwitch();
        }
    }

    /**
     * pauseMenu and resumeMenu only forward to the presenter's pin-lock methods.
     */
    public void pauseMenu() {
        menuPresenter.resetPinLock();
    }

    public void resumeMenu() {
        menuPresenter.setPinLock();
    }

    /**
     * Calls the base toggle() directly, so the DRAWER_OPENED event and the switch sync are skipped here.
     */
    public void openMenuSection(String sectionType) {
        super.toggle();
        menuPresenter.handleSettingKey(sectionType);
    }

    /**
     * Only resets presenter data; it does not slide the drawer closed itself.
     */
    public void closeMenu() {
        menuPresenter.resetData();
    }
}
