/*
 * Declares view references for a journey screen with a collapsing app bar, hero image, toolbar and
 * list, plus two bindable variables, a JourneyAdapter named header and the hosting
 * JourneyFragment. Views are final and set once in the constructor, and the setters are abstract,
 * so storing and applying the variables falls to a concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.JourneyAdapter;
import bot.touchkin.ui.journey.JourneyFragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public abstract class JourneyBinding extends ViewDataBinding {
  /**
   * Typed as an adapter despite its name; it is set through setHeader.
   */
  protected JourneyAdapter header;

  protected JourneyFragment fragment;

  public final AppBarLayout appBar;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final ImageView heroImage;

  public final ImageView logo;

  public final View overlay;

  public final RecyclerView recyclerView;

  public final View scrim;

  public final Toolbar toolbar;

  protected JourneyBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, ImageView heroImage, View scrim,
      CollapsingToolbarLayout collapsingToolbar, ImageView logo, RecyclerView recyclerView,
      Toolbar toolbar, View overlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.heroImage = heroImage;
    this.scrim = scrim;
    this.collapsingToolbar = collapsingToolbar;
    this.logo = logo;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.overlay = overlay;
  }

  public abstract void setHeader(JourneyAdapter header);

  public abstract void setFragment(JourneyFragment fragment);
}
