/*
 * Binds the home screen layout to four variables: the hosting HomeFragment, a ResumeSession, a
 * HomeFeedAdapter and a header string. Each setter stores its value, sets its own dirty bit and
 * schedules a rebind. executeBindings then takes and clears the bits under the lock and refreshes
 * only the views whose inputs changed: click listeners from the fragment, resume titles from the
 * session, the feed adapter and the button text. The included coach toast card binding is
 * invalidated, checked for pending work and executed along with this one.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HomeFragmentBinding extends BaseHomeFragmentBinding  {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // The include table is sized to the 21 binding slots; its entry says the FrameLayout in
        // slot 9 includes the coach_toast_card layout, whose binding takes slot 10.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(21);
        sIncludes.setIncludes(
            9, new String[] {"coach_toast_card"},
            new int[] {10},
            new int[] {bot.wysa.research.R.layout.coach_toast_card});
        // The ids fill slots 11 to 20; the lower slots hold the root, the views located by tag,
        // the include host and the included binding.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(bot.wysa.research.R.id.toolBar, 11);
        sViewsWithIds.put(bot.wysa.research.R.id.icon_after_title, 12);
        sViewsWithIds.put(bot.wysa.research.R.id.toolbar_shadow, 13);
        sViewsWithIds.put(bot.wysa.research.R.id.upper_layout, 14);
        sViewsWithIds.put(bot.wysa.research.R.id.referral_text, 15);
        sViewsWithIds.put(bot.wysa.research.R.id.referral_button, 16);
        sViewsWithIds.put(bot.wysa.research.R.id.divider_elevation, 17);
        sViewsWithIds.put(bot.wysa.research.R.id.layout_to_highlight, 18);
        sViewsWithIds.put(bot.wysa.research.R.id.icon_continue, 19);
        sViewsWithIds.put(bot.wysa.research.R.id.icon, 20);
    }
    // views
    private final android.widget.LinearLayout rootLayout;
    /**
     * Title and subtitle views for the resume session; they are private because only
     * executeBindings writes them.
     */
    private final android.widget.TextView titleView;
    private final android.widget.TextView subtitleView;
    /**
     * Binding of the included coach toast card; its invalidation, pending check and execution are
     * chained to this binding's own.
     */
    private final app.databinding.CoachToastCardBinding coachToastBinding;
    // listeners
    private app.databinding.HomeFragmentBinding.PrimaryClickListener firstClickListener;
    private app.databinding.HomeFragmentBinding.SecondaryClickListener secondClickListener;
    private app.databinding.HomeFragmentBinding.TertiaryClickListener thirdClickListener;

    /**
     * Bit layout: 0x1 fragment, 0x2 resume session, 0x4 adapter, 0x8 header text, 0x10 full
     * invalidation; all bits are set until the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;
    public HomeFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private HomeFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast and passed in the base constructor's parameter order; slots 0, 7, 8
        // and 10 are kept here as private fields instead.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[6]
            , (android.view.View) bindings[17]
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[19]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (android.widget.LinearLayout) bindings[5]
            , (bot.touchkin.utils.AutoResizeTextView) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.FrameLayout) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            , (android.view.View) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.LinearLayout) bindings[14]
            , (android.widget.TextView) bindings[1]
            );
        // Once each view is held in a field, its tag is reset to null.
        this.resumeSnackbar.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleView = (android.widget.TextView) bindings[7];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[8];
        this.subtitleView.setTag(null);
        this.coachToastBinding = (app.databinding.CoachToastCardBinding) bindings[10];
        setContainedBinding(this.coachToastBinding);
        this.feedContent.setTag(null);
        this.primaryButton.setTag(null);
        this.planError.setTag(null);
        this.actionsLayout.setTag(null);
        this.secondaryButton.setTag(null);
        this.buttonView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x10 is enough, because every mask in executeBindings includes it
                // and so every view is refreshed; the included card is invalidated as well.
                mDirtyFlags = 0x10L;
        }
        this.coachToastBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included card counts as pending here, even when this binding's own
        // flags are clear.
        if (this.coachToastBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Each id maps to one setter, and an unknown id returns false; the value is cast
        // unchecked, so a non-null object of the wrong type throws ClassCastException.
        if (29 == variableId) {
            setFragment((bot.touchkin.ui.onboarding.HomeFragment) variable);
        }
        else if (57 == variableId) {
            setResumeSession((bot.touchkin.model.ResumeSession) variable);
        }
        else if (39 == variableId) {
            setAdapter((app.adapters.HomeFeedAdapter) variable);
        }
        else if (43 == variableId) {
            setHeaderText((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFragment(bot.touchkin.ui.onboarding.HomeFragment Fragment) {
        this.fragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(29);
        super.requestRebind();
    }
    @Override
    public void setResumeSession(bot.touchkin.model.ResumeSession Session) {
        this.session = Session;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }
    @Override
    public void setAdapter(app.adapters.HomeFeedAdapter AdapterModel) {
        this.adapterModel = AdapterModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(39);
        super.requestRebind();
    }
    @Override
    public void setHeaderText(String ButtonText) {
        this.buttonText = ButtonText;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(43);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and zeroed inside the lock, so a setter running during this pass sets
        // fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.ui.onboarding.HomeFragment fragment = this.fragment;
        bot.touchkin.model.ResumeSession session = this.session;
        java.lang.String buttonTextSessionSubtitle = null;
        java.lang.String SessionTitle = null;
        app.adapters.HomeFeedAdapter adapterModel = this.adapterModel;
        java.lang.String buttonText = this.buttonText;
        app.databinding.HomeFragmentBinding.PrimaryClickListener primaryListener = null;
        app.databinding.HomeFragmentBinding.SecondaryClickListener secondaryListener = null;
        app.databinding.HomeFragmentBinding.TertiaryClickListener tertiaryListener = null;

        // Example: after setFragment alone the flags are 0x1. Since 0x1 & 0x11 is nonzero, the
        // listeners are rebuilt, while 0x1 & 0x12, 0x14 and 0x18 are all zero, so the other views
        // stay untouched.
        if ((dirtyFlags & 0x11L) != 0) {


                // With a null fragment the three listeners stay null, and the views' click
                // handlers are then set to null below.
                if (fragment != null) {
                    // read fragment::onFeedBannerClicked
                    primaryListener = (((firstClickListener == null) ? (firstClickListener = new app.databinding.HomeFragmentBinding.PrimaryClickListener()) : firstClickListener).setValue(fragment));
                    // read fragment::onDataSharingClicked
                    secondaryListener = (((secondClickListener == null) ? (secondClickListener = new app.databinding.HomeFragmentBinding.SecondaryClickListener()) : secondClickListener).setValue(fragment));
                    // read fragment::openSos
                    tertiaryListener = (((thirdClickListener == null) ? (thirdClickListener = new app.databinding.HomeFragmentBinding.TertiaryClickListener()) : thirdClickListener).setValue(fragment));
                }
        }
        if ((dirtyFlags & 0x12L) != 0) {


                // A null session leaves both strings null, and null is then written to the title,
                // the subtitle and the content description.
                if (session != null) {
                    // read session.subtitle
                    buttonTextSessionSubtitle = session.getSubtitle();
                    // read session.title
                    SessionTitle = session.getTitle();
                }
        }
        // This uses the same mask as the read above, so these views change only when the session
        // changed or a full invalidation is pending.
        if ((dirtyFlags & 0x12L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.resumeSnackbar.setContentDescription(SessionTitle);
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, SessionTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleView, buttonTextSessionSubtitle);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            // Replaces the RecyclerView adapter, with null if no adapter has been set.
            this.feedContent.setAdapter(adapterModel);
        }
        if ((dirtyFlags & 0x11L) != 0) {

            // Listeners are reassigned only on a fragment change or a full invalidation; otherwise
            // the installed handlers stay as they are.
            this.primaryButton.setOnClickListener(((android.view.View.OnClickListener)primaryListener));
            this.planError.setOnClickListener(((android.view.View.OnClickListener)tertiaryListener));
            this.secondaryButton.setOnClickListener(((android.view.View.OnClickListener)secondaryListener));
        }
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buttonView, buttonText);
        }
        // Runs the included card's pending bindings in the same pass, after this binding's own
        // views.
        ViewDataBinding.executeBindingsOn(this.coachToastBinding);
    }
    // Listener Stub Implementations
    public static class PrimaryClickListener implements android.view.View.OnClickListener{
        private bot.touchkin.ui.onboarding.HomeFragment value;
        /**
         * Points the listener at the fragment and returns itself; for a null fragment it returns
         * null, so the view's handler would be cleared.
         */
        public PrimaryClickListener setValue(bot.touchkin.ui.onboarding.HomeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // value is the last non-null fragment, because executeBindings calls setValue only
            // inside its null check.
            this.value.onFeedBannerClicked(arg0);
        }
    }
    public static class SecondaryClickListener implements android.view.View.OnClickListener{
        private bot.touchkin.ui.onboarding.HomeFragment value;
        public SecondaryClickListener setValue(bot.touchkin.ui.onboarding.HomeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.onDataSharingClicked(arg0);
        }
    }
    public static class TertiaryClickListener implements android.view.View.OnClickListener{
        private bot.touchkin.ui.onboarding.HomeFragment value;
        public TertiaryClickListener setValue(bot.touchkin.ui.onboarding.HomeFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.openSos(arg0);
        }
    }
}
