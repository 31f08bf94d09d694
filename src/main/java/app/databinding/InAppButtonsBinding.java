/*
 * Holds typed references to seven views of a two-button in-app layout: root and bottom containers,
 * a title, left and right containers and their texts. The fields are final and set once by the
 * subclass constructor from the mapped views; no variables are declared, so nothing here changes
 * after construction.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InAppButtonsBinding extends ViewDataBinding {
    public final LinearLayout rootLayout;
    public final TextView titleView;
    public final LinearLayout leftLayout;
    public final LinearLayout rightLayout;
    public final RelativeLayout bottomLayout;
    public final TextView leftTextView;
    public final TextView rightTextView;

    protected InAppButtonsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , LinearLayout rootLayout, TextView titleView, LinearLayout leftLayout
        , LinearLayout rightLayout, RelativeLayout bottomLayout, TextView leftTextView
        , TextView rightTextView
    ) {
        // The local field count tells the base class how many observable fields a subclass may
        // register.
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.titleView = titleView;
        this.leftLayout = leftLayout;
        this.rightLayout = rightLayout;
        this.bottomLayout = bottomLayout;
        this.leftTextView = leftTextView;
        this.rightTextView = rightTextView;
    }
}
