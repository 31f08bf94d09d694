/*
 * Binds an edit-text row layout whose one variable is an EmergencyContactModel.CountryCode. A
 * static id map ties seven child views to slots 1 to 7 of the mapBindings array, and the
 * constructor passes them to the parent class. countryCode arrives through setCountryCode or
 * setVariable. It is stored, marked with dirty bit 0x1, announced to property listeners, and a
 * rebind is scheduled. executeBindings clears the flags without writing to any view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

/**
 * Binding of layout/ec_opt_edit_text. The screen fills the views itself; the layout has no expressions.
 */
public class EcOptEditTextBindingImpl extends app.databinding.EcOptEditTextBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Maps each child's view id to its slot in the bindings array, so mapBindings finds them by
    // id; the root is slot 0 and needs no entry.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.constraint_layout, 1);
    sViewsWithIds.put(R.id.container, 2);
    sViewsWithIds.put(R.id.guideline, 3);
    sViewsWithIds.put(R.id.image_view, 4);
    sViewsWithIds.put(R.id.input_edit_text, 5);
    sViewsWithIds.put(R.id.input_layout, 6);
    sViewsWithIds.put(R.id.text_view, 7);
  }

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public EcOptEditTextBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: root plus the seven ids listed above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private EcOptEditTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.constraintlayout.widget.Guideline) bindings[3]
        , (android.widget.ImageView) bindings[4]
        , (com.google.android.material.textfield.TextInputEditText) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Only the root's tag is cleared; the children were matched through sViewsWithIds.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // 0x2 is the full-refresh bit, one above countryCode's 0x1.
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
    boolean variableSet = true;
    // The value is cast without a type check, so another type passed under this id throws
    // ClassCastException; any other id returns false.
    if (bot.wysa.research.BR.countryCode == variableId) {
      setCountryCode((bot.touchkin.model.EmergencyContactModel.CountryCode) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setCountryCode(@Nullable bot.touchkin.model.EmergencyContactModel.CountryCode countryCode) {
    // Stored in the parent's field before the flag and the notification, so listeners read the new
    // value.
    this.mCountryCode = countryCode;
    synchronized (this) {
      // OR keeps a pending refresh, e.g. 0x2 | 0x1 gives 0x3.
      mDirtyFlags |= 0x1L;
    }
    // Tells property-change observers of this binding that countryCode changed, before the rebind
    // is requested.
    notifyPropertyChanged(bot.wysa.research.BR.countryCode);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    // The dirty bits are dropped without use, so a new countryCode changes no view during the
    // rebind.
    synchronized (this) {
      mDirtyFlags = 0;
    }
  }
}
