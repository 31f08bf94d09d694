/*
 * Binds one day cell from a BookSessionModel.Days: the model fills the day-of-month and
 * day-of-week texts and the divider's visibility, and a Boolean picks the day text's background
 * and text color. Setters and invalidateAll record bits in dirtyFlags under the object lock and
 * request a rebind. executeBindings later copies and clears those bits in one locked step, then
 * writes only the views whose bits are set. The constructor clears the view tags and calls
 * invalidateAll, so the first pass writes every view.
 */
package app.databinding;

import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import bot.touchkin.model.BookSessionModel;
import bot.wysa.research.R;

public class BookSessionDaysBinding extends DateBinding {

  private final TextView dayOfWeekText;
  private final View dividerView;
  // bits: 0x1 days changed, 0x2 selected changed, 0x4 rebind everything
  private long dirtyFlags = -1L;

  public BookSessionDaysBinding(DataBindingComponent bindingComponent, View root) {
    // mapBindings fills four slots: 0 is the container, 1 the day-of-week text, 2 the day text and
    // 3 the divider, as the casts below read them.
    this(bindingComponent, root, ViewDataBinding
        .mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private BookSessionDaysBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The base receives slot 2 as dayText and slot 0 as dayContainer. A localFieldCount of 0 means
    // no observable fields are tracked, which is why onFieldChange has nothing to handle.
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (FrameLayout) bindings[0]
    );
    this.dayText.setTag(null);
    this.dayOfWeekText = (TextView) bindings[1];
    this.dayOfWeekText.setTag(null);
    this.dividerView = (View) bindings[3];
    this.dividerView.setTag(null);
    this.dayContainer.setTag(null);
    setRootTag(root);
    // This replaces the field's initial -1 with 0x4. Both 0x4 & 0x5 and 0x4 & 0x6 are nonzero, so
    // the first executeBindings writes the texts, the divider and the selection styling.
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Any id other than 16 or 60 returns false. An argument of the wrong type fails at the cast
    // with ClassCastException.
    boolean variableSet = true;
    // variable ids: 16 = days, 60 = selected
    if (16 == variableId) {
      setDay((BookSessionModel.Days) variable);
    } else if (60 == variableId) {
      setDateSelected((Boolean) variable);
    } else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setDay(BookSessionModel.Days Days) {
    // The lock guards only dirtyFlags, which executeBindings reads and clears under the same lock.
    this.mDay = Days;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(16);
    super.requestRebind();
  }

  @Override
  public void setDateSelected(Boolean Selected) {
    this.mDateSelected = Selected;
    synchronized (this) {
      dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(60);
    super.requestRebind();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // Any bit counts as pending, including the 0x4 that invalidateAll sets.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      // Copying and zeroing inside one lock means a setter racing with this pass sets its bit for
      // the next pass instead of having it wiped.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    BookSessionModel.Days days = this.mDay;
    Boolean selected = this.mDateSelected;
    // The mask 0x5 covers the days bit 0x1 and the full-rebind bit 0x4. Example: after only
    // setDateSelected the flags are 0x2, and 0x2 & 0x5 = 0, so the texts and the divider are left
    // as they are.
    long daysChanged = dirtyFlags & 0x5L;
    Drawable selectedDate = null;
    int selectedDateTextColor = 0;
    String daysDayOfMonth;
    String daysDayOfWeek;
    int separatorVisibility;

    if (daysChanged != 0) {
        boolean daysSeparate;
        if (days != null) {
          // read Days.dayOfMonth
          daysDayOfMonth = days.getDayOfMonth();
          // read Days.dayOfWeek
          daysDayOfWeek = days.getDayOfWeek();
          // read Days.separate
          daysSeparate = days.isSeparate();
        } else {
          // A null model clears both texts and hides the divider with GONE.
          daysDayOfMonth = null;
          daysDayOfWeek = null;
          daysSeparate = false;
        }
        if (daysChanged != 0) {
          if (daysSeparate) {
              dirtyFlags |= 0x10L;
          }
          else {
              dirtyFlags |= 0x8L;
          }
        }

        // read Days.separate? View.VISIBLE : View.GONE
        separatorVisibility = ((daysSeparate) ? (View.VISIBLE) : (View.GONE));
    } else {
        daysDayOfMonth = null;
        daysDayOfWeek = null;
        separatorVisibility = 0;
    }
    long selectedChanged = dirtyFlags & 0x6L;
    if (selectedChanged != 0) {
        // safeUnbox turns a null Boolean into false, so an unset selection renders as unselected.
        boolean isSelected = ViewDataBinding.safeUnbox(selected);
        if (selectedChanged != 0) {
          if (isSelected) {
              dirtyFlags |= 0x40L;
                dirtyFlags |= 0x100L;
          }
          else {
              dirtyFlags |= 0x20L;
                dirtyFlags |= 0x80L;
          }
        }

        selectedDate = AppCompatResources.getDrawable(this.dayText.getContext(),
            isSelected ? R.drawable.date_bg : R.drawable.transparent);
        selectedDateTextColor = ViewDataBinding.getColorFromResource(this.dayText, isSelected ? R.color.text_color_black_white : R.color.coach_card_text);
    }
    // These masks match the ones above, so a view is written only when its value was just
    // computed. The zero and null defaults from the skipped branches never reach a view.
    if ((dirtyFlags & 0x6L) != 0) {
        ViewBindingAdapter.setBackground(this.dayText, selectedDate);
        this.dayText.setTextColor(selectedDateTextColor);
    }
    if ((dirtyFlags & 0x5L) != 0) {
        TextViewBindingAdapter.setText(this.dayText, daysDayOfMonth);
        TextViewBindingAdapter.setText(this.dayOfWeekText, daysDayOfWeek);
        this.dividerView.setVisibility(separatorVisibility);
    }
  }

  static final private SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = null;
  }
  final private static ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = null;
  }
}
