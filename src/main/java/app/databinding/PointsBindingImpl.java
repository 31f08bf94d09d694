/*
 * Shows the text of a UserModel.Points, parsed as HTML, in a text view inside a points layout.
 * setVariable routes one id to setPoints, which stores the value in the base field mPoints, sets
 * bit 0x1 and requests a rebind. executeBindings snapshots and clears the bits. If the points bit
 * or the all bit 0x2 is set, it reads the text, parses it and writes it to the text view. The base
 * receives the two guidelines, the image and the root container; the text view stays in this
 * class.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class PointsBindingImpl extends PointsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Slots 2 to 4, and the text view at slot 1, stay below the count of 5. Slot 0 is the
        // root, passed to the base as container.
        sViewsWithIds.put(R.id.imgView, 2);
        sViewsWithIds.put(R.id.start, 3);
        sViewsWithIds.put(R.id.end, 4);
    }
    // views
    @NonNull
    private final android.widget.TextView pointsText;

    public PointsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five covers slots 0 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private PointsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slot 3 as the start guideline, 2 as the image, 0 as the container and
        // 4 as the end guideline.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            );
        // The root itself is the container passed to the base, so its tag is cleared through that
        // field.
        this.container.setTag(null);
        this.pointsText = (android.widget.TextView) bindings[1];
        this.pointsText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the all bit; the mask 0x3 includes it, so the text is set on the first pass.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 54 is accepted, and any other returns false. A value of another type makes the
        // cast throw.
        if (54 == variableId) {
            setPoints((bot.touchkin.model.UserModel.Points) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPoints(@Nullable bot.touchkin.model.UserModel.Points Points) {
        // The points value is held in the base field mPoints, and executeBindings reads it back.
        this.mPoints = Points;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(54);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Zeroing under the lock means setPoints during this pass schedules another rebind
            // rather than being lost.
            mDirtyFlags = 0;
        }
        bot.touchkin.model.UserModel.Points points = mPoints;
        java.lang.String pointsGetText = null;
        java.lang.CharSequence pointsTextHtml = null;

        // 0x3 is points 0x1 plus all 0x2. Example: setPoints sets 0x1, and 0x1 & 0x3 is nonzero,
        // so the text is reparsed.
        if ((dirtyFlags & 0x3L) != 0) {

                // With null points, pointsGetText stays null and that null is what gets parsed.
                if (points != null) {
                    // read points.getText()
                    pointsGetText = points.getText();
                }
            // read android.text.Html.fromHtml(points.getText())
            pointsTextHtml = android.text.Html.fromHtml(pointsGetText)
            ;
        }
        // Uses the same mask as the parse step, so the view only gets text computed in this pass.
        if ((dirtyFlags & 0x3L) != 0) {

            app.databinding.text.TextBindingAdapter.setText(this.pointsText, pointsTextHtml);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): points
        flag 1 (0x2L): null
    flag mapping end*/
}
