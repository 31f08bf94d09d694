/*
 * Holds the views of a list screen, with a header, a scrollable list, empty-state text, footer and
 * count text, and declares no bindable variables. Every field is final and assigned once in the
 * constructor after the ViewDataBinding base is built, so a subclass only passes the located views
 * in constructor order.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListScreenBinding extends ViewDataBinding {
  public final FrameLayout container;

  public final TextView countText;

  public final TextView emptyText;

  public final TextView footerText;

  public final RelativeLayout headerLayout;

  public final RecyclerView itemList;

  public final NestedScrollView scrollView;

  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, RelativeLayout headerLayout, TextView emptyText, RecyclerView itemList,
      TextView footerText, NestedScrollView scrollView, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.headerLayout = headerLayout;
    this.emptyText = emptyText;
    this.itemList = itemList;
    this.footerText = footerText;
    this.scrollView = scrollView;
    this.countText = countText;
  }
}
