/*
 * Holds a header's title and subtitle views and two variables, an SosModel.HeaderTitle and an
 * SosButtonAdapter handler; this class declares no setters and no binding logic for them.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.adapters.SosButtonAdapter;
import bot.touchkin.model.SosModel;

public abstract class SosHeaderBinding extends ViewDataBinding {
  protected SosModel.HeaderTitle headerTitle;

  protected SosButtonAdapter handler;

  public final TextView subtitleText;

  public final TextView titleText;

  protected SosHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView subtitleText, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }
}
