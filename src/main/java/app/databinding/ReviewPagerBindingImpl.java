/*
 * Ties a review pager layout to its views without any data variables: a root container, a review
 * image, a pager and a dot indicator. Construction maps four slots, clears the root's binding tag
 * and triggers one rebind. executeBindings only clears the dirty flags, since there is nothing to
 * write.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ReviewPagerBindingImpl extends FirstPlanObservable  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The three child views are found by id at slots 1 to 3; slot 0 is the root container.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.review_image, 1);
        sViewsWithIds.put(R.id.tool_pager, 2);
        sViewsWithIds.put(R.id.customDotView, 3);
    }
    private long mDirtyFlags = -1L;

    public ReviewPagerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ReviewPagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (bot.touchkin.utils.layoututils.pager.CustomDotView) bindings[3]
            , (android.widget.ImageView) bindings[1]
            , (bot.touchkin.utils.layoututils.pager.WrapViewPager) bindings[2]
            , (android.widget.LinearLayout) bindings[0]
            );
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only bit in use, the full refresh; it keeps hasPendingBindings true until
            // the pass clears it.
            mDirtyFlags = 1L;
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
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        // Clearing the flags under the lock is the whole pass; no views are changed.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
