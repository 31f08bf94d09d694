/*
 * Binding base for a message the user sent: message, time and date texts, a sending ProgressBar, a
 * not-sent icon, and containers for the message and its buttons. The DataItem comes in through the
 * abstract setItem, and mItem is the field kept for it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.DataItem;

/**
 * A message the user sent, with its send state.
 */
public abstract class ChatItemBindingBase extends ViewDataBinding {

    public final LinearLayout buttonsContainer;

    public final FrameLayout rootLayout;

    public final LinearLayout mainContainer;

    public final TextView messageText;

    public final ImageView notSentIcon;

    public final ProgressBar sendingIndicator;

    public final TextView timeText;

    public final TextView dateText;

    public final LinearLayout messageParent;

    protected DataItem mItem;

    protected ChatItemBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout buttonsContainer,
            FrameLayout rootLayout,
            LinearLayout mainContainer,
            TextView messageText,
            ImageView notSentIcon,
            ProgressBar sendingIndicator,
            TextView timeText,
            TextView dateText,
            LinearLayout messageParent) {
        // The nine views arrive in field order. messageText, timeText and dateText are all
        // TextViews, and all four LinearLayout and FrameLayout arguments are ViewGroups, so the
        // order must match exactly.
        super(_bindingComponent, _root, _localFieldCount);
        this.buttonsContainer = buttonsContainer;
        this.rootLayout = rootLayout;
        this.mainContainer = mainContainer;
        this.messageText = messageText;
        this.notSentIcon = notSentIcon;
        this.sendingIndicator = sendingIndicator;
        this.timeText = timeText;
        this.dateText = dateText;
        this.messageParent = messageParent;
    }

    public abstract void setItem(DataItem item);
}
