/*
 * Binds an onboarding screen model to the referral layout: the screen's subtitle goes into
 * titleText and its image URL is loaded into leftIcon. setScreen stores the model and sets dirty
 * bit 0x1. executeBindings takes the bits under the instance lock and writes both views whenever
 * the screen changed or a full rebind is pending.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

public class OnboardingReferralBinding extends OnboardingScreenBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 9 are found by resource id; slots 0 to 2 come from binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.firstHalf, 3);
        sViewsWithIds.put(R.id.reTitle, 4);
        sViewsWithIds.put(R.id.secondHalf, 5);
        sViewsWithIds.put(R.id.referral_edittext_container, 6);
        sViewsWithIds.put(R.id.editText, 7);
        sViewsWithIds.put(R.id.re_done, 8);
        sViewsWithIds.put(R.id.button_container, 9);
    }

    // bit 0x1: screen changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;

    public OnboardingReferralBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private OnboardingReferralBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The root ScrollView at slot 0 goes to the superclass as scrollView, so this class keeps
        // no separate root field.
        super(bindingComponent, root, 0
                , (LinearLayout) bindings[9]
                , (EditText) bindings[7]
                , (LinearLayout) bindings[3]
                , (ImageView) bindings[2]
                , (ScrollView) bindings[0]
                , (ImageView) bindings[8]
                , (TextView) bindings[1]
                , (TextView) bindings[4]
                , (LinearLayout) bindings[6]
                , (LinearLayout) bindings[5]
        );
        this.leftIcon.setTag(null);
        this.scrollView.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Queues the first full bind so both views are filled even before any screen is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 alone satisfies the 0x3 mask, so a full rebind rewrites both views from the
            // current screen.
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
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Variable id 46 is the only one accepted here; any other id reports false.
        if (46 == variableId) {
            setScreen((UserModel.OnboardingScreen) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScreen(UserModel.OnboardingScreen Screen) {
        this.mScreen = Screen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        // Calls made before the pending pass runs merge into bit 0x1, so only the last screen set
        // is bound.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so edits made inside the screen model appear only after setScreen
        // is called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing together under the lock leaves any bit set during this pass for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String onboardingScreenSubtitle = null;
        java.lang.String onboardingScreenImageUrl = null;
        bot.touchkin.model.UserModel.OnboardingScreen onboardingScreen = this.mScreen;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null screen both values stay null, and the image and text adapters are
                // still called with null.
                if (onboardingScreen != null) {
                    // read onboardingScreen.subtitle
                    onboardingScreenSubtitle = onboardingScreen.getSubtitle();
                    // read onboardingScreen.imageUrl
                    onboardingScreenImageUrl = onboardingScreen.getImageUrl();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: setScreen(s) sets 0x1, and this pass loads s.getImageUrl() into leftIcon
            // and puts s.getSubtitle() into titleText.
            ImageBindingAdapter.loadImage(this.leftIcon, onboardingScreenImageUrl);
            TextBindingAdapter.setText(this.titleText, onboardingScreenSubtitle);
        }
    }
}
