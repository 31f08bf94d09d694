/*
 * Holds sixteen references from one data-binding layout, all final and set once by a concrete
 * subclass, two of which are bindings of included layouts rather than views. Screen code reaches
 * nested views of those blocks through sessionBanner and upcomingSession. No binding variables are
 * declared, so every view change comes from whoever holds this binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.ConsentBannerBinding;
import app.databinding.UpcomingSessionBinding;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Views of activity_session under the names BookSessionActivity uses; the consent banner and the upcoming session are included layouts.
 */
public abstract class SessionBindingBase extends ViewDataBinding {
  /**
   * The NonNull marks are annotations only; the constructor stores whatever it receives without
   * checking.
   */
  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConsentBannerBinding sessionBanner;

  @NonNull
  public final LinearLayout bookButton;

  /**
   * datesList and slotsList are separate RecyclerViews, each needing its own adapter and layout
   * manager before it shows any rows.
   */
  @NonNull
  public final RecyclerView datesList;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final TextView monthText;

  @NonNull
  public final AVLoadingIndicatorView progressBar;

  @NonNull
  public final TextView nextMonthText;

  @NonNull
  public final CoordinatorLayout sessionContainer;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final RecyclerView slotsList;

  @NonNull
  public final TextView ctaText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final UpcomingSessionBinding upcomingSession;

  /**
   * Four TextViews and two RecyclerViews arrive by position, so swapping same-typed arguments in
   * the subclass call compiles but wires the wrong view; keep this order in step with that call.
   */
  protected SessionBindingBase(Object _bindingComponent, View _root, int _localFieldCount
      , AppBarLayout appBar
      , ImageView backButton
      , ConsentBannerBinding sessionBanner
      , LinearLayout bookButton
      , RecyclerView datesList
      , CollapsingToolbarLayout collapsingToolbar
      , TextView monthText
      , AVLoadingIndicatorView progressBar
      , TextView nextMonthText
      , CoordinatorLayout sessionContainer
      , RelativeLayout rootLayout
      , RecyclerView slotsList
      , TextView ctaText
      , Toolbar toolbar
      , TextView titleText
      , UpcomingSessionBinding upcomingSession) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.backButton = backButton;
    this.sessionBanner = sessionBanner;
    this.bookButton = bookButton;
    this.datesList = datesList;
    this.collapsingToolbar = collapsingToolbar;
    this.monthText = monthText;
    this.progressBar = progressBar;
    this.nextMonthText = nextMonthText;
    this.sessionContainer = sessionContainer;
    this.rootLayout = rootLayout;
    this.slotsList = slotsList;
    this.ctaText = ctaText;
    this.toolbar = toolbar;
    this.titleText = titleText;
    this.upcomingSession = upcomingSession;
  }
}
