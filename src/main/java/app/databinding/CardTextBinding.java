/*
 * Holds direct references to a card layout's card view, constraint layout and three text views,
 * plus protected slots for a position, a refreshing flag and a CoachLandingViewModel that a
 * concrete binding fills and reads.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.coach.CoachLandingViewModel;

public abstract class CardTextBinding extends ViewDataBinding {

  protected Integer index;
  protected Boolean refreshing;
  protected CoachLandingViewModel viewModel;
  public final CardView cardView;
  public final ConstraintLayout layout;
  public final TextView titleView;
  public final TextView subtitleView;
  public final TextView actionView;

  /**
   * Each view reference is final and assigned only here, so a binding keeps pointing at the same
   * views for its whole life.
   */
  protected CardTextBinding(
      Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ConstraintLayout layout, TextView titleView, TextView subtitleView,
      TextView actionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.layout = layout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.actionView = actionView;
  }
}
