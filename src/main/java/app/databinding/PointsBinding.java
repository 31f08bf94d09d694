/*
 * Base binding holding an icon ImageView, a ConstraintLayout and start and end guidelines, with a
 * protected UserModel.Points slot that subclasses set through setPoints.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;

public abstract class PointsBinding extends ViewDataBinding {

  protected UserModel.Points mPoints;

  public final Guideline startGuideline;
  public final ImageView icon;
  public final ConstraintLayout container;
  public final Guideline endGuideline;

  protected PointsBinding(
      Object _bindingComponent, View _root, int _localFieldCount, Guideline startGuideline,
      ImageView icon, ConstraintLayout container, Guideline endGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startGuideline = startGuideline;
    this.icon = icon;
    this.container = container;
    this.endGuideline = endGuideline;
  }

  /**
   * Accepts null, and what a null value shows is left to the implementing subclass.
   */
  public abstract void setPoints(@Nullable UserModel.Points points);
}
