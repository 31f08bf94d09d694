/*
 * Keeps a TabLayout, a ViewPager2 and a TextView of one data-binding layout in final non-null
 * fields; linking the tabs to the pager, for example through TabLayoutMediator, is left to whoever
 * holds the binding.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;

/**
 * Views and variables of layout/activity_context.
 */
public abstract class ViewPagerBinding extends ViewDataBinding {
  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView tvCta;

  @NonNull
  public final ViewPager2 viewPager;

  protected ViewPagerBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TabLayout tabLayout
      , TextView tvCta
      , ViewPager2 viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tabLayout = tabLayout;
    this.tvCta = tvCta;
    this.viewPager = viewPager;
  }
}
