/*
 * Keeps references to a chat header's fixed views and binds no data to them. No variables are
 * exposed, and executeBindings only clears the flags that invalidateAll set. As a result,
 * hasPendingBindings reports true from construction until the first pass and false after it.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class ChatHeaderBinding extends CardListBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        sViewIds.put(R.id.close_button, 1);
        sViewIds.put(R.id.wysa_icon_chat, 2);
        sViewIds.put(R.id.coach_title, 3);
        sViewIds.put(R.id.sos_btn, 4);
        sViewIds.put(R.id.more_button, 5);
        sViewIds.put(R.id.container, 6);
    }

    private long dirtyFlags = -1L;
    public ChatHeaderBinding(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root LinearLayout in slot 0 and six children in slots 1 to 6, each
        // found through the id table above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewIds));
    }
    private ChatHeaderBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.FrameLayout) bindings[6]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            );
        this.listLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Nothing is bound here. Clearing the flags is the only effect, and it is what lets
            // hasPendingBindings report false afterwards.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // One bit is enough, because the only kind of pass here is a full one with nothing to
            // write.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }
}
