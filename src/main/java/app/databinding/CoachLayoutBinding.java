/*
 * Wraps the inflated coach screen's views without binding any variables. The public constructor
 * maps twelve view slots. The private one passes eleven of them to the superclass, keeps the
 * ConstraintLayout in slot 1 for itself, and ends with invalidateAll() to queue a first pass.
 * executeBindings() only clears the dirty flag, since no view is updated from data.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.layoututils.CustomViewPager;
import bot.wysa.research.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class CoachLayoutBinding extends MainActivityBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Ids map to slots 2 to 11. Slots 0 and 1 have no entry here, so mapBindings fills them
        // from the views' binding tags, and the constructor reads slot 0 as a LinearLayout and
        // slot 1 as a ConstraintLayout.
        sViewsWithIds.put(R.id.include, 2);
        sViewsWithIds.put(R.id.activityRoot, 3);
        sViewsWithIds.put(R.id.app_bar, 4);
        sViewsWithIds.put(R.id.coach_collapse_toolbar_layout, 5);
        sViewsWithIds.put(R.id.back_drop_image, 6);
        sViewsWithIds.put(R.id.coach_toolbar_collapse, 7);
        sViewsWithIds.put(R.id.coach_more_button, 8);
        sViewsWithIds.put(R.id.frmHomeContainer, 9);
        sViewsWithIds.put(R.id.bottomNavigation, 10);
        sViewsWithIds.put(R.id.view, 11);
    }

    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public CoachLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 12 is the slot count, covering indices 0 to 11.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Keeps nothing and accepts every id, so any variable set on this binding is dropped while
        // the call still reports success.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }

    // dirty flag
    private long dirtyFlags = -1;

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts out true, because the field starts at -1 with every bit set. It stays true
            // until executeBindings() clears it.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Overwrites the flags instead of ORing them, leaving only bit 0x1 pending before requestRebind()
            // is called.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because the superclass is given 0 observed local fields, so nothing here
        // is observed.
        return false;
    }

    private CoachLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (CoordinatorLayout) bindings[3]
                , (AppBarLayout) bindings[4]
                , (ImageView) bindings[6]
                , (BottomNavigationView) bindings[10]
                , (CollapsingToolbarLayout) bindings[5]
                , (ImageView) bindings[8]
                , (Toolbar) bindings[7]
                , (CustomViewPager) bindings[9]
                , (View) bindings[2]
                , (LinearLayout) bindings[0]
                , (View) bindings[11]
        );
        this.rootLayout = (ConstraintLayout) bindings[1];
        // Clears the tags of the two layouts once their slots have been read, since the tags were
        // only needed for mapping.
        this.rootLayout.setTag(null);
        this.contentLayout.setTag(null);
        this.setRootTag(root);
        // Runs last, after every view field is assigned, so requestRebind() is never reached with an unset
        // field.
        invalidateAll();
    }

}
