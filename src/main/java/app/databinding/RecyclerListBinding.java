/*
 * Base binding holding two RecyclerViews, an icon, a title, an action icon and a container
 * LinearLayout, all final and assigned once by the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerListBinding extends ViewDataBinding {
  // views
  @NonNull
  public final RecyclerView recyclerView;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final TextView titleView;
  @NonNull
  public final ImageView actionIcon;
  @NonNull
  public final  RecyclerView secondRecyclerView;
  @NonNull
  public final LinearLayout container;

  /**
   * Both RecyclerViews share one type, so the argument order alone decides which one becomes
   * recyclerView and which one becomes secondRecyclerView.
   */
  protected RecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ImageView iconView, TextView titleView, ImageView actionIcon,
      RecyclerView secondRecyclerView, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.iconView = iconView;
    this.titleView = titleView;
    this.actionIcon = actionIcon;
    this.secondRecyclerView  = secondRecyclerView;
    this.container = container;
  }
}
