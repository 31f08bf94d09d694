/*
 * Abstract base binding that holds the views of a screen with back and verify buttons, a
 * guideline, a loader, a first container row, a resend text, a parent layout, and title and
 * subtitle texts. All are public final fields set once by the constructor. Subclasses pass in the
 * views they map and supply all binding logic.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class LoadingBindingBase extends ViewDataBinding {
    public final ImageView backButton;
    public final LinearLayout verifyButton;
    public final Guideline guideline;
    public final TextView verifyButtonText;
    public final AVLoadingIndicatorView loader;
    public final LinearLayout otpContainerRow1;
    public final TextView resendText;
    public final ConstraintLayout parent;
    public final TextView subtitle;
    public final TextView title;

    protected LoadingBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
                                 ImageView backButton, LinearLayout verifyButton, Guideline guideline, 
                                 TextView verifyButtonText, AVLoadingIndicatorView loader, 
                                 LinearLayout otpContainerRow1, TextView resendText, ConstraintLayout parent, 
                                 TextView subtitle, TextView title) {
        // The binding component, root and observed-field count go straight to ViewDataBinding. The
        // view arguments are stored exactly as the subclass passes them, in parameter order.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.verifyButton = verifyButton;
        this.guideline = guideline;
        this.verifyButtonText = verifyButtonText;
        this.loader = loader;
        this.otpContainerRow1 = otpContainerRow1;
        this.resendText = resendText;
        this.parent = parent;
        this.subtitle = subtitle;
        this.title = title;
    }

}
