/*
 * Binds a journey list row to a BaseModel: setVariable or setModel stores the model and sets dirty
 * bit 0x1, invalidateAll sets 0x2, and executeBindings takes and clears the flags under a lock
 * before writing text from the model. The five views found by id are handed to the
 * BaseModelBinding superclass, which exposes the actionText, titleText and subtitleText fields
 * written here.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.BaseModel;
import bot.wysa.research.R;

/**
 * A session row of the journey list.
 */
public class JourneySessionItemBindingImpl extends app.databinding.BaseModelBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Index order must match the order of views passed to super in the constructor: 1 action,
        // 2 icon, 3 subtitle, 4 hint, 5 title; index 0 is the root, hence 6 in mapBindings.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.action_text, 1);
        sViewsWithIds.put(R.id.icon_image, 2);
        sViewsWithIds.put(R.id.subtitle_text, 3);
        sViewsWithIds.put(R.id.hint_text, 4);
        sViewsWithIds.put(R.id.title_text, 5);
    }

    private final LinearLayout mboundView0;

    private long mDirtyFlags = -1L;

    public JourneySessionItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private JourneySessionItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (ImageView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment drops a pending 0x1, which is harmless because executeBindings
            // tests both bits together.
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
        boolean variableSet = true;
        // 79 is the id setModel also passes to notifyPropertyChanged; any other id returns false.
        if (79 == variableId) {
            setModel((BaseModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setModel(BaseModel model) {
        // The field is written outside the lock; only the flag update is synchronized. A null
        // model is accepted and clears the three texts on the next pass.
        this.model = model;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(79);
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
        // As the list rows bind: the session's title, its first line and the month it falls in.
        if ((dirtyFlags & 0x3L) != 0) {
            // Example: a model set right after construction leaves flags at 0x3, so one pass
            // writes all three texts and resets them to 0; the icon and hint views are never
            // written here.
            BaseModel model = this.model;
            TextBindingAdapter.setText(this.actionText, model != null ? model.getTitle() : null);
            TextBindingAdapter.setText(this.titleText, model != null ? model.getBody() : null);
            TextBindingAdapter.setText(this.subtitleText, model != null ? model.getMonthDate(model.getDate()) : null);
        }
    }
}
