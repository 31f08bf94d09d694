/*
 * Binds a card for an upcoming booked session: three id-mapped views and the root card go to the
 * superclass, and two more texts are kept here. setSession stores the session, sets a dirty bit
 * and requests a rebind; executeBindings then reads title, time and button text from the session
 * and shows or hides the card by whether a session is set.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.BookSessionModel;
import bot.wysa.research.R;

/**
 * The upcoming session banner of the booking screen.
 */
public class UpcomingSessionBindingImpl extends app.databinding.UpcomingSessionBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;

    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Only slots 1 to 3 have ids here; mapBindings also fills slots 4 and 5, which the
        // constructor keeps as private text fields, and slot 0 is the root card.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.avatar_image, 1);
        sViewsWithIds.put(R.id.time_text, 2);
        sViewsWithIds.put(R.id.status_icon, 3);
    }

    private final TextView mboundView4;

    private final TextView mboundView5;

    private long mDirtyFlags = -1L;

    public UpcomingSessionBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private UpcomingSessionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (TextView) bindings[2]
                , (ImageView) bindings[3]
                , (LinearLayout) bindings[0]);
        this.cardLayout.setTag(null);
        this.mboundView4 = (TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView) bindings[5];
        this.mboundView5.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 marks a full invalidate; together with setSession's 0x1 it forms the 0x3 mask
            // used in executeBindings.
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
        // Only id 79 is accepted and must be an upcoming session; other ids return false.
        if (79 == variableId) {
            setSession((BookSessionModel.UpcomingSession) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setSession(BookSessionModel.UpcomingSession session) {
        this.session = session;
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
        BookSessionModel.UpcomingSession session = this.session;
        String title = null;
        String time = null;
        String buttonText = null;
        // Values stay null unless a bit is set and a session exists; a session without a button
        // leaves buttonText null.
        if ((dirtyFlags & 0x3L) != 0 && session != null) {
            title = session.getTitle();
            time = session.getTime();
            if (session.getButton() != null) {
                buttonText = session.getButton().getText();
            }
        }
        // Example: setSession(null) leaves flags 0x1, the first block is skipped, so the card is
        // hidden and all three texts are set to null; a later non-null session raises 0x1 again
        // and fills them back in.
        if ((dirtyFlags & 0x3L) != 0) {
            // The card shows only while a session is booked; tapping it cancels the booking.
            this.cardLayout.setVisibility(session != null ? View.VISIBLE : View.GONE);
            // TextViewBindingAdapter.setText returns early when the new text matches the current
            // one, so unchanged values cause no redundant update.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, title);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, time);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView5, buttonText);
        }
    }
}
