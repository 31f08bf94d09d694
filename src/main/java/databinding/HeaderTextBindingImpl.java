/*
 * Binds a header text layout that also holds a search view, an empty view and a results list:
 * mapBindings finds them by id, and the constructor hands all four to the superclass. The one
 * variable, the text, is set through setVariable or setText, which store it, mark bit 0x1 and
 * request a rebind. executeBindings then writes the text into the header TextView through
 * TextBindingAdapter.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.text.TextBindingAdapter;
import bot.wysa.research.R;

/**
 * A header text row; the council search also finds its list, empty view and search view here.
 */
public class HeaderTextBindingImpl extends app.databinding.HeaderTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.header_text, 1);
        sViewsWithIds.put(R.id.search_view, 2);
        sViewsWithIds.put(R.id.empty_view, 3);
        sViewsWithIds.put(R.id.results_list, 4);
    }

    private final LinearLayout mboundView0;

    /**
     * Bit 0x1 marks the text and 0x2 a full invalidation. The starting value -1 keeps the binding
     * pending until the constructor's invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public HeaderTextBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private HeaderTextBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (SearchView) bindings[2]
                , (TextView) bindings[3]
                , (RecyclerView) bindings[4]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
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
        // 6 is the text id.
        if (6 == variableId) {
            setText((String) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setText(String text) {
        this.mText = text;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding are told under id 6, the same id setVariable
        // matches.
        notifyPropertyChanged(6);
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
            mDirtyFlags = 0;
        }
        // 0x3 covers both bits, so the text is applied after setText and also on a full
        // invalidation. For example, the constructor's invalidateAll sets 0x2, 0x2 & 0x3 is
        // nonzero, and headerText receives mText as it stands.
        if ((dirtyFlags & 0x3L) != 0) {
            TextBindingAdapter.setText(this.headerText, mText);
        }
    }
}
