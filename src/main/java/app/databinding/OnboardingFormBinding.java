/*
 * Binds an onboarding screen model to the sign-up form layout. setScreen stores the screen and
 * sets bit 0x1, and executeBindings copies the screen's title into helpText and its subtitle into
 * linkText. The other form views are only located and handed to the superclass, so the inputs,
 * buttons and loader are not driven from here. Dirty bits are read and cleared under the instance
 * lock, so a setter that runs during a pass queues another pass.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.UserModel;
import bot.wysa.research.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.wang.avi.AVLoadingIndicatorView;

import app.databinding.text.TextBindingAdapter;

public class OnboardingFormBinding extends SignUpFormBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps resource ids to slots 3 to 18 of the bindings array; slots 0 to 2 are filled from
     * binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.parent, 3);
        sViewsWithIds.put(R.id.loader, 4);
        sViewsWithIds.put(R.id.guideline_bottom, 5);
        sViewsWithIds.put(R.id.back_button, 6);
        sViewsWithIds.put(R.id.numberLayout, 7);
        sViewsWithIds.put(R.id.country_code_layout, 8);
        sViewsWithIds.put(R.id.country_code, 9);
        sViewsWithIds.put(R.id.toolbar_shadow, 10);
        sViewsWithIds.put(R.id.mobileLayout, 11);
        sViewsWithIds.put(R.id.floatingHintMobile, 12);
        sViewsWithIds.put(R.id.editTextMobile, 13);
        sViewsWithIds.put(R.id.emailLayout, 14);
        sViewsWithIds.put(R.id.floatingHintEmail, 15);
        sViewsWithIds.put(R.id.editTextEmail, 16);
        sViewsWithIds.put(R.id.ctaButton, 17);
        sViewsWithIds.put(R.id.item_button_text, 18);
    }

    // bit 0x1: screen changed, bit 0x2: full rebind
    private long mDirtyFlags = -1L;
    private final ScrollView mRoot;

    public OnboardingFormBinding(DataBindingComponent bindingComponent, View root) {
        // 19 slots, one for each index from 0 up to the highest id slot, 18.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }

    private OnboardingFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[6]
                , (TextView) bindings[9]
                , (LinearLayout) bindings[8]
                , (LinearLayout) bindings[17]
                , (TextInputEditText) bindings[16]
                , (TextInputEditText) bindings[13]
                , (LinearLayout) bindings[14]
                , (TextInputLayout) bindings[15]
                , (TextInputLayout) bindings[12]
                , (Guideline) bindings[5]
                , (TextView) bindings[18]
                , (AVLoadingIndicatorView) bindings[4]
                , (LinearLayout) bindings[11]
                , (LinearLayout) bindings[7]
                , (ConstraintLayout) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
                , (View) bindings[10]
        );
        this.mRoot = (ScrollView) bindings[0] ;
        // Only the root and the two bound text views have their binding tags cleared.
        this.mRoot.setTag(null);
        this.linkText.setTag(null);
        this.helpText.setTag(null);
        setRootTag(root);
        // Starts with a full rebind so both texts are written even if setScreen is never called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 alone satisfies the 0x3 mask, so both texts are rewritten from the current
            // screen, which may be null.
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
        // Only variable id 59 is recognised; any other id returns false and the value is ignored.
        if (59 == variableId) {
            setScreen((UserModel.OnboardingScreen) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setScreen(UserModel.OnboardingScreen Screen) {
        this.screen = Screen;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(59);
        // Each call requests a rebind, but calls made before the pass merge into the same bit, so
        // only the last screen set is bound.
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable objects are registered, so changes inside the screen model never trigger a
        // rebind; setScreen must be called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and reset in one locked step; a later setScreen sets a fresh bit for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String onboardingScreenTitle = null;
        java.lang.String onboardingScreenSubtitle = null;
        bot.touchkin.model.UserModel.OnboardingScreen onboardingScreen = this.screen;

        if ((dirtyFlags & 0x3L) != 0) {



                // A null screen leaves both strings null, and those nulls are still passed to the
                // text adapter below.
                if (onboardingScreen != null) {
                    // read onboardingScreen.title
                    onboardingScreenTitle = onboardingScreen.getTitle();
                    // read onboardingScreen.subtitle
                    onboardingScreenSubtitle = onboardingScreen.getSubtitle();
                }
        }
        // Uses the same mask as the block above, so the texts are written only in a pass that also
        // recomputed them.
        if ((dirtyFlags & 0x3L) != 0) {

            TextBindingAdapter.setText(this.linkText, onboardingScreenSubtitle);
            TextBindingAdapter.setText(this.helpText, onboardingScreenTitle);
        }
    }
}
