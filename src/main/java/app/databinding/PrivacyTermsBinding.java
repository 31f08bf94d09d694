/*
 * Exposes eleven views of a data-binding layout as final public fields set once by the
 * constructor, so screen code reaches the links, labels, icons and containers directly instead of
 * looking them up; no binding variables or binding logic are declared here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * Privacy and terms panel: a header that expands the subscription terms, with policy and terms links.
 */
public abstract class PrivacyTermsBinding extends ViewDataBinding {

    public final TextView termsLink;

    public final LinearLayout rootLayout;

    public final LinearLayout termsHeader;

    public final TextView privacyLink;

    public final TextView termsContent;

    public final TextView termsText;

    public final ImageView expandIcon;

    public final ImageView collapseIcon;

    public final LinearLayout subscriptionToggle;

    public final TextView collapsedLabel;

    public final TextView expandedLabel;

    /**
     * Six of the arguments are TextViews and three are LinearLayouts, so a subclass that passes
     * two of the same type out of order still compiles and silently wires the wrong view to each
     * field; this order must stay in step with the subclass call.
     */
    protected PrivacyTermsBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView termsLink,
            LinearLayout rootLayout,
            LinearLayout termsHeader,
            TextView privacyLink,
            TextView termsContent,
            TextView termsText,
            ImageView expandIcon,
            ImageView collapseIcon,
            LinearLayout subscriptionToggle,
            TextView collapsedLabel,
            TextView expandedLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.termsLink = termsLink;
        this.rootLayout = rootLayout;
        this.termsHeader = termsHeader;
        this.privacyLink = privacyLink;
        this.termsContent = termsContent;
        this.termsText = termsText;
        this.expandIcon = expandIcon;
        this.collapseIcon = collapseIcon;
        this.subscriptionToggle = subscriptionToggle;
        this.collapsedLabel = collapsedLabel;
        this.expandedLabel = expandedLabel;
    }
}
