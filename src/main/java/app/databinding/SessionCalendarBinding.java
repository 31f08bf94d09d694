/*
 * Binds a session calendar screen made of plain views plus two included layouts: a consent banner
 * and an upcoming-session section, each with its own child binding. It stores no data variables.
 * Its own pass clears its bits and then runs the children's pending bindings, and invalidation and
 * pending checks are forwarded to both children. The children are observed as local fields 0 and
 * 1. A field-id-0 change from either one sets bit 0x1 or 0x2 here, and onFieldChange returns true
 * so a rebind follows.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.wysa.research.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.wang.avi.AVLoadingIndicatorView;

public class SessionCalendarBinding extends SessionBindingBase {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    /**
     * The container at slot 1 that holds both included layouts; the base constructor has no
     * parameter for it.
     */
    private final LinearLayout mboundView1;
    /**
     * -1 marks everything pending until the constructor's invalidateAll sets 0x4.
     */
    private long mDirtyFlags = -1L;

    static {
        // The array has 17 slots. setIncludes declares that the view in slot 1 contains the two
        // included layouts, whose bindings land in slots 2 and 3, matched by the layout names and
        // resources.
        sIncludes = new ViewDataBinding.IncludedLayouts(17);
        sIncludes.setIncludes(1, new String[]{"consent_banner", "upcoming_session"},
                new int[]{2, 3},
                new int[]{R.layout.consent_banner, R.layout.upcoming_session});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.back_btn, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.toolbar_title, 6);
        sViewsWithIds.put(R.id.parent, 7);
        sViewsWithIds.put(R.id.app_bar, 8);
        sViewsWithIds.put(R.id.collapsing_toolbar, 9);
        sViewsWithIds.put(R.id.current_month, 10);
        sViewsWithIds.put(R.id.next_month, 11);
        sViewsWithIds.put(R.id.calendar_recycler, 12);
        sViewsWithIds.put(R.id.session_adapter, 13);
        sViewsWithIds.put(R.id.book_session, 14);
        sViewsWithIds.put(R.id.session_btn_text, 15);
        sViewsWithIds.put(R.id.loader, 16);
    }

    public SessionCalendarBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17,
                sIncludes, sViewsWithIds));
    }

    private SessionCalendarBinding(DataBindingComponent bindingComponent, View root,
            Object[] bindings) {
        // Local field count 2 reserves the observer slots for the two child bindings, matching ids
        // 0 and 1 in onFieldChange.
        super(bindingComponent, root, 2, (AppBarLayout) bindings[8]
                , (ImageView) bindings[4]
                , (ConsentBannerBinding) bindings[2]
                , (LinearLayout) bindings[14]
                , (RecyclerView) bindings[12]
                , (CollapsingToolbarLayout) bindings[9]

                , (TextView) bindings[10]
                , (AVLoadingIndicatorView) bindings[16]

                , (TextView) bindings[11]

                , (CoordinatorLayout) bindings[7]
                , (RelativeLayout) bindings[0]
                , (RecyclerView) bindings[13]

                , (TextView) bindings[15]

                , (Toolbar) bindings[5]

                , (TextView) bindings[6]
                , (UpcomingSessionBinding) bindings[3]
        );
        // setContainedBinding makes the banner report to this binding as its container; the same
        // is done for upcomingSession below.
        this.setContainedBinding(this.sessionBanner);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.rootLayout.setTag(null);
        this.setContainedBinding(this.upcomingSession);
        this.setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and ignores the value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Own bits are cleared first, then each child runs its pending bindings, the banner before
        // the upcoming session.
        executeBindingsOn(sessionBanner);
        executeBindingsOn(upcomingSession);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding is pending if it or either child has work; the checks stop at the first
        // true.
        if (sessionBanner.hasPendingBindings()) {
            return true;
        }
        if (upcomingSession.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-invalidation bit, while 0x1 and 0x2 are reserved for the children's
            // changes.
            mDirtyFlags = 0x4L;
        }
        // Invalidating the children too makes a full refresh reach both included layouts.
        sessionBanner.invalidateAll();
        upcomingSession.invalidateAll();
        requestRebind();
    }

    private boolean onConsentBannerChanged(ConsentBannerBinding ConsentBanner, int fieldId) {
        // Only field id 0 from the banner raises bit 0x1 and asks for a rebind; any other id
        // returns false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    private boolean onSessionlistChanged(UpcomingSessionBinding Sessionlist, int fieldId) {
        // This mirrors the banner handler: field id 0 raises bit 0x2, and any other id returns
        // false.
        switch (fieldId) {
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The casts rely on local field 0 being the banner and 1 the upcoming-session binding.
        switch (localFieldId) {
            case 0:
                return onConsentBannerChanged((ConsentBannerBinding) object, fieldId);
            case 1:
                return onSessionlistChanged((UpcomingSessionBinding) object, fieldId);
        }
        return false;
    }
}
