/*
 * Binds the emergency contact layout and shows one EmergencyContactModel in it. setContact stores
 * the model in the parent's contact field and sets dirty bit 0x1; invalidateAll sets 0x2. When the
 * rebind runs, executeBindings snapshots and clears the flags under the lock. If either bit is
 * set, it writes the model's title into nameView and its banner text into phoneView. The other
 * seven child views are only handed to the parent class and have their tags cleared.
 */
package databinding;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of layout/emergency_contact. The screen fills the views itself; the layout has no expressions.
 */
public class EmergencyContactBindingImpl extends app.databinding.EmergencyContactsBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  @NonNull
  private final android.widget.LinearLayout mboundView0;
  private long mDirtyFlags = -1;

  public EmergencyContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Ten slots: the root at 0 and nine children at 1 through 9.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }

  private EmergencyContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Cast order must match the parent constructor's parameter order and the layout's view types.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.LinearLayout) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (android.widget.TextView) bindings[4]
        , (androidx.constraintlayout.widget.Guideline) bindings[5]
        , (androidx.constraintlayout.widget.Guideline) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (com.wang.avi.AVLoadingIndicatorView) bindings[8]
        , (androidx.recyclerview.widget.RecyclerView) bindings[9]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.contactImage.setTag(null);
    this.contentLayout.setTag(null);
    this.rootLayout.setTag(null);
    this.nameView.setTag(null);
    this.startGuideline.setTag(null);
    this.endGuideline.setTag(null);
    this.phoneView.setTag(null);
    this.loadingIndicator.setTag(null);
    this.contactList.setTag(null);
    // Tags are cleared after super has assigned the child fields, since they are null before that.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Bit 0x2 forces the text refresh even when no contact has been set: on the first pass 0x2 &
      // 0x3 is 2, so both views are written with null.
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
    // Every id is rejected; the contact is set only through setContact.
    return false;
  }

  @Override
  public void setContact(@Nullable bot.touchkin.model.EmergencyContactModel Contact) {
    this.contact = Contact;
    synchronized (this) {
      // OR keeps a pending refresh, so after invalidateAll and setContact the flags read 0x3.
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
    long dirtyFlags;
    synchronized (this) {
      // Copying then clearing inside the lock means a setContact that arrives during the view
      // updates sets a fresh bit and triggers another pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // Read once, so both views below are filled from the same model.
    bot.touchkin.model.EmergencyContactModel contact = this.contact;
    // The form's title and its banner line.
    if ((dirtyFlags & 0x3L) != 0) {
      // A null contact gives setText(null), which leaves the title view empty.
      this.nameView.setText(contact != null ? contact.getTitle() : null);
      // Null when either the contact or its banner is missing; the banner check keeps getText()
      // from being called on null.
      this.phoneView.setText(contact != null && contact.getBanner() != null ? contact.getBanner().getText() : null);
    }
  }
}
