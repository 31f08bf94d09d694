package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.ViewDataBinding;

/**
 * Base binding holding two image views and five text views. The fields are final, so the views are
 * fixed once the subclass constructor passes them in.
 */
public abstract class ImageTextBinding extends ViewDataBinding {
  // views
  @NonNull
  public final ImageView imageView;
  @NonNull
  public final AppCompatTextView titleView;
  @NonNull
  public final ImageView iconView;
  @NonNull
  public final AppCompatTextView subtitleView;
  @NonNull
  public final AppCompatTextView captionView;
  @NonNull
  public final AppCompatTextView footerView;
  @NonNull
  public final AppCompatTextView actionView;

  /**
   * Each argument is stored in the field of the same name, so a subclass must pass each view to
   * its matching parameter.
   */
  protected ImageTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, AppCompatTextView titleView, ImageView iconView,
      AppCompatTextView subtitleView, AppCompatTextView captionView,
      AppCompatTextView footerView, AppCompatTextView actionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
    this.captionView = captionView;
    this.footerView = footerView;
    this.actionView = actionView;
  }
}
