/*
 * Wires the two buttons of a notification prompt to a NotificationEnableCheckDialog. setDialog, or
 * setVariable with id 45, stores the dialog, sets dirty bit 0x1 and requests a rebind.
 * executeBindings then attaches two reusable listener objects: one forwards clicks on cancelButton
 * to onEnableClicked, and the other forwards clicks on confirmButton to onOpenSettingsClicked. A
 * null dialog clears both listeners, and the title and checkbox are only located by id, never
 * bound.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog;
import bot.wysa.research.R;

public class NotificationDialogBinding extends app.databinding.NotificationCheckBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            null;
    private static final SparseIntArray sViewsWithIds;

    static {
        // These views have ids but no bindings: the title goes to slot 3 and the checkbox to slot
        // 4 of the 5-slot array built in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.notiTvTitle, 3);
        sViewsWithIds.put(R.id.dont_show_checkbox, 4);
    }

    private final android.widget.RelativeLayout rootLayout;
    private app.databinding.NotificationDialogBinding.CancelClickListener mDialogOnEnableClickedAndroidViewViewOnClickListener;
    private app.databinding.NotificationDialogBinding.ConfirmClickListener mDialogOnOpenSettingsClickedAndroidViewViewOnClickListener;

    private long mDirtyFlags = -1L;

    public NotificationDialogBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private NotificationDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.Button) bindings[2]
                , (android.widget.Button) bindings[1]
                , (androidx.appcompat.widget.AppCompatCheckBox) bindings[4]
                , (TextView) bindings[3]
        );
        // Views that mapping found by their layout tags have those tags cleared once mapping is
        // done, while the root gets this binding's own tag through setRootTag.
        this.confirmButton.setTag(null);
        this.cancelButton.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 is the full-refresh bit, and executeBindings tests the mask 0x3, so the
            // listeners are redone even if setDialog was never called.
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (45 == variableId) {
            setDialog((bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setDialog(bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog Dialog) {
        this.dialog = Dialog;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(45);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        NotificationEnableCheckDialog dialog = this.dialog;
        // 0x3 joins the setDialog bit 0x1 and the invalidateAll bit 0x2; if neither is set, the
        // buttons keep their current listeners.
        long dialogDirty = dirtyFlags & 0x3L;
        app.databinding.NotificationDialogBinding.CancelClickListener cancelListener;
        app.databinding.NotificationDialogBinding.ConfirmClickListener confirmListener;
        // With a dirty flag but a null dialog, the else branch leaves both listeners null, and the
        // block below then removes the buttons' listeners.
        if (dialogDirty != 0L && dialog != null) {
            // listeners are created once and reused with the current dialog
            app.databinding.NotificationDialogBinding.CancelClickListener enableListener = mDialogOnEnableClickedAndroidViewViewOnClickListener;
            if (enableListener == null) {
                enableListener = new app.databinding.NotificationDialogBinding.CancelClickListener();
                mDialogOnEnableClickedAndroidViewViewOnClickListener = enableListener;
            }
            // For a non-null dialog setValue returns the listener itself, so cancelListener is the
            // same cached object, now pointing at the new dialog.
            cancelListener = enableListener.setValue(dialog);
            app.databinding.NotificationDialogBinding.ConfirmClickListener settingsListener = mDialogOnOpenSettingsClickedAndroidViewViewOnClickListener;
            if (settingsListener == null) {
                settingsListener = new app.databinding.NotificationDialogBinding.ConfirmClickListener();
                mDialogOnOpenSettingsClickedAndroidViewViewOnClickListener = settingsListener;
            }
            confirmListener = settingsListener.setValue(dialog);
        } else {
            cancelListener = null;
            confirmListener = null;
        }

        if (dialogDirty != 0L) {
            this.confirmButton.setOnClickListener(confirmListener);
            this.cancelButton.setOnClickListener(cancelListener);
        }
    }

    public static class CancelClickListener implements android.view.View.OnClickListener{
        private NotificationEnableCheckDialog value;
        /**
         * Points the listener at a dialog and returns this, or returns null when value is null, so
         * the caller clears the button's listener instead of installing one with no target.
         */
        public app.databinding.NotificationDialogBinding.CancelClickListener setValue(NotificationEnableCheckDialog value) {

            this.value = value; return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {

            // This relies on setValue having last received a non-null dialog, which
            // executeBindings checks before attaching the listener.
            value.onEnableClicked(arg0);
        }
    }
    public static class ConfirmClickListener implements android.view.View.OnClickListener{
        private NotificationEnableCheckDialog value;
        public app.databinding.NotificationDialogBinding.ConfirmClickListener setValue(NotificationEnableCheckDialog value) {

            this.value = value; return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {

            // Follows the same contract as CancelClickListener but forwards the click to
            // onOpenSettingsClicked.
            value.onOpenSettingsClicked(arg0);
        }
    }
}
