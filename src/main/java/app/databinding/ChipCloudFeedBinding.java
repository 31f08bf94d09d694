/*
 * Binds a chip cloud feed header, filling its title from the onboarding card at a given index.
 * setIndex and setOnboardingModel store their value, mark a dirty bit and request a rebind.
 * executeBindings later takes and clears the bits under the object lock, looks up the card and
 * writes its title. invalidateAll forces the first full bind.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.utils.chips.ChipCloud;
import bot.wysa.research.R;

import app.databinding.text.TextBindingAdapter;

public class ChipCloudFeedBinding extends ChipCloudFeedBaseBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private final LinearLayout rootLayout;
   private long dirtyFlags;
   private final TextView titleView;

   static {
      sIncludes = null;
      // Maps view ids to slots in the bindings array. Slot 0, the root, and slot 1, the title
      // view, have no id entry here.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.chip_cloud_linear_layout, 2);
      sViewsWithIds.put(R.id.feed_see_all, 3);
      sViewsWithIds.put(R.id.chip_cloud, 4);
   }

   public ChipCloudFeedBinding(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
   }

   private ChipCloudFeedBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (ChipCloud) bindings[4], (LinearLayout) bindings[2], (TextView) bindings[3]);
      this.dirtyFlags = -1L;
      this.rootLayout = (LinearLayout) bindings[0];
      this.rootLayout.setTag((Object) null);
      this.titleView = (TextView) bindings[1];
      this.titleView.setTag((Object) null);
      this.setRootTag(root);
      // Overwrites the -1 set above with only the full-refresh bit 4 and schedules the first
      // executeBindings, so the title is derived even if no variable is ever set.
      this.invalidateAll();
   }

   protected void executeBindings() {
      long dirty = 0L;
      synchronized (this) {
         // Copying and clearing the flags under the lock means a setter running meanwhile marks
         // its bit for the next pass instead of losing it.
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      Integer index = this.mIndex;
      OnboardingViewModel onboardingModel = this.mOnboardingModel;
      String title = null;
      // Bit 1 is the index, bit 2 the model and bit 4 a full refresh. Mask 7 catches any of them,
      // so any change re-derives the title from both variables.
      long changed = dirty & 7L;
      if (changed != 0L) {
         // A null index unboxes to 0, so the first card is looked up when no index has been set.
         int position = ViewDataBinding.safeUnbox(index);
         CardsItem card;
         if (onboardingModel != null) {
            card = onboardingModel.getCard(position);
         } else {
            card = null;
         }

         if (card != null) {
            title = card.getTitle();
         }
      }

      if (changed != 0L) {
         TextBindingAdapter.setText(this.titleView, title);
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

   public void setIndex(Integer index) {
      this.mIndex = index;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(56);
      super.requestRebind();
   }

   public void setOnboardingModel(OnboardingViewModel onboardingModel) {
      this.mOnboardingModel = onboardingModel;
      synchronized (this) {
         this.dirtyFlags |= 2L;
      }

      this.notifyPropertyChanged(79);
      super.requestRebind();
   }

   /**
    * Ids 56 and 79 route to the two setters. Any other id returns false so the caller knows this
    * layout has no such variable.
    */
   public boolean setVariable(int variableId, Object variable) {
      boolean handled;
      if (56 == variableId) {
         this.setIndex((Integer) variable);
         handled = true;
      } else if (79 == variableId) {
         this.setOnboardingModel((OnboardingViewModel) variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 4L;
      }

      this.requestRebind();
   }
}
