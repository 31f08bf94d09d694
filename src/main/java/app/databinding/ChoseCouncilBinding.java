/*
 * Binding base for the council choice screen: header title, subtitle and description texts, a
 * search EditText, a container for the council cards, a status view and a CardView. An
 * OnboardingScreen variable is set through the abstract setOnboardingScreen, which accepts null.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.UserModel.OnboardingScreen;

/**
 * Council choice screen: header texts from the onboarding screen, a search field and the council cards.
 */
public abstract class ChoseCouncilBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleView;

  /**
   * Reading this EditText gives the search input; this class attaches no listener to it.
   */
  @NonNull
  public final EditText searchField;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final LinearLayout cardsContainer;

  @NonNull
  public final LinearLayout statusView;

  @NonNull
  public final LinearLayout headerView;

  @NonNull
  public final CardView secondHalf;

  /**
   * The field is named screen while its setter is setOnboardingScreen, and this class has no
   * getter for it.
   */
  protected OnboardingScreen screen;

  protected ChoseCouncilBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView titleView
      , EditText searchField
      , TextView subtitleView
      , TextView descriptionView
      , LinearLayout cardsContainer
      , LinearLayout statusView
      , LinearLayout headerView
      , CardView secondHalf) {
    // The eight views arrive in field order. titleView, subtitleView and descriptionView are all
    // TextViews, so their order must match the fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.titleView = titleView;
    this.searchField = searchField;
    this.subtitleView = subtitleView;
    this.descriptionView = descriptionView;
    this.cardsContainer = cardsContainer;
    this.statusView = statusView;
    this.headerView = headerView;
    this.secondHalf = secondHalf;
  }

  public abstract void setOnboardingScreen(@Nullable OnboardingScreen screen);
}
