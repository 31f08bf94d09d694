/*
 * Binds a layout that has views but no variables. Fourteen views are located, thirteen through the
 * id table and the root ScrollView in slot 0, and handed to
 * databinding.FragmentMobileNumberBinding. Because nothing is bound, the dirty flags only track
 * whether a pass is due: invalidateAll sets 0x1 and executeBindings clears it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class PhoneNumberEntryBinding extends databinding.FragmentMobileNumberBinding {

  private final ScrollView scrollRoot;
  private long dirtyFlags = -1L;

  public PhoneNumberEntryBinding(DataBindingComponent bindingComponent, View root) {
    // There are fourteen slots: 1 to 13 come from the id table below, and 0 holds the root.
    this(bindingComponent, root, ViewDataBinding
        .mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }

  private PhoneNumberEntryBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Each cast reads the slot its id maps to. Example: R.id.editText maps to 11, so bindings[11]
    // becomes the TextInputEditText argument. Changing a number in the id table requires the same
    // change to the matching index here.
    super(bindingComponent, root, 0
        , (ImageView) bindings[4]
        , (LinearLayout) bindings[8]
        , (LinearLayout) bindings[12]
        , (TextInputEditText) bindings[11]
        , (TextInputLayout) bindings[10]
        , (Guideline) bindings[3]
        , (TextView) bindings[13]
        , (AVLoadingIndicatorView) bindings[2]
        , (LinearLayout) bindings[7]
        , (ConstraintLayout) bindings[1]
        , (TextView) bindings[6]
        , (TextView) bindings[5]
        , (View) bindings[9]
    );
    this.scrollRoot = (ScrollView) bindings[0];
    this.scrollRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // The single bit only marks that a pass is due, and hasPendingBindings reports true until
      // executeBindings runs.
      dirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The local field count is 0, so there is no observable field to react to.
    switch (localFieldId) {
      default:
        return false;
    }
  }

  @Override
  protected void executeBindings() {
    // There are no views to write, so clearing the flags is the whole pass.
    synchronized (this) {
      this.dirtyFlags = 0;
    }
  }

  static final private SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.parent, 1);
    sViewsWithIds.put(R.id.loader, 2);
    sViewsWithIds.put(R.id.guideline_bottom, 3);
    sViewsWithIds.put(R.id.back_button, 4);
    sViewsWithIds.put(R.id.title, 5);
    sViewsWithIds.put(R.id.subtitle, 6);
    sViewsWithIds.put(R.id.numberLayout, 7);
    sViewsWithIds.put(R.id.country_code_layout, 8);
    sViewsWithIds.put(R.id.toolbar_shadow, 9);
    sViewsWithIds.put(R.id.floatingHint, 10);
    sViewsWithIds.put(R.id.editText, 11);
    sViewsWithIds.put(R.id.ctaButton, 12);
    sViewsWithIds.put(R.id.item_button_text, 13);
  }
  final private static ViewDataBinding.IncludedLayouts sIncludes;
  static {
    sIncludes = null;
  }
}
