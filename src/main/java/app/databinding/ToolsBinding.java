/*
 * Holds twenty-two references from one data-binding layout, all final and set once by a concrete
 * subclass: a collapsing app bar with its toolbar, a RecyclerView, two Lottie and image views, and
 * a separate empty-state ConstraintLayout with its own toolbar and back button. A ToolModel
 * variable is declared whose setter the subclass implements; every other view change is made by
 * whoever holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import bot.touchkin.model.ToolModel;
import bot.touchkin.utils.AutoResizeTextView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Tool pack screen: collapsing header with the pack art, the tool list and the empty state.
 */
public abstract class ToolsBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView bottomSpace;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  /**
   * emptyBackButton and emptyToolbar are distinct from backButton and toolbar, so a back handler
   * set on one pair does not cover the other.
   */
  @NonNull
  public final ImageView emptyBackButton;

  @NonNull
  public final ImageView emptyImage;

  @NonNull
  public final Toolbar emptyToolbar;

  @NonNull
  public final ConstraintLayout emptyStateLayout;

  @NonNull
  public final FrameLayout fadeLayout;

  @NonNull
  public final RelativeLayout headerContent;

  /**
   * Guidelines draw nothing and only anchor views constrained to them, so moving one shifts every
   * view attached to it.
   */
  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  /**
   * progressBar is a FrameLayout, not a ProgressBar, so only container and visibility methods
   * apply without a cast.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final RecyclerView toolsList;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView unlockBanner;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final AutoResizeTextView emptyDescription;

  @NonNull
  public final AutoResizeTextView emptyTitle;

  /**
   * Unlike the other variable fields in this package it has no m prefix, so search for it as
   * model.
   */
  protected ToolModel model;

  /**
   * Four ImageViews, four TextViews and two each of Toolbar, FrameLayout, Guideline and
   * AutoResizeTextView arrive by position, so a swap in the subclass call compiles but wires the
   * wrong view to a field.
   */
  protected ToolsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , AppBarLayout appBarLayout
      , ImageView backButton
      , TextView bottomSpace
      , CollapsingToolbarLayout collapsingToolbar
      , ImageView emptyBackButton
      , ImageView emptyImage
      , Toolbar emptyToolbar
      , ConstraintLayout emptyStateLayout
      , FrameLayout fadeLayout
      , RelativeLayout headerContent
      , Guideline guideline2
      , Guideline guideline3
      , FrameLayout progressBar
      , LottieAnimationView lottieView
      , RecyclerView toolsList
      , TextView tagText
      , TextView unlockBanner
      , Toolbar toolbar
      , ImageView backgroundImage
      , TextView subtitleText
      , AutoResizeTextView emptyDescription
      , AutoResizeTextView emptyTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.backButton = backButton;
    this.bottomSpace = bottomSpace;
    this.collapsingToolbar = collapsingToolbar;
    this.emptyBackButton = emptyBackButton;
    this.emptyImage = emptyImage;
    this.emptyToolbar = emptyToolbar;
    this.emptyStateLayout = emptyStateLayout;
    this.fadeLayout = fadeLayout;
    this.headerContent = headerContent;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.progressBar = progressBar;
    this.lottieView = lottieView;
    this.toolsList = toolsList;
    this.tagText = tagText;
    this.unlockBanner = unlockBanner;
    this.toolbar = toolbar;
    this.backgroundImage = backgroundImage;
    this.subtitleText = subtitleText;
    this.emptyDescription = emptyDescription;
    this.emptyTitle = emptyTitle;
  }

  /**
   * The parameter is marked nullable, so an implementation must cope with a missing model.
   */
  public abstract void setModel(@Nullable ToolModel model);
}
