package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BootCampModel;

/**
 * Abstract base for the coach pack layout, driven by a single CoachPack variable.
 */
public abstract class CoachPackBinding extends ViewDataBinding {

    protected BootCampModel.CoachPack mCoachPack;

    public final TextView body;
    public final FrameLayout container;
    public final TextView footer;
    public final TextView title;

    /**
     * The parameter order (body, footer, container, title) differs from the field order, so
     * subclasses must follow the parameters.
     */
    protected CoachPackBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               TextView body, TextView footer, FrameLayout container, TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.body = body;
        this.container = container;
        this.footer = footer;
        this.title = title;
    }

    public abstract void setCoachPack(BootCampModel.CoachPack coachPack);
}
