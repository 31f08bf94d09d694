/*
 * Binds a tool detail screen to one ToolModel variable. The screen has a CoordinatorLayout root
 * with an app bar, a collapsing toolbar, a RecyclerView, a Lottie background, loading and empty
 * states, and a background image. setModel stores the model, sets dirty bit 0x1, notifies id 72
 * and requests a rebind; invalidateAll sets the full-refresh bit 0x2. executeBindings walks model,
 * background, gradient and colors, stopping at the first null. It passes the resulting colour
 * list, possibly null, to the image binding adapter that paints backgroundImage.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.ToolModel;
import bot.wysa.research.R;

public class ToolDetailBinding extends ToolsBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  /**
   * The root from slot 0. The base constructor is not given it, so it is held here to clear its
   * tag.
   */
  private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Ids start at slot 2 because slot 0 is the root and slot 1, an ImageView, is located by tag
    // rather than by id.
    sViewsWithIds.put(R.id.app_bar, 2);
    sViewsWithIds.put(R.id.collapsing_toolbar, 3);
    sViewsWithIds.put(R.id.frame_parent, 4);
    sViewsWithIds.put(R.id.tag, 5);
    sViewsWithIds.put(R.id.tools_subtitle, 6);
    sViewsWithIds.put(R.id.tool_banner_cta, 7);
    sViewsWithIds.put(R.id.fade_layout, 8);
    sViewsWithIds.put(R.id.toolbar, 9);
    sViewsWithIds.put(R.id.back_button, 10);
    sViewsWithIds.put(R.id.recyclerView, 11);
    sViewsWithIds.put(R.id.bottom_space, 12);
    sViewsWithIds.put(R.id.lottie_background, 13);
    sViewsWithIds.put(R.id.loading_indicator, 14);
    sViewsWithIds.put(R.id.empty_state, 15);
    sViewsWithIds.put(R.id.guideline2, 16);
    sViewsWithIds.put(R.id.guideline3, 17);
    sViewsWithIds.put(R.id.e_toolbar, 18);
    sViewsWithIds.put(R.id.e_back_button, 19);
    sViewsWithIds.put(R.id.e_image_view, 20);
    sViewsWithIds.put(R.id.tv_title, 21);
    sViewsWithIds.put(R.id.tv_subtitle, 22);
  }

  public ToolDetailBinding(DataBindingComponent bindingComponent,
                           @NonNull View root) {
    // 23 slots: the root, one tag-located ImageView and the 21 id-mapped views at slots 2 to 22.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
  }

  private ToolDetailBinding(DataBindingComponent bindingComponent, View root,
                            Object[] bindings) {
    // Arguments follow the base constructor's parameter order, not slot order. For example, slot
    // 12 (bottom_space) is cast to a TextView and passed third, and the two AutoResizeTextView
    // slots come last, with 22 before 21.
    super(bindingComponent, root, 0
        ,(com.google.android.material.appbar.AppBarLayout) bindings[2]
        ,(android.widget.ImageView) bindings[10]
        ,(android.widget.TextView) bindings[12]
        ,(com.google.android.material.appbar.CollapsingToolbarLayout) bindings[3]
        ,(ImageView) bindings[19]
        ,(ImageView) bindings[20]
        ,(androidx.appcompat.widget.Toolbar) bindings[18]
        ,(androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
        ,(android.widget.FrameLayout) bindings[8]
        ,(android.widget.RelativeLayout) bindings[4]
        ,(androidx.constraintlayout.widget.Guideline) bindings[16]
        ,(androidx.constraintlayout.widget.Guideline) bindings[17]
        ,(android.widget.FrameLayout) bindings[14]
        ,(com.airbnb.lottie.LottieAnimationView) bindings[13]
        ,(androidx.recyclerview.widget.RecyclerView) bindings[11]
        ,(android.widget.TextView) bindings[5]
        ,(android.widget.TextView) bindings[7]
        ,(androidx.appcompat.widget.Toolbar) bindings[9]
        ,(android.widget.ImageView) bindings[1]
        ,(android.widget.TextView) bindings[6]
        , (bot.touchkin.utils.AutoResizeTextView) bindings[22]
        , (bot.touchkin.utils.AutoResizeTextView) bindings[21]
        );
    this.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
    this.coordinator.setTag(null);
    // Besides the root, backgroundImage is the only view whose tag is cleared. It is also the view
    // that executeBindings writes the gradient to.
    this.backgroundImage.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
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
        // 72 is the same id setModel passes to notifyPropertyChanged. Any other id returns false
        // and leaves the model unchanged.
        if (72 == variableId) {
            setModel((ToolModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
  }

  @Override
  public void setModel(@Nullable ToolModel Model) {
      this.model = Model;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(72);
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
        bot.touchkin.model.ToolModel model = this.model;
        java.util.List<java.lang.String> gradientViewGradientColorsColors = null;
        bot.touchkin.model.CardsItem.GradientColor gradientViewGradientColorsGradient = null;
        bot.touchkin.model.CardsItem.Background gradientViewGradientColorsBackground = null;

        // Mask 0x3 is the model bit plus full refresh, so both a setModel call (flags 0x1) and the
        // constructor's invalidateAll (flags 0x2) recompute the colours.
        if ((dirtyFlags & 0x3L) != 0) {

                // Each step reads the next link only when the previous one is non-null. For
                // example, a model whose background has no gradient leaves the colour list null.
                if (model != null) {
                    // read model.background
                    gradientViewGradientColorsBackground = model.getBackground();
                }


                if (gradientViewGradientColorsBackground != null) {
                    // read model.background.gradient
                    gradientViewGradientColorsGradient = gradientViewGradientColorsBackground.getGradient();
                }


                if (gradientViewGradientColorsGradient != null) {
                    // read model.background.gradient.colors
                    gradientViewGradientColorsColors = gradientViewGradientColorsGradient.getColors();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // Called whenever the mask matches, even with a null list, so setting the model to
            // null still reaches the adapter with null.
            app.databinding.image.ImageBindingAdapter.setGradientColors(this.backgroundImage, gradientViewGradientColorsColors);
        }
  }
}
