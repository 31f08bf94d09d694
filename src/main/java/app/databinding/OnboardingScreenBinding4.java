/*
 * Binds one onboarding screen model to a background image and animation, an icon, a title tag, and
 * subtitle and title texts. setScreen stores the screen, marks dirty bit 1 and requests a rebind.
 * executeBindings takes and clears the flags under the lock, reads five strings, derives
 * visibilities and writes every view in one pass. An empty subtitle, icon or title tag hides its
 * view, and the subtitle is parsed as HTML only when present.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;

import app.databinding.image.ImageBindingAdapter;
import bindingadapters.LottieBindingAdapter;
import app.databinding.text.TextBindingAdapter;

public class OnboardingScreenBinding4 extends MedicineReminderBinding {
   private static final ViewDataBinding.IncludedLayouts sIncludes;
   private static final SparseIntArray sViewsWithIds;
   private long dirtyFlags;
   private final LottieAnimationView rive;

   static {
      sIncludes = null;
      sViewsWithIds = new SparseIntArray();
      // Slots 6 to 11 are found by id. Slot 0 is the root, and slots 1 to 5 are the bound views.
      sViewsWithIds.put(R.id.firstHalf, 6);
      sViewsWithIds.put(R.id.options_container, 7);
      sViewsWithIds.put(R.id.recycle_view, 8);
      sViewsWithIds.put(R.id.check_box_container, 9);
      sViewsWithIds.put(R.id.header, 10);
      sViewsWithIds.put(R.id.button_container, 11);
   }

   public OnboardingScreenBinding4(DataBindingComponent bindingComponent, View root) {
      this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
   }

   private OnboardingScreenBinding4(DataBindingComponent bindingComponent, View root, Object[] bindings) {
      super(bindingComponent, root, 0, (TextView) bindings[4], (ImageView) bindings[5], (TextView) bindings[2], (TextView) bindings[11], (LinearLayout) bindings[9], (LinearLayout) bindings[6], (TextView) bindings[10], (RelativeLayout) bindings[0], (FrameLayout) bindings[7], (RecyclerView) bindings[8], (TextView) bindings[3]);
      this.dirtyFlags = -1L;
      this.titleView.setTag((Object) null);
      this.imageView.setTag((Object) null);
      this.subtitleView.setTag((Object) null);
      this.contentLayout.setTag((Object) null);
      this.rive = (LottieAnimationView) bindings[1];
      this.rive.setTag((Object) null);
      this.coachNameView.setTag((Object) null);
      this.setRootTag(root);
      this.invalidateAll();
   }

   protected void executeBindings() {
      long dirty;
      synchronized (this) {
         dirty = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      UserModel.OnboardingScreen currentScreen = super.mScreen;
      // Bit 1 is a new screen and bit 2 a full refresh. The derived bits ORed into dirty below all
      // sit above these, so the later mask of 3 gives the same answer as this one.
      long changed = dirty & 3L;
      boolean subtitleEmpty = false;
      String title;
      int subtitleVisibility;
      int iconVisibility;
      String icon;
      String titleTag;
      String subtitle;
      int titleTagVisibility;
      String backgroundImage;
      if (changed != 0L) {
         if (currentScreen != null) {
            subtitle = currentScreen.getSubtitle();
            icon = currentScreen.getIcon();
            titleTag = currentScreen.getTitleTag();
            backgroundImage = currentScreen.getBackgroundImage();
            title = currentScreen.getTitle();
         } else {
            title = null;
            subtitle = null;
            icon = null;
            titleTag = null;
            backgroundImage = null;
         }

         // TextUtils.isEmpty is true for both null and "", so a missing field and an empty one
         // hide their view alike.
         subtitleEmpty = TextUtils.isEmpty(subtitle);
         boolean iconEmpty = TextUtils.isEmpty(icon);
         boolean titleTagEmpty = TextUtils.isEmpty(titleTag);
         if (changed != 0L) {
            if (subtitleEmpty) {
               // Bits 4 to 512 are local markers recording which branch each field took. Of these,
               // only 256, set for a non-empty subtitle, is read below.
               dirty |= 8L | 512L;
            } else {
               dirty |= 4L | 256L;
            }
         }

         if ((3L & dirty) != 0L) {
            if (titleTagEmpty) {
               dirty |= 128L;
            } else {
               dirty |= 64L;
            }
         }

         if (subtitleEmpty) {
            // 8 is View.GONE, which removes the view from layout, and 0 is View.VISIBLE.
            subtitleVisibility = 8;
         } else {
            subtitleVisibility = 0;
         }

         if (titleTagEmpty) {
            titleTagVisibility = 8;
         } else {
            titleTagVisibility = 0;
         }

         if ((3L & dirty) != 0L) {
            if (iconEmpty) {
               dirty |= 32L;
            } else {
               dirty |= 16L;
            }
         }

         if (iconEmpty) {
            iconVisibility = 8;
         } else {
            iconVisibility = 0;
         }
      } else {
         // These defaults are never written, since the view updates below require the same change
         // bits.
         title = null;
         iconVisibility = 0;
         subtitleVisibility = 0;
         icon = null;
         titleTagVisibility = 0;
         subtitle = null;
         titleTag = null;
         backgroundImage = null;
      }

      Spanned subtitleHtml = null;
      // Gating on bit 256 means Html.fromHtml runs only for a non-empty subtitle. For example,
      // subtitle "" sets bits 8 and 512 instead, leaving subtitleHtml null.
      if ((256L & dirty) != 0L) {
         subtitleHtml = Html.fromHtml(subtitle);
      }

      long changedAfterFlags = dirty & 3L;
      CharSequence subtitleText = null;
      if (changedAfterFlags != 0L) {
         // An empty subtitle is written as "" rather than null, alongside its GONE visibility.
         if (subtitleEmpty) {
            subtitleText = "";
         } else {
            subtitleText = subtitleHtml;
         }
      }

      if (changedAfterFlags != 0L) {
         // The subtitle text and visibility go to titleView and the model title goes to
         // subtitleView. The icon visibility is set just before the image URL is handed over.
         TextBindingAdapter.setText(this.titleView, subtitleText);
         this.titleView.setVisibility(subtitleVisibility);
         this.imageView.setVisibility(iconVisibility);
         ImageBindingAdapter.setImageUrl(this.imageView, icon);
         TextBindingAdapter.setText(this.subtitleView, title);
         ImageBindingAdapter.setBackgroundImageUrl(this.contentLayout, backgroundImage);
         // The same background URL feeds both the content layout's background and the animation
         // view.
         LottieBindingAdapter.setLottieUrl(this.rive, backgroundImage);
         TextBindingAdapter.setText(this.coachNameView, titleTag);
         this.coachNameView.setVisibility(titleTagVisibility);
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
    * Only variable id 47 is handled and routed to setScreen. Any other id returns false.
    */
   public boolean setVariable(int variableId, Object variable) {
      boolean handled;
      if (47 == variableId) {
         this.setScreen((UserModel.OnboardingScreen) variable);
         handled = true;
      } else {
         handled = false;
      }

      return handled;
   }

   public void setScreen(UserModel.OnboardingScreen screen) {
      this.mScreen = screen;
      synchronized (this) {
         this.dirtyFlags |= 1L;
      }

      this.notifyPropertyChanged(47);
      super.requestRebind();
   }

   /**
    * Replaces all flags with bit 2, which passes the mask of 3 on the next executeBindings and
    * re-derives every view from the current screen, even a null one.
    */
   public void invalidateAll() {
      synchronized (this) {
         this.dirtyFlags = 2L;
      }

      this.requestRebind();
   }
}
