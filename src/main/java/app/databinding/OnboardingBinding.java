/*
 * Binds the onboarding choice screen layout, which declares no variables. The constructor casts
 * the thirteen mapped views into the fields of ChoiceScreenBinding, and the rebind cycle only sets
 * and clears one dirty bit. Since executeBindings writes nothing, the title, animation, brand
 * image and terms and privacy texts must be updated by screen code through those fields.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class OnboardingBinding extends ChoiceScreenBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Twelve ids fill slots 1 to 12; slot 0 is the root container.
        sViewsWithIds.put(bot.wysa.research.R.id.clientBrand, 1);
        sViewsWithIds.put(bot.wysa.research.R.id.obLottieView, 2);
        sViewsWithIds.put(bot.wysa.research.R.id.onTitle, 3);
        sViewsWithIds.put(bot.wysa.research.R.id.obSubtitle, 4);
        sViewsWithIds.put(bot.wysa.research.R.id.floating, 5);
        sViewsWithIds.put(bot.wysa.research.R.id.item_button_text, 6);
        sViewsWithIds.put(bot.wysa.research.R.id.thirdHalf, 7);
        sViewsWithIds.put(bot.wysa.research.R.id.empty, 8);
        sViewsWithIds.put(bot.wysa.research.R.id.terms_container, 9);
        sViewsWithIds.put(bot.wysa.research.R.id.terms_tv, 10);
        sViewsWithIds.put(bot.wysa.research.R.id.and_tv, 11);
        sViewsWithIds.put(bot.wysa.research.R.id.privacy_policy_tv, 12);
    }

    /**
     * All bits are set at construction, narrowed to 0x1 by invalidateAll and cleared by
     * executeBindings.
     */
    private long mDirtyFlags = -1L;
    public OnboardingBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private OnboardingBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the base constructor's parameter order, not slot order, so each cast
        // must match the view type expected at that position.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (bot.touchkin.utils.TypeWriter) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.LinearLayout) bindings[7]
            );
        this.mainContainer.setTag(null);
        setRootTag(root);
        // Leaves one pending pass, so hasPendingBindings reports true until it runs.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            // Every id is reported as set and then ignored, since the layout has no variables.
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The pass only clears the flag; no view is written.
            mDirtyFlags = 0;
        }
    }
}
