/*
 * Binds one UserModel.OnboardingScreen to a scroll-view screen. The screen's title and subtitle
 * strings go to the two text views and its image URL to iconView. The views carrying data are
 * found by tag in slots 1 to 3, and the guidelines and containers are found by id in slots 4 to 7.
 * setOnboardingScreen marks bit 0x1 and invalidateAll marks 0x2. executeBindings checks both
 * through the mask 0x3 and rewrites all three views when either is set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.UserModel;
import bot.touchkin.utils.AutoResizeTextView;
import bot.wysa.research.R;
import app.databinding.text.TextBindingAdapter;

public class OnboardingScreenBinding3 extends OnboardingScreenBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 4 to 7 hold views found by id. Slot 0 is the root ScrollView and slots 1 to 3 are
        // the tagged views, which gives the eight slots requested from mapBindings.
        sViewsWithIds.put(R.id.gl_end, 4);
        sViewsWithIds.put(R.id.gl_start, 5);
        sViewsWithIds.put(R.id.top_layout, 6);
        sViewsWithIds.put(R.id.ll_button_container, 7);
    }

    private final ScrollView scrollView;

    private long mDirtyFlags = -1;

    public OnboardingScreenBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private OnboardingScreenBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass constructor's order, which is not slot order; for
        // example, the AutoResizeTextView in slot 3 comes before the TextView in slot 2.
        super(bindingComponent, root, 0
              , (Guideline) bindings[4]
              , (Guideline) bindings[5]
              , (LinearLayout) bindings[7]
              , (LinearLayout) bindings[6]
              , (AutoResizeTextView) bindings[3]
              , (TextView) bindings[2]
              , (ImageView) bindings[1]
        );
        this.scrollView = (ScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.iconView.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only variable id 46 is accepted. Any other id returns false, and a value of another type
        // fails the cast.
        if (46 == variableId) {
            setOnboardingScreen((UserModel.OnboardingScreen) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setOnboardingScreen(UserModel.OnboardingScreen OnboardingScreen) {
        this.onboardingScreen = OnboardingScreen;
        // The screen field is assigned before the bit is set, so a pass triggered by this bit
        // reads the new screen.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(46);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These values start as null, so a rebind with no screen set clears both texts and the
        // image instead of leaving old content.
        String titleViewTitle = null;
        UserModel.OnboardingScreen onboardingScreen = this.onboardingScreen;
        String subtitleViewSubtitle = null;
        String onboardingScreenImageUrl = null;

        if ((dirtyFlags & 0x3L) != 0) {
            if (onboardingScreen != null) {
                titleViewTitle = onboardingScreen.getTitle();
                subtitleViewSubtitle = onboardingScreen.getSubtitle();
                onboardingScreenImageUrl = onboardingScreen.getImageUrl();
            }
        }
        if ((dirtyFlags & 0x3L) != 0) {
            TextBindingAdapter.setText(this.titleView, subtitleViewSubtitle);
            TextBindingAdapter.setText(this.subtitleView, titleViewTitle);
            ImageBindingAdapter.setImageUrl(this.iconView, onboardingScreenImageUrl);
        }
    }
}
