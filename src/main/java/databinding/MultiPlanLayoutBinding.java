/*
 * Holds the header, description and author texts, the two close buttons and the included privacy
 * terms binding of the multi-plan layout, all marked non-null and assigned once in the constructor
 * from what subclasses pass in.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import app.databinding.PrivacyTermsBinding;

/**
 * Views of the multi-plan part of activity_conversion_plans, as ConversionPlans reads them. No
 * layout of the mapper carries them yet, so activity_conversion_plans does not include it.
 */
public abstract class MultiPlanLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView authorText;

  @NonNull
  public final ImageView crossButton;

  @NonNull
  public final TextView descriptionText;

  /**
   * A nested binding for the included privacy terms layout rather than a view; the subclass
   * registers it as a contained binding and forwards invalidation and pending checks to it.
   */
  @NonNull
  public final PrivacyTermsBinding footerTerms;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final ImageView rightCrossButton;

  protected MultiPlanLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView authorText
      , ImageView crossButton
      , TextView descriptionText
      , PrivacyTermsBinding footerTerms
      , TextView headerText
      , ImageView rightCrossButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.authorText = authorText;
    this.crossButton = crossButton;
    this.descriptionText = descriptionText;
    this.footerTerms = footerTerms;
    this.headerText = headerText;
    this.rightCrossButton = rightCrossButton;
  }
}
