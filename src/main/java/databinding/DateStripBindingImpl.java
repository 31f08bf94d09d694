/*
 * Binds the date strip layout: a root LinearLayout plus a title and a body TextView handed to the
 * parent class, and one card variable. setCard stores the card in the parent's card field, sets
 * dirty bit 0x1 and schedules a rebind. invalidateAll uses bit 0x2 instead. executeBindings only
 * clears the flags and never writes to a view, so the screen fills the text views itself.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/date_strip. The screen fills the views itself; the layout has no expressions.
 */
public class DateStripBindingImpl extends app.databinding.CardItemBindingBase {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public DateStripBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Three slots: root at 0, title at 1 and body at 2, matching the casts in the constructor
    // below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private DateStripBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // titleView and bodyView are set by the parent constructor, so their tags can only be cleared
    // after super returns.
    this.titleView.setTag(null);
    this.bodyView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 sits above the card bit 0x1, so a full refresh is recorded apart from a card
      // change.
      mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    // Rejects every id, so a card is never set through setVariable; callers use setCard.
    return false;
  }

  @Override
  public void setCard(@Nullable bot.touchkin.model.CardsItem card) {
    this.card = card;
    synchronized (this) {
      // OR keeps any pending refresh bit, e.g. 0x2 | 0x1 gives 0x3.
      mDirtyFlags |= 0x1L;
    }
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
