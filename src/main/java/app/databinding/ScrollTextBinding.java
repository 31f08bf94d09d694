/*
 * Shows a title and a subtitle inside a scroll view through the TitleSubtitleBinding base.
 * setTitle and setSubtitle, or setVariable with ids 67 and 70, store the string, mark bit 0x2 or
 * 0x1 and request a rebind, while invalidateAll sets bit 0x4. executeBindings then updates only
 * the views whose bits are set: the header gets the title and is hidden when the title is empty,
 * and the footer view gets the subtitle.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollTextBinding extends TitleSubtitleBinding {
  
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(bot.wysa.research.R.id.main_layout, 3);
    sViewsWithIds.put(bot.wysa.research.R.id.container, 4);
  }
  
  
  /**
   * Slot 0 is the root ScrollView; the base has no field for it, so it is held here.
   */
  private final android.widget.ScrollView mboundView0;
  public ScrollTextBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private ScrollTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[2]
        , (android.widget.LinearLayout) bindings[4]
        , (android.widget.LinearLayout) bindings[3]
        , (android.widget.TextView) bindings[1]
        );
    this.header.setTag(null);
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    this.mboundView0.setTag(null);
    this.footerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  
  /**
   * Declared after the constructor but still initialised before the constructor body runs, since
   * Java runs field initialisers right after super returns; invalidateAll then replaces the
   * all-ones value with 0x4.
   */
  private long mDirtyFlags = -1L;
  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable)  {
    boolean variableSet = true;
    if (70 == variableId) {
      setSubtitle((String) variable);
    }
    else if (67 == variableId) {
      setTitle((String) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setTitle(String Title) {
    this.title = Title;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(67);
    super.requestRebind();
  }
  @Override
  public void setSubtitle(String subTitle) {
    this.subtitle = subTitle;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(70);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String subtitle = this.subtitle;
    java.lang.String title = this.title;
    int titleBlankVISIBLEGONE = 0;

    // Mask 0x6: title changed or full invalidation. Example: a title of "" or null gives GONE,
    // while a title of "Notes" gives VISIBLE with that text.
    if ((dirtyFlags & 0x6L) != 0) {

        // read TextUtils.isEmpty(title)
        boolean titleBlank = android.text.TextUtils.isEmpty(title);
        if((dirtyFlags & 0x6L) != 0) {
          if(titleBlank) {
              dirtyFlags |= 0x10L;
          }
          else {
              dirtyFlags |= 0x8L;
          }
        }

        // read (TextUtils.isEmpty(title)) ? View.GONE : View.VISIBLE
        titleBlankVISIBLEGONE = ((titleBlank) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
    }

    if ((dirtyFlags & 0x6L) != 0) {

      app.databinding.text.TextBindingAdapter.setText(this.header, title);
      this.header.setVisibility(titleBlankVISIBLEGONE);
    }
    // Mask 0x5: subtitle changed or full invalidation. Setting only the subtitle sets bit 0x1,
    // which matches here but not 0x6, so the header is left alone.
    if ((dirtyFlags & 0x5L) != 0) {

      app.databinding.text.TextBindingAdapter.setText(this.footerView, subtitle);
    }
  }
}
