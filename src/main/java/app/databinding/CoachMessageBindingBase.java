/*
 * Binding base for a starred coach message: bubble and buttons containers, message, star, time,
 * date and title texts, a shadow view and a root ConstraintLayout. The DataItem comes in through
 * the abstract setItem, and mItem is its protected field, with no getter in this class.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.DataItem;

/**
 * A starred coach message.
 */
public abstract class CoachMessageBindingBase extends ViewDataBinding {

    public final LinearLayout otherLayout;

    public final LinearLayout buttonsContainer;

    public final LinearLayout bubbleContainer;

    public final TextView messageText;

    public final TextView starIndicator;

    public final TextView timeText;

    public final ConstraintLayout rootLayout;

    public final TextView dateText;

    public final TextView titleText;

    public final View shadowView;

    protected DataItem mItem;

    protected CoachMessageBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout otherLayout,
            LinearLayout buttonsContainer,
            LinearLayout bubbleContainer,
            TextView messageText,
            TextView starIndicator,
            TextView timeText,
            ConstraintLayout rootLayout,
            TextView dateText,
            TextView titleText,
            View shadowView) {
        // The ten views arrive in field order. Five are TextViews, from messageText to titleText,
        // so those arguments must line up with the fields.
        super(_bindingComponent, _root, _localFieldCount);
        this.otherLayout = otherLayout;
        this.buttonsContainer = buttonsContainer;
        this.bubbleContainer = bubbleContainer;
        this.messageText = messageText;
        this.starIndicator = starIndicator;
        this.timeText = timeText;
        this.rootLayout = rootLayout;
        this.dateText = dateText;
        this.titleText = titleText;
        this.shadowView = shadowView;
    }

    public abstract void setItem(DataItem item);
}
