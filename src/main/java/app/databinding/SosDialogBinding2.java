/*
 * Binds a dialog layout to two variables. An SosAdapter goes to the RecyclerView, and an SosDialog
 * becomes the click handler on rootLayout through a reusable listener. Each setter stores its
 * value, sets a dirty bit, notifies the property id and requests a rebind. The bits are 0x1 for
 * the adapter, 0x2 for the dialog and 0x4 for the full refresh set by invalidateAll.
 * executeBindings takes and clears the bits under the lock, then updates the adapter, the listener
 * or both, depending on which bits were set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.ui.onboarding.SosDialog;
import bot.wysa.research.R;

import app.adapters.SosAdapter;

public class SosDialogBinding2 extends SosDialogBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;
  @NonNull
  private final LinearLayout container;
  @NonNull
  private final RecyclerView recyclerView;
  @Nullable
  private SosClickListener clickListener;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Only the progress bar is found by id, at slot 3. Slots 1 and 2, the image and the
    // RecyclerView, are located by tag, and slot 0 is the root.
    sViewsWithIds.put(R.id.sos_progress_bar, 3);
  }

  public SosDialogBinding2(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SosDialogBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(android.widget.ImageView) bindings[1]
        ,(android.widget.ProgressBar) bindings[3]
        ,(android.widget.LinearLayout) bindings[0]
        );
    // The root at slot 0 is also kept privately as container, alongside what the base class
    // receives, so its tag can be cleared here.
    this.container = (android.widget.LinearLayout) bindings[0];
    this.container.setTag(null);
    this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[2];
    this.recyclerView.setTag(null);
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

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
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        // The ids match those the setters pass to notifyPropertyChanged: 64 for the adapter and 19
        // for the dialog. Any other id returns false.
        if (64 == variableId) {
            setAdapter((SosAdapter) variable);
        }
        else if (19 == variableId) {
            setDialog((SosDialog) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
  }

  @Override
  public void setDialog(@Nullable SosDialog Dialog) {
      this.dialog = Dialog;
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(19);
      super.requestRebind();
  }
  @Override
  public void setAdapter(@Nullable SosAdapter Adapter) {
      this.adapter = Adapter;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(64);
      super.requestRebind();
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
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        bot.touchkin.ui.onboarding.SosDialog dialog = this.dialog;
        SosClickListener dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListener = null;
        SosAdapter adapter = this.adapter;
        SosClickListener dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = null;

        // Mask 0x6 covers the dialog bit and the full-refresh bit. For example, after setAdapter
        // alone the flags are 0x1 and the listener is left untouched.
        if ((dirtyFlags & 0x6L) != 0) {



                // One listener object is created on first use and pointed at the current dialog on
                // later passes. A null dialog skips this call and leaves the local null, so
                // rootLayout's click listener is then cleared.
                if (dialog != null) {
                    // read (dialog)::onCloseClicked
                    dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListener = ((clickListener == null) ? (clickListener = new SosClickListener()) : clickListener).setValue(dialog);
                }
                // read (dialog::onCloseClicked)
                dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListenerAndroidViewViewOnClickListener = dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListener;
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
            // Mask 0x5 is the adapter bit plus full refresh, so a change to the dialog alone does
            // not reset the RecyclerView's adapter.
            this.recyclerView.setAdapter(adapter);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            this.rootLayout.setOnClickListener(dialogOnCloseClickedAndroidxDatabindingViewDataBindingAndroidViewViewAndroidViewViewOnClickListenerAndroidViewViewOnClickListener);
        }
  }
  // Listener Stub Implementations
  public static class SosClickListener implements android.view.View.OnClickListener{
        /**
         * The dialog that clicks are forwarded to; each setValue call from executeBindings
         * replaces it.
         */
        private SosDialog value;
        public SosClickListener setValue(SosDialog value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View view) {
            this.value.onCloseClicked(view); 
        }
    }
}
