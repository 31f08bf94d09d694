/*
 * Binds an onboarding entry screen: a scroll view root plus sixteen id-mapped children, namely
 * title and detail text, an edit field, a Lottie animation, guidelines, containers and the terms
 * and privacy text views. The id table assigns slots 1 to 16, and mapBindings fills a 17-slot
 * array with the root at 0. The private constructor casts each slot to its view type and passes
 * them in the base constructor's parameter order. No variables are bound, so the rest only tracks
 * one dirty bit.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class OnboardingEntryBinding extends OnboardingEntryBindingBase {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // Slot numbers here must match the indices the private constructor reads. Changing a view's
    // type or slot in one place without the other gives a ClassCastException or puts the wrong
    // view in a field.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.guideline_bottom, 1);
    sViewsWithIds.put(R.id.guideline_center, 2);
    sViewsWithIds.put(R.id.anTitle, 3);
    sViewsWithIds.put(R.id.anDetailTv, 4);
    sViewsWithIds.put(R.id.edit_container, 5);
    sViewsWithIds.put(R.id.anLottieView, 6);
    sViewsWithIds.put(R.id.secondHalf, 7);
    sViewsWithIds.put(R.id.anEditText, 8);
    sViewsWithIds.put(R.id.floating, 9);
    sViewsWithIds.put(R.id.thirdHalf, 10);
    sViewsWithIds.put(R.id.empty, 11);
    sViewsWithIds.put(R.id.terms_container, 12);
    sViewsWithIds.put(R.id.terms_tv, 13);
    sViewsWithIds.put(R.id.and_tv, 14);
    sViewsWithIds.put(R.id.privacy_policy_tv, 15);
    sViewsWithIds.put(R.id.end_text, 16);
  }

  public OnboardingEntryBinding(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }

  private OnboardingEntryBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order. For example, the
    // EditText at slot 8 is passed third, and the guidelines at slots 1 and 2 come eleventh and
    // twelfth.
    super(bindingComponent, root, 0
        ,(android.widget.ScrollView) bindings[0]
        ,(android.widget.TextView) bindings[4]
        ,(android.widget.EditText) bindings[8]
        ,(com.airbnb.lottie.LottieAnimationView) bindings[6]
        ,(android.widget.TextView) bindings[3]
        ,(android.widget.TextView) bindings[14]
        ,(android.widget.LinearLayout) bindings[5]
        ,(android.widget.TextView) bindings[11]
        ,(android.widget.TextView) bindings[16]
        ,(android.widget.ImageView) bindings[9]
        ,(androidx.constraintlayout.widget.Guideline) bindings[1]
        ,(androidx.constraintlayout.widget.Guideline) bindings[2]
        ,(android.widget.TextView) bindings[15]
        ,(android.widget.LinearLayout) bindings[7]
        ,(android.widget.LinearLayout) bindings[12]
        ,(android.widget.TextView) bindings[13]
        ,(android.widget.LinearLayout) bindings[10]
        );
    this.rootLayout.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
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
    return true;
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
    synchronized(this) {
        mDirtyFlags = 0;
    }
  }
}
