/*
 * Abstract binding base for a coach pack layout. It keeps the countdown, body and footer texts and
 * the plans container as public fields. Storing the CoachPack and refreshing the views are left to
 * a subclass through setCoachPack.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BootCampModel;

public abstract class CoachPackBinding extends ViewDataBinding {

    /**
     * Slot for the subclass's setCoachPack, the only way to supply it that this base declares.
     */
    protected BootCampModel.CoachPack coachPack;

    public final TextView bodyView;

    public final TextView countDown;

    public final TextView footerView;

    public final FrameLayout plansLayout;

    /**
     * The parameter order (countDown, bodyView, plansLayout, footerView) differs from the field
     * order, so subclasses must follow the parameters.
     */
    protected CoachPackBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView countDown, TextView bodyView, FrameLayout plansLayout, TextView footerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.bodyView = bodyView;
        this.countDown = countDown;
        this.footerView = footerView;
        this.plansLayout = plansLayout;
    }

    public abstract void setCoachPack(BootCampModel.CoachPack coachPack);
}
