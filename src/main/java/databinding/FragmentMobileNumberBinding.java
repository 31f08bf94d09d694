/*
 * Holds the views of the mobile number entry screen as final fields, so callers reach them without
 * lookups. A subclass finds each view and passes it, with the binding component, root and local
 * field count, to the single protected constructor. That constructor hands the first three to
 * ViewDataBinding and stores the rest. No variables are declared, so all behaviour lives in the
 * code that reads these fields.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Views of the mobile number entry screen.
 */
public abstract class FragmentMobileNumberBinding extends ViewDataBinding {

    public final ImageView backButton;

    public final LinearLayout contentLayout;

    public final LinearLayout submitButton;

    public final TextInputEditText mobileNumberInput;

    public final TextInputLayout mobileNumberLayout;

    public final Guideline guideline;

    public final TextView submitText;

    public final AVLoadingIndicatorView progressBar;

    public final LinearLayout inputContainer;

    public final ConstraintLayout parent;

    public final TextView subtitleView;

    public final TextView titleView;

    public final View shadowView;

    /**
     * Arguments follow the order the fields are declared in. A subclass that swaps two views of
     * the same type, such as the LinearLayouts or the TextViews, still compiles but wires the
     * wrong view.
     */
    protected FragmentMobileNumberBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView backButton,
            LinearLayout contentLayout,
            LinearLayout submitButton,
            TextInputEditText mobileNumberInput,
            TextInputLayout mobileNumberLayout,
            Guideline guideline,
            TextView submitText,
            AVLoadingIndicatorView progressBar,
            LinearLayout inputContainer,
            ConstraintLayout parent,
            TextView subtitleView,
            TextView titleView,
            View shadowView) {
        // The parent constructor gets the local field count, the number of observable fields the
        // subclass will watch.
        super(_bindingComponent, _root, _localFieldCount);
        this.backButton = backButton;
        this.contentLayout = contentLayout;
        this.submitButton = submitButton;
        this.mobileNumberInput = mobileNumberInput;
        this.mobileNumberLayout = mobileNumberLayout;
        this.guideline = guideline;
        this.submitText = submitText;
        this.progressBar = progressBar;
        this.inputContainer = inputContainer;
        this.parent = parent;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
        this.shadowView = shadowView;
    }
}
