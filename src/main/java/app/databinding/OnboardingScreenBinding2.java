/*
 * Forms the base for an onboarding-screen binding. The protected constructor fixes the layout's
 * guidelines, body and header containers, title, subtitle and icon as public final fields. Each
 * subclass must implement setOnboardingScreen to decide how the screen model reaches those views.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AutoResizeTextView;

public abstract class OnboardingScreenBinding2 extends ViewDataBinding {
    /**
     * This stays null until a subclass's setOnboardingScreen stores a value here.
     */
    protected UserModel.OnboardingScreen onboardingScreen;
    public final Guideline bodyBottomGuideline;
    public final Guideline bodyLeftGuideline;
    public final LinearLayout bodyLayout;
    public final LinearLayout headerLayout;
    public final AutoResizeTextView titleView;
    public final TextView subtitleView;
    public final ImageView iconView;

    protected OnboardingScreenBinding2(Object _bindingComponent, View _root, int _localFieldCount,
            Guideline bodyBottomGuideline, Guideline bodyLeftGuideline,
            LinearLayout bodyLayout, LinearLayout headerLayout,
            AutoResizeTextView titleView, TextView subtitleView,
            ImageView iconView
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyBottomGuideline = bodyBottomGuideline;
        this.bodyLeftGuideline = bodyLeftGuideline;
        this.bodyLayout = bodyLayout;
        this.headerLayout = headerLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
    }

    /**
     * The method is abstract, so the concrete binding chooses whether setting the model marks
     * dirty bits and schedules a pass.
     */
    public abstract void setOnboardingScreen(UserModel.OnboardingScreen onboardingScreen);
}
