/*
 * Binds the journey screen's CoordinatorLayout: mapBindings places the eight id-marked views in
 * slots 1 to 8, and the constructor casts them and hands them to the superclass. setHeader and
 * setFragment each store their value, set a dirty bit, notify under their variable id and request
 * a rebind. executeBindings takes and clears the bits. When the header bit 0x1 is set, it installs
 * the header on the recycler view. The fragment is stored but drives no view here.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.adapters.JourneyAdapter;
import bot.touchkin.ui.journey.JourneyFragment;
import bot.wysa.research.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * The journey screen: collapsing header over a list.
 */
public class FragmentJourneyBindingImpl extends app.databinding.JourneyBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot numbers must match the casts in the constructor: slot 6 becomes the RecyclerView,
        // and slots 3 and 8 become plain Views. The size 9 passed to mapBindings leaves slot 0 for
        // the root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.app_bar, 1);
        sViewsWithIds.put(R.id.hero_image, 2);
        sViewsWithIds.put(R.id.scrim, 3);
        sViewsWithIds.put(R.id.journey_collapse_toolbar_layout, 4);
        sViewsWithIds.put(R.id.logo, 5);
        sViewsWithIds.put(R.id.journey_recycler_view, 6);
        sViewsWithIds.put(R.id.journey_toolbar_collapse, 7);
        sViewsWithIds.put(R.id.overlay, 8);
    }

    private final CoordinatorLayout mboundView0;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4. Bit 0x1 is
     * header and 0x2 is fragment.
     */
    private long mDirtyFlags = -1L;

    public FragmentJourneyBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentJourneyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (AppBarLayout) bindings[1]
                , (ImageView) bindings[2]
                , (View) bindings[3]
                , (CollapsingToolbarLayout) bindings[4]
                , (ImageView) bindings[5]
                , (RecyclerView) bindings[6]
                , (Toolbar) bindings[7]
                , (View) bindings[8]);
        this.mboundView0 = (CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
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
        // Ids 43 and 29 are the same ones setHeader and setFragment pass to notifyPropertyChanged.
        // Any other id returns false, so the caller knows the variable is not part of this layout.
        if (43 == variableId) {
            setHeader((JourneyAdapter) variable);
        } else if (29 == variableId) {
            setFragment((JourneyFragment) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHeader(JourneyAdapter header) {
        this.header = header;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    public void setFragment(JourneyFragment fragment) {
        this.fragment = fragment;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing under the lock means a setter running meanwhile leaves its bit for
        // the next pass instead of losing it.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The header variable is the journey list's adapter.
        if ((dirtyFlags & 0x1L) != 0) {
            this.recyclerView.setAdapter(header);
        }
    }
}
