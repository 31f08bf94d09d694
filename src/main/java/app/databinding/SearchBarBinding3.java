/*
 * Binds a tool search screen whose search bar comes from an included search_bar_layout, which has
 * its own child binding. The parent has no variables of its own. invalidateAll and
 * hasPendingBindings also reach into the child, and executeBindings clears the parent flags and
 * then runs the child's pending bindings. The super call assigns the child before the
 * constructor's invalidateAll first uses it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.research.R;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Wraps the included search_bar_layout as the child binding searchPromptLayout. Dirty bits: 0x1 means the
 * child binding changed, and 0x2 means everything was invalidated.
 */
public class SearchBarBinding3 extends databinding.ActivityToolSearchBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    private final ConstraintLayout rootLayout;

    static {
        // The include table has one entry per mapped slot, nine in all, matching the count passed
        // to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(9);
        // Inside the root (slot 0), the included search_bar_layout is bound into slot 1, which the
        // constructor casts to SearchBarBaseBinding.
        sIncludes.setIncludes(0, new String[]{"search_bar_layout"}, new int[]{1}, new int[]{R.layout.search_bar_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.suggestionScrollView, 2);
        sViewsWithIds.put(R.id.suggestionPillContainer, 3);
        sViewsWithIds.put(R.id.tool_search_recycler, 4);
        sViewsWithIds.put(R.id.no_result_state, 5);
        sViewsWithIds.put(R.id.empty_state, 6);
        sViewsWithIds.put(R.id.loading_indicator, 7);
        sViewsWithIds.put(R.id.no_data_icon, 8);
    }

    private long mDirtyFlags = -1;

    public SearchBarBinding3(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private SearchBarBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A localFieldCount of 1 reserves the single observed field, which holds the child
        // binding.
        super(bindingComponent, root, 1
                , (LinearLayout) bindings[6]
                , (AVLoadingIndicatorView) bindings[7]
                , (ImageView) bindings[8]
                , (LinearLayout) bindings[5]
                , (SearchBarBaseBinding) bindings[1]
                , (LinearLayout) bindings[3]
                , (HorizontalScrollView) bindings[2]
                , (RecyclerView) bindings[4]);
        this.rootLayout = (ConstraintLayout) bindings[0];
        rootLayout.setTag(null);
        // Registers searchPromptLayout as a contained binding, so it is attached to this parent binding.
        setContainedBinding(searchPromptLayout);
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
        // A pending change in the child also counts as pending here, even when the parent's own
        // flags are clear.
        if (searchPromptLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        // Invalidating the child as well makes its views rebind on the next pass, not just the
        // parent's.
        searchPromptLayout.invalidateAll();
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeSearchBar((SearchBarBaseBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeSearchBar(SearchBarBaseBinding SearchBarObj, int fieldId) {
        // Field id 0 covers a change to the whole child. Other ids are ignored and return false,
        // so no rebind follows.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Running the child from here applies its bindings in the same pass as the parent's.
        ViewDataBinding.executeBindingsOn(searchPromptLayout);
    }

}
