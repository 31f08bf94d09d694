/*
 * Holds the seven views of an optional entry row, among them a Material text field inside its
 * TextInputLayout, together with one bindable country code. The views are fixed at construction,
 * while the country code can change later through the abstract setCountryCode; getCountryCode
 * reads the protected field directly.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.EmergencyContactModel;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Views and variables of layout/ec_opt_edit_text.
 */
public abstract class EcOptEditTextBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView imageView;

  /**
   * The editable field sits inside inputLayout. Hint and error text belong on inputLayout, and the
   * typed text is read from inputEditText.
   */
  @NonNull
  public final TextInputEditText inputEditText;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextView textView;

  /**
   * Null until a value is stored, so getCountryCode returns null for a row that was never bound.
   */
  @Bindable
  protected EmergencyContactModel.CountryCode mCountryCode;

  /**
   * TextInputLayout is a LinearLayout and TextInputEditText is a TextView, so the container and
   * textView parameters would also accept those views without a compile error; keep the arguments
   * in this order.
   */
  protected EcOptEditTextBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ConstraintLayout constraintLayout
      , LinearLayout container
      , Guideline guideline
      , ImageView imageView
      , TextInputEditText inputEditText
      , TextInputLayout inputLayout
      , TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayout = constraintLayout;
    this.container = container;
    this.guideline = guideline;
    this.imageView = imageView;
    this.inputEditText = inputEditText;
    this.inputLayout = inputLayout;
    this.textView = textView;
  }

  public abstract void setCountryCode(@Nullable EmergencyContactModel.CountryCode countryCode);

  @Nullable
  public EmergencyContactModel.CountryCode getCountryCode() {
    return mCountryCode;
  }
}
