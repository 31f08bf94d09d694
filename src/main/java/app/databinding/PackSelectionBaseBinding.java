/*
 * Holds the views of a coach pack selection screen: the header with title, description and user
 * name, two close images, the pack list and the privacy/terms include. There are no variables, so
 * the owning screen fills the texts, gives packsRecycler its adapter and layout manager, and
 * handles both close images.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.PrivacyTermsBinding;

/**
 * Coach pack selection: header, pack list and the privacy/terms include; no variables.
 */
public abstract class PackSelectionBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButtonMultiplePlans;

  @NonNull
  public final ImageView closeLeftMultiplePlans;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final TextView packDesc;

  @NonNull
  public final TextView packTitle;

  @NonNull
  public final RecyclerView packsRecycler;

  /**
   * This is the included layout's own binding, so its views are reached through privacyTerms
   * rather than as fields of this class.
   */
  @NonNull
  public final PrivacyTermsBinding privacyTerms;

  @NonNull
  public final TextView userName;

  /**
   * The arguments follow the field order. The two close images share the ImageView type, and
   * packDesc, packTitle and userName share TextView, so swaps among them still compile.
   */
  protected PackSelectionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView closeButtonMultiplePlans
      , ImageView closeLeftMultiplePlans
      , LinearLayout header
      , TextView packDesc
      , TextView packTitle
      , RecyclerView packsRecycler
      , PrivacyTermsBinding privacyTerms
      , TextView userName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButtonMultiplePlans = closeButtonMultiplePlans;
    this.closeLeftMultiplePlans = closeLeftMultiplePlans;
    this.header = header;
    this.packDesc = packDesc;
    this.packTitle = packTitle;
    this.packsRecycler = packsRecycler;
    this.privacyTerms = privacyTerms;
    this.userName = userName;
  }
}
