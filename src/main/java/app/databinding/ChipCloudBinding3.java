/*
 * Abstract base that holds a chip cloud, its container view and two binding variables, for
 * subclasses to assign and bind.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.utils.chips.ChipCloud;

public abstract class ChipCloudBinding3 extends ViewDataBinding {

    // views
    public final ChipCloud chipCloud;
    public final LinearLayout container;
    // variables
    protected OnboardingViewModel chipListener;
    /**
     * Protected with no setters here, so subclasses assign and read both variables.
     */
    protected Integer selectedIndex;

    protected ChipCloudBinding3(Object bindingComponent, View root, int localFieldCount
            , ChipCloud chipCloud
            , LinearLayout container
    ) {
        super(bindingComponent, root, localFieldCount);
        this.chipCloud = chipCloud;
        this.container = container;
    }

}
