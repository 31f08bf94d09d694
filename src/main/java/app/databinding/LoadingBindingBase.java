package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * View references for the loading layout, each set once in the constructor. No data field or
 * binding state lives here.
 */
public abstract class LoadingBindingBase extends ViewDataBinding {
    public final ImageView icon;
    public final LinearLayout container;
    public final Guideline guideline;
    public final TextView titleView;
    public final AVLoadingIndicatorView loadingIndicator;
    public final LinearLayout actionContainer;
    public final TextView actionText;
    public final ConstraintLayout root;
    public final TextView subtitleView;
    public final TextView captionView;

    protected LoadingBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView icon, LinearLayout container, Guideline guideline, 
                                 TextView titleView, AVLoadingIndicatorView loadingIndicator, 
                                 LinearLayout actionContainer, TextView actionText, ConstraintLayout root, 
                                 TextView subtitleView, TextView captionView) {
        // Concrete bindings must pass arguments in this exact order. Many share a type, so a swap
        // compiles and binds the wrong view.
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
        this.guideline = guideline;
        this.titleView = titleView;
        this.loadingIndicator = loadingIndicator;
        this.actionContainer = actionContainer;
        this.actionText = actionText;
        this.root = root;
        this.subtitleView = subtitleView;
        this.captionView = captionView;
    }

}
