package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Privacy policy and terms links under a purchase screen; no variables.
 */
public abstract class PrivacyTermsBinding extends ViewDataBinding {
  @NonNull
  public final TextView condition;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final LinearLayout policyTermsContainer;

  @NonNull
  public final TextView policyText;

  @NonNull
  public final TextView subscriptionTerms;

  @NonNull
  public final TextView termsText;

  protected PrivacyTermsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView condition
      , LinearLayout layoutRoot
      , LinearLayout policyTermsContainer
      , TextView policyText
      , TextView subscriptionTerms
      , TextView termsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.condition = condition;
    this.layoutRoot = layoutRoot;
    this.policyTermsContainer = policyTermsContainer;
    this.policyText = policyText;
    this.subscriptionTerms = subscriptionTerms;
    this.termsText = termsText;
  }
}
