/*
 * Binds a sleep assessment layout with a title, subtitle, button layouts and a call-to-action
 * text, none of them driven by variables. The constructor maps seven views from the root and hands
 * them to the base class. executeBindings only clears the dirty flag set by invalidateAll.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class SleepAssessBinding extends InAppButtonsBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Slots 1 to 6 are found by id, and slot 0 is the root RelativeLayout passed to the
      // superclass.
      sViewsWithIds.put(R.id.sleep_assess_layout, 1);
      sViewsWithIds.put(R.id.sleep_assess_title, 2);
      sViewsWithIds.put(R.id.sleep_assess_subtitle, 3);
      sViewsWithIds.put(R.id.button_layout, 4);
      sViewsWithIds.put(R.id.floating, 5);
      sViewsWithIds.put(R.id.cta, 6);
   }

   public SleepAssessBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
   }

   private SleepAssessBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (LinearLayout) bindings[4], (TextView) bindings[6], (LinearLayout) bindings[5], (LinearLayout) bindings[1], (RelativeLayout) bindings[0], (TextView) bindings[3], (TextView) bindings[2]);
      this.dirtyFlags = -1L;
      this.bottomLayout.setTag((Object) null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   protected void executeBindings() {
      synchronized (this) {
         this.dirtyFlags = 0L;
      }
   }

   public boolean hasPendingBindings() {
      synchronized (this) {
         if (this.dirtyFlags != 0L) {
            return true;
         }
         return false;
      }
   }

   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
   }

   /**
    * Accepts every id with true while storing nothing, so setting any variable has no visible
    * effect.
    */
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }

   /**
    * Bit 1 keeps hasPendingBindings true from construction until the first executeBindings runs.
    */
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }
}
