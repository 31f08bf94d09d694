/*
 * Abstract base for onboarding screen bindings. It keeps title, subtitle and body text views, a
 * button container, a top layout, a scroll container and a time picker as public final fields set
 * once in the constructor. Subclasses implement setScreen to store the protected OnboardingScreen
 * and bind it.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;

public abstract class OnboardingScreenBindingBase extends ViewDataBinding {
    public final TextView titleView;
    public final TextView subtitleView;
    public final LinearLayout buttonContainer;
    public final LinearLayout topLayout;
    public final TextView bodyView;
    public final ScrollView scrollContainer;
    public final TimePicker timePicker;
    /**
     * Protected so that subclasses can read the current screen back during their binding pass.
     */
    protected UserModel.OnboardingScreen screen;

    protected OnboardingScreenBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                          TextView titleView, TextView subtitleView, 
                                          LinearLayout buttonContainer, 
                                          LinearLayout topLayout, TextView bodyView, 
                                          ScrollView scrollContainer, TimePicker timePicker) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.buttonContainer = buttonContainer;
        this.topLayout = topLayout;
        this.bodyView = bodyView;
        this.scrollContainer = scrollContainer;
        this.timePicker = timePicker;
    }

    /**
     * Each subclass decides how the screen reaches its views and when a rebind is requested.
     */
    public abstract void setScreen(UserModel.OnboardingScreen screen);

}
