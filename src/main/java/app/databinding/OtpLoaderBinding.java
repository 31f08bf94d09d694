/*
 * Binds a one-time-code entry layout that has no variables. The constructor maps ten views and
 * hands them to the base class, and the binding cycle only clears its dirty flag. It still follows
 * the usual rebind scheduling, so hasPendingBindings reports the first pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

import com.wang.avi.AVLoadingIndicatorView;

public class OtpLoaderBinding extends OtpLoaderBaseBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Slots 1 to 9 are found by id. Slot 0 is the root constraint layout, the only view whose
      // tag is cleared.
      sViewsWithIds.put(R.id.guideline_bottom, 1);
      sViewsWithIds.put(R.id.loader, 2);
      sViewsWithIds.put(R.id.back_button, 3);
      sViewsWithIds.put(R.id.title, 4);
      sViewsWithIds.put(R.id.subtitle, 5);
      sViewsWithIds.put(R.id.otp_container_row1, 6);
      sViewsWithIds.put(R.id.otpTimer, 7);
      sViewsWithIds.put(R.id.ctaButton, 8);
      sViewsWithIds.put(R.id.item_button_text, 9);
   }

   public OtpLoaderBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
   }

   private OtpLoaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (ImageView) bindings[3], (LinearLayout) bindings[8], (Guideline) bindings[1], (TextView) bindings[9], (AVLoadingIndicatorView) bindings[2], (LinearLayout) bindings[6], (TextView) bindings[7], (ConstraintLayout) bindings[0], (TextView) bindings[5], (TextView) bindings[4]);
      this.dirtyFlags = -1L;
      this.rootLayout.setTag((Object) null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   /**
    * Nothing is bound from data, so a pass only resets the flags, and the views keep whatever the
    * layout or other code sets.
    */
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
    * Returns true for any id and stores nothing, so no variable reaches any view.
    */
   public boolean setVariable(int variableId, Object variable) {
      return true;
   }

   /**
    * Setting bit 1 keeps hasPendingBindings true until the scheduled executeBindings clears it.
    */
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 1L;
      }

      this.requestRebind();
   }
}
