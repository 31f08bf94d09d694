/*
 * Holds the three views of a country-code row and one bindable CountryCode value. setCountryCode
 * is left to a subclass, while getCountryCode only reads the protected countryCode field, so the
 * two agree only if the subclass stores what it is given there.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.EmergencyContactModel;

/**
 * Views and variables of a country-code list row: flag, name and the selection mark.
 */
public abstract class CountryCodeBaseBinding extends ViewDataBinding {
  @NonNull
  public final ImageView flagImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView selected;

  /**
   * Null until a value is stored, so getCountryCode returns null for a row that was never bound.
   */
  @Bindable
  protected EmergencyContactModel.CountryCode countryCode;

  /**
   * The views arrive as flag, selected, name, unlike the field order; selected is an ImageView and
   * nameText a TextView, so swapping them fails to compile.
   */
  protected CountryCodeBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView flagImage
      , ImageView selected
      , TextView nameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flagImage = flagImage;
    this.nameText = nameText;
    this.selected = selected;
  }

  public abstract void setCountryCode(@Nullable EmergencyContactModel.CountryCode countryCode);

  @Nullable
  public EmergencyContactModel.CountryCode getCountryCode() {
    return countryCode;
  }
}
