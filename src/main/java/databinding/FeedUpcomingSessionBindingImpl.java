/*
 * Binds the feed's upcoming session card through the parent class OnboardingBinding3. A static id
 * map places ten child views in slots 1 to 10 of the mapBindings array, and the constructor passes
 * them up and clears the root tag. There are five variables: viewModel, index, visible, loading
 * and count. Each setter stores its value, ORs in its own dirty bit from 0x1 to 0x10, notifies
 * listeners under a numeric property id and schedules a rebind, and setVariable routes the same
 * ids to those setters. invalidateAll uses 0x20, and executeBindings clears every bit without
 * writing to a view.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

/**
 * Upcoming session card of the feed.
 */
public class FeedUpcomingSessionBindingImpl extends app.databinding.OnboardingBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Keys are view ids and values are slots; the root CardView is slot 0 and needs no entry.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.title_view, 1);
        sViewsWithIds.put(R.id.icon_view, 2);
        sViewsWithIds.put(R.id.message_view, 3);
        sViewsWithIds.put(R.id.next_button, 4);
        sViewsWithIds.put(R.id.skip_button, 5);
        sViewsWithIds.put(R.id.back_button, 6);
        sViewsWithIds.put(R.id.button_bar, 7);
        sViewsWithIds.put(R.id.footer_text, 8);
        sViewsWithIds.put(R.id.divider, 9);
        sViewsWithIds.put(R.id.action_text, 10);
    }

    private final CardView mboundView0;

    private long mDirtyFlags = -1L;

    public FeedUpcomingSessionBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Eleven slots: the root plus the ten ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private FeedUpcomingSessionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Cast order must follow the slot numbers in sViewsWithIds and the parent constructor's
        // parameters.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (LinearLayout) bindings[7]
                , (TextView) bindings[8]
                , (View) bindings[9]
                , (AppCompatTextView) bindings[10]);
        this.mboundView0 = (CardView) bindings[0];
        // Only the root's tag is cleared; the children were found by id.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is the sixth bit, just above count's 0x10; with all five variables set and a
            // refresh pending the flags read 0x3F.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // These numeric ids must equal the ones each setter passes to notifyPropertyChanged, e.g.
        // 79 for viewModel, so that setting and notifying refer to the same property.
        if (79 == variableId) {
            setViewModel((OnboardingViewModel) variable);
        } else if (56 == variableId) {
            setIndex((Integer) variable);
        } else if (26 == variableId) {
            // The value is cast without a type check; a null Boolean is stored as null.
            setVisible((Boolean) variable);
        } else if (44 == variableId) {
            setLoading((Boolean) variable);
        } else if (2 == variableId) {
            setCount((Integer) variable);
        } else {
            // Any other id returns false and leaves every variable unchanged.
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(OnboardingViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // ORs in only this variable's bit, so changes to several variables accumulate until
            // the next executeBindings.
            mDirtyFlags |= 0x1L;
        }
        // Same id 79 that setVariable matches for viewModel.
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    public void setIndex(Integer index) {
        this.index = index;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        // Id 56 pairs with setIndex in setVariable.
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setVisible(Boolean visible) {
        this.visible = visible;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    public void setLoading(Boolean loading) {
        this.loading = loading;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        // Id 44 pairs with setLoading in setVariable.
        notifyPropertyChanged(44);
        super.requestRebind();
    }

    @Override
    public void setCount(Integer count) {
        this.count = count;
        synchronized (this) {
            // count takes the highest variable bit, 0x10, just below the refresh bit 0x20.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // All six bits are cleared together; a setter that runs after this sets its bit again
            // and schedules another pass.
            mDirtyFlags = 0;
        }
    }
}
