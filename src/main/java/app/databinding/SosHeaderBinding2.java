/*
 * Binds a header with two texts and a RecyclerView to a header-title model and a button adapter.
 * Each setter stores its value, ORs its bit and requests a rebind. executeBindings() clears the
 * bits in one locked step, then sets the texts, the adapter or both, depending on which bits were
 * set. invalidateAll(), called last in the constructor, makes the first pass cover both.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.SosButtonAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bot.touchkin.model.SosModel;

/**
 * Binds headerTitle to dirty bit 0x1 and sosAdapter to 0x2. invalidateAll() sets 0x4.
 */
public class SosHeaderBinding2 extends SosHeaderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Set to null so that no view is found by id and all four slots come from binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final LinearLayout headerContainer;
    @NonNull
    private final RecyclerView headerRecyclerView;

    public SosHeaderBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // There are 4 slots: the LinearLayout at 0, the two TextViews at 1 and 2, and the
        // RecyclerView at 3, as the private constructor casts them.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false and store nothing, and a value of the wrong type throws
        // ClassCastException at the cast.
        if (25 == variableId) {
            setHeaderTitle((SosModel.HeaderTitle) variable);
        } else if (64 == variableId) {
            setSosAdapter((SosButtonAdapter) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setHeaderTitle(@Nullable SosModel.HeaderTitle headerTitle) {
        this.headerTitle = headerTitle;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(25);
        super.requestRebind();
    }

    public void setSosAdapter(@Nullable SosButtonAdapter sosAdapter) {
        // The adapter is kept in the inherited field handler, which executeBindings() reads back
        // as sosAdapter.
        this.handler = sosAdapter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(64);
        super.requestRebind();
    }

    // dirty flag
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and zeroes the flags in one locked step, so a setter that runs mid-pass keeps
            // its bit for the next pass.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        SosModel.HeaderTitle headerTitle = this.headerTitle;
        SosButtonAdapter sosAdapter = this.handler;

        String subTitle = null;
        String title = null;
        boolean headerTitleNotNullInfo = false;
        // 0x5 means headerTitle changed (0x1) or invalidateAll() ran (0x4). A null headerTitle sets both texts
        // to null.
        headerTitleNotNullInfo = (dirtyFlags & 0x5L) != 0;
        if (headerTitleNotNullInfo) {

            // The names cross over: headerMainTitle goes to subTitle and headerSubTitle goes to
            // title. Example: a main title "Help" with a subtitle "Call now" puts "Call now" in
            // titleText and "Help" in subtitleText.
            if (headerTitle != null) {
                // read headerTitle.headerMainTitle
                subTitle = headerTitle.getHeaderMainTitle();
                // read headerTitle.headerSubTitle
                title = headerTitle.getHeaderSubTitle();
            }



        }
        // 0x6 means the adapter changed (0x2) or invalidateAll() ran. A null adapter is set as is.
        if ((dirtyFlags & 0x6L) != 0) {

            this.headerRecyclerView.setAdapter(sosAdapter);
        }
        // Runs only when headerTitle changed or invalidateAll() ran. A call to setSosAdapter alone
        // sets bit 0x2, and 0x2 & 0x5 is 0, so the texts stay untouched.
        if ((dirtyFlags & 0x5L) != 0) {

            TextViewBindingAdapter.setText(this.titleText, title);
            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first pass, since the flags start at -1.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private SosHeaderBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        // headerContainer and headerRecyclerView are kept here as private fields, while the
        // superclass receives only the two TextViews.
        this.headerContainer = (LinearLayout) bindings[0];
        this.headerContainer.setTag(null);
        this.headerRecyclerView = (RecyclerView) bindings[3];
        this.headerRecyclerView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

}
