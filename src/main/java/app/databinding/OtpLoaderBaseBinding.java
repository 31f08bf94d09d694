/*
 * Holds ten views of the OTP screen: the back and resend controls, the verify call-to-action and
 * its text, the loading indicator, the first input row, and the titles. There are no variables, so
 * the owning screen shows the loader and updates the texts itself.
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

/**
 * Views of the OTP verification screen.
 */
public abstract class OtpLoaderBaseBinding extends ViewDataBinding {

    public final ImageView backBtn;

    public final LinearLayout verifyCta;

    public final Guideline guideline;

    public final TextView verifyText;

    /**
     * This field is the AVLoadingIndicatorView itself, not a layout around it, so the indicator is
     * shown or hidden through this field.
     */
    public final AVLoadingIndicatorView loaderContainer;

    /**
     * A LinearLayout whose child views are reached through it, since none of them is a field here.
     */
    public final LinearLayout otpContainerRow1;

    public final TextView resendBtn;

    public final ConstraintLayout rootLayout;

    public final TextView subTitle;

    public final TextView title;

    protected OtpLoaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backBtn,
            LinearLayout verifyCta,
            Guideline guideline,
            TextView verifyText,
            AVLoadingIndicatorView loaderContainer,
            LinearLayout otpContainerRow1,
            TextView resendBtn,
            ConstraintLayout rootLayout,
            TextView subTitle,
            TextView title) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backBtn = backBtn;
        this.verifyCta = verifyCta;
        this.guideline = guideline;
        this.verifyText = verifyText;
        this.loaderContainer = loaderContainer;
        this.otpContainerRow1 = otpContainerRow1;
        this.resendBtn = resendBtn;
        this.rootLayout = rootLayout;
        this.subTitle = subTitle;
        this.title = title;
    }
}
