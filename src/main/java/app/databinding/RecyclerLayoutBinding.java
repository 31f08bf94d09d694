/*
 * Abstract holder for a list screen layout. It exposes a header with close and logo images, four
 * guidelines, a loading indicator, the RecyclerView, an empty-state text, and a footer with text
 * and icon, each as a public final field. It binds no data; a subclass locates the views and
 * passes them to the constructor, which only stores them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class RecyclerLayoutBinding extends ViewDataBinding {
  public final ImageView closeImage;

  public final TextView emptyText;

  public final LinearLayout footerLayout;

  public final TextView footerText;

  public final ImageView footerIcon;

  public final LinearLayout headerLayout;

  public final ImageView logoImage;

  /**
   * The four guidelines are passed as start, top, end, then bottom.
   */
  public final Guideline startGuideline;

  public final Guideline topGuideline;

  public final Guideline endGuideline;

  public final Guideline bottomGuideline;

  public final AVLoadingIndicatorView loadingIndicator;

  public final RecyclerView recyclerView;

  /**
   * Each view is assigned to the field of the same name; callers must follow this parameter order,
   * which differs from the field order.
   */
  protected RecyclerLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView closeImage, ImageView logoImage, LinearLayout headerLayout,
      Guideline startGuideline, Guideline topGuideline, Guideline endGuideline,
      Guideline bottomGuideline, AVLoadingIndicatorView loadingIndicator,
      RecyclerView recyclerView, TextView emptyText, LinearLayout footerLayout,
      TextView footerText, ImageView footerIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeImage = closeImage;
    this.logoImage = logoImage;
    this.headerLayout = headerLayout;
    this.startGuideline = startGuideline;
    this.topGuideline = topGuideline;
    this.endGuideline = endGuideline;
    this.bottomGuideline = bottomGuideline;
    this.loadingIndicator = loadingIndicator;
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
    this.footerLayout = footerLayout;
    this.footerText = footerText;
    this.footerIcon = footerIcon;
  }
}
