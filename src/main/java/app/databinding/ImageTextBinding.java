/*
 * Base binding that keeps final references to two ImageViews (closeButton, shareBtn) and five
 * AppCompatTextViews (title, description, cardReframe, cardSolve, cardWorries), each assigned once
 * in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView closeButton;
  @NonNull
  public final AppCompatTextView cardReframe;
  @NonNull
  public final ImageView shareBtn;
  @NonNull
  public final AppCompatTextView description;
  @NonNull
  public final AppCompatTextView cardSolve;
  @NonNull
  public final AppCompatTextView title;
  @NonNull
  public final AppCompatTextView cardWorries;

  /**
   * Views are stored in the order the subclass passes them. Swapping two arguments of the same
   * type still compiles but wires the wrong view to a field.
   */
  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeButton, AppCompatTextView cardReframe, ImageView shareBtn,
      AppCompatTextView description, AppCompatTextView cardSolve,
      AppCompatTextView title, AppCompatTextView cardWorries) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.cardReframe = cardReframe;
    this.shareBtn = shareBtn;
    this.description = description;
    this.cardSolve = cardSolve;
    this.title = title;
    this.cardWorries = cardWorries;
  }
}
