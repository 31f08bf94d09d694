/*
 * Binds up to three labels and a shared text alignment onto a constraint layout that also holds
 * two guidelines. Each setter stores its value, marks its own dirty bit under the binding's lock
 * and requests a rebind. executeBindings takes the bits, works out each label's visibility from
 * whether its text is empty, and updates only the labels whose bits are set.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;
import bot.wysa.research.R;

public class GuidelineTextBinding extends TextGuidelineBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // The two guidelines are found by id into slots 4 and 5. With the root in slot 0, the
        // three TextViews fill slots 1 to 3 of the six slots passed to mapBindings.
        sViewsWithIds.put(R.id.glStart, 4);
        sViewsWithIds.put(R.id.glEnd, 5);
    }

    // views
    @NonNull
    private final ConstraintLayout mRoot;

    /**
     * Bits are 0x1 count, 0x2 first label, 0x4 third label, 0x8 second label and 0x10 full
     * refresh. The -1 start is replaced by invalidateAll in the constructor.
     */
    private long mDirtyFlags = -1L;

    public GuidelineTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private GuidelineTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Guideline) bindings[5]
                , (Guideline) bindings[4]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (TextView) bindings[1]
        );
        this.mRoot = (ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.label1.setTag(null);
        this.label2.setTag(null);
        this.label3.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Dispatches on the generated variable id. An unknown id returns false and changes
        // nothing, and a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (2 == variableId) {
            setCount((Integer) variable);
        } else if (5 == variableId) {
            setFirstLabel((String) variable);
        } else if (70 == variableId) {
            setThirdLabel((String) variable);
        } else if (67 == variableId) {
            setSecondLabel((String) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCount(@Nullable Integer count) {
        this.mCount = count;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setFirstLabel(@Nullable String firstLabel) {
        this.mFirstLabel = firstLabel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * The second label owns bit 0x8 and the third owns 0x4, the reverse of their names' order, so
     * any new mask must follow these setters rather than the label numbers.
     */
    @Override
    public void setSecondLabel(@Nullable String secondLabel) {
        this.mSecondLabel = secondLabel;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(67);
        super.requestRebind();
    }

    @Override
    public void setThirdLabel(@Nullable String thirdLabel) {
        this.mThirdLabel = thirdLabel;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(70);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and zeroing the flags in one locked step keeps setter calls made during the
            // pass for the next one.
            mDirtyFlags = 0;
        }
        Integer count = mCount;
        String firstLabel = mFirstLabel;
        String thirdLabel = mThirdLabel;
        String secondLabel = mSecondLabel;
        int subtitleVis = 0;
        // count is used directly as a View text-alignment constant. A null count unboxes to 0,
        // which is View.TEXT_ALIGNMENT_INHERIT.
        int align = 0;
        int footerVis = 0;
        int titleVis = 0;

        // Every mask pairs one value's bit with 0x10, so invalidateAll refreshes all four groups
        // at once.
        if ((dirtyFlags & 0x11L) != 0) {
            // read ViewDataBinding.safeUnbox(count)
            align = ViewDataBinding.safeUnbox(count);
        }
        // A null or empty first label gives 8 (View.GONE), so label1 disappears instead of showing
        // blank space; any other text gives 0 (View.VISIBLE).
        if ((dirtyFlags & 0x12L) != 0) {
            // read TextUtils.isEmpty(firstLabel)
            boolean _footerValueIsEmpty = TextUtils.isEmpty(firstLabel);
            if((dirtyFlags & 0x12L) != 0) {
                if(_footerValueIsEmpty) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }

            // read TextUtils.isEmpty(firstLabel) ? 8 : 0
            footerVis = _footerValueIsEmpty ? 8 : 0;
        }
        // The third label follows the same rule: empty or null text hides label3.
        if ((dirtyFlags & 0x14L) != 0) {
            // read TextUtils.isEmpty(thirdLabel)
            boolean _titleValueIsEmpty = TextUtils.isEmpty(thirdLabel);
            if((dirtyFlags & 0x14L) != 0) {
                if(_titleValueIsEmpty) {
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }

            // read TextUtils.isEmpty(thirdLabel) ? 8 : 0
            titleVis = _titleValueIsEmpty ? 8 : 0;
        }
        // The second label follows the same rule for label2.
        if ((dirtyFlags & 0x18L) != 0) {
            // read TextUtils.isEmpty(secondLabel)
            boolean _subtitleValueIsEmpty = TextUtils.isEmpty(secondLabel);
            if((dirtyFlags & 0x18L) != 0) {
                if(_subtitleValueIsEmpty) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }

            // read TextUtils.isEmpty(secondLabel) ? 8 : 0
            subtitleVis = _subtitleValueIsEmpty ? 8 : 0;
        }
        // Text and visibility change together, so a label hidden for empty text shows again as
        // soon as non-empty text arrives.
        if ((dirtyFlags & 0x12L) != 0) {
            TextBindingAdapter.setText(this.label1, firstLabel);
            this.label1.setVisibility(footerVis);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            // setTextAlignment exists from API 17, so on older builds the count has no effect.
            if (ViewDataBinding.getBuildSdkInt() >= 17) {
                // api target 17

                this.label1.setTextAlignment(align);
                this.label2.setTextAlignment(align);
                this.label3.setTextAlignment(align);
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            TextBindingAdapter.setText(this.label2, secondLabel);
            this.label2.setVisibility(subtitleVis);
        }
        if ((dirtyFlags & 0x14L) != 0) {
            TextBindingAdapter.setText(this.label3, thirdLabel);
            this.label3.setVisibility(titleVis);
        }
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
            // Assigning 0x10 alone is enough, since every mask includes it.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // No observable fields are registered, so field change callbacks never request a rebind.
        return false;
    }

}
