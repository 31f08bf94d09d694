/*
 * Binds the privacy and terms screen to a content model, a list adapter and the screen's activity.
 * The setters store a value, OR its dirty bit and request a rebind. executeBindings() takes and
 * clears the bits together, then updates the text, visibility and tag views from the model, sets
 * the adapter on the list, and wires three click listeners to the activity. The listener objects
 * are created on the first pass with a non-null activity and re-pointed afterwards, and
 * invalidateAll(), called last in the constructor, makes the first pass cover every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.PrivacyFaqAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import bot.touchkin.model.Cta;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.wysa.research.R;

/**
 * Binds three variables to dirty bits: privacyTerms 0x1, presenter 0x2, activity 0x4. invalidateAll() sets
 * 0x8. Bits 0x10 to 0x200 are only ever set on executeBindings' local copy.
 */
public class PrivacyTermsBinding2 extends PrivacyAndTermsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // Slots 8 to 12 come from view ids. Slots 0 to 7 have no entry here and are filled from
        // binding tags, and slot 0 is read as the RelativeLayout held below.
        sViewsWithIds.put(R.id.privacy_toolbar_collapse, 8);
        sViewsWithIds.put(R.id.toolbar_shadow, 9);
        sViewsWithIds.put(R.id.privacy_imageView, 10);
        sViewsWithIds.put(R.id.linearLayout, 11);
        sViewsWithIds.put(R.id.privacy_progress_bar, 12);
    }

    // views
    @NonNull
    private final RelativeLayout rootLayout;
    // listeners
    private WebLinkListener webLinkListener;
    private CtaClickListener ctaClickListener;
    private CloseClickListener closeClickListener;

    public PrivacyTermsBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false and change nothing. A value of the wrong type for a known id
        // throws ClassCastException at the cast.
        if (41 == variableId) {
            setPrivacyTerms((PrivacyTermsModel) variable);
        } else if (68 == variableId) {
            setPresenter((PrivacyFaqAdapter) variable);
        } else if (19 == variableId) {
            setActivity((PrivacyAndTermsActivity) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setActivity(@Nullable PrivacyAndTermsActivity activity) {
        // Stores the value first, then ORs its bit under the lock, so a concurrent executeBindings() either sees
        // both or picks up the bit on its next pass.
        this.activity = activity;
        synchronized (this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public void setPrivacyTerms(@Nullable PrivacyTermsModel privacyTerms) {
        this.privacyTerms = privacyTerms;
        synchronized (this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(41);
        super.requestRebind();
    }

    /**
     * A call to setPresenter touches only the list, because bit 0x2 falls only in mask 0xa, so the
     * model views and listeners are left alone.
     */
    @Override
    public void setPresenter(@Nullable PrivacyFaqAdapter presenter) {
        this.presenter = presenter;
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(68);
        super.requestRebind();
    }

    // dirty flag
    private long dirtyFlags = -1;

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copies and zeroes the shared flags in one locked step, so a setter running during
            // this pass leaves its bit for the next one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Reads the three fields once into locals so the whole pass uses a single snapshot.
        PrivacyTermsModel privacyTerms = this.privacyTerms;
        PrivacyFaqAdapter presenter = this.presenter;
        PrivacyAndTermsActivity activity = this.activity;

        String subTitleSub = null;
        int viewVisibility = 0;
        String subTitle = null;
        boolean subTitleNull = false;
        Cta cta = null;
        String buttonText = null;
        int subTitleViewVisibility = 0;
        int buttonViewVisibility = 0;
        boolean subTitleIsEmpty = false;
        String acceptBtnText = null;
        boolean acceptBtnIsNull = false;
        WebLinkListener activityWebLink = null;
        CtaClickListener activityCtaClicked = null;
        CloseClickListener activityCloseScreen = null;
        // 0x9 means privacyTerms changed (0x1) or invalidateAll() ran (0x8). With a null model, all four
        // strings and cta stay null and all three visibilities become GONE.
        boolean info = (dirtyFlags & 0x9L) != 0;
        if (info) {

            // Example: take a model with title "A", subtitle null, linkText "L" and a null cta. It
            // puts "A" in subtitleText and footerText with subtitleText VISIBLE, hides titleText
            // with GONE, shows "L" on a VISIBLE acceptButton, and gives declineButton null text
            // and a null tag.
            if (privacyTerms != null) {
                // read privacyTerms.title
                subTitle = privacyTerms.getTitle();
                // read privacyTerms.subtitle
                subTitleSub = privacyTerms.getSubtitle();
                // read privacyTerms.cta
                cta = privacyTerms.getCta();
                // read privacyTerms.linkText
                acceptBtnText = privacyTerms.getLinkText();
            }


            // read privacyTerms.title != null
            subTitleNull = subTitle != null;
            // read privacyTerms.subtitle != null
            subTitleIsEmpty = subTitleSub != null;
            // read privacyTerms.linkText != null
            acceptBtnIsNull = acceptBtnText != null;
            if (info) {
                if (subTitleNull) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (subTitleIsEmpty) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x9L) != 0) {
                if (acceptBtnIsNull) {
                    dirtyFlags |= 0x20L;
                } else {
                    dirtyFlags |= 0x10L;
                }
            }


            // buttonText stays null when cta is null, so declineButton's text is cleared rather
            // than kept from an earlier model.
            if (cta != null) {
                // read privacyTerms.cta.title
                buttonText = cta.getTitle();
            }


            // read privacyTerms.title != null ? View.VISIBLE : View.GONE
            subTitleViewVisibility = subTitleNull ? View.VISIBLE : View.GONE;
            // read privacyTerms.subTitle != null ? View.VISIBLE : View.GONE
            viewVisibility = subTitleIsEmpty ? View.VISIBLE : View.GONE;
            // read privacyTerms.linkText != null ? View.VISIBLE : View.GONE
            buttonViewVisibility = acceptBtnIsNull ? View.VISIBLE : View.GONE;
        }
        // 0xc means activity changed (0x4) or invalidateAll() ran. A null activity leaves all three listeners
        // null, which clears the click handlers. The listener objects are created once and then
        // re-pointed at the current activity.
        if ((dirtyFlags & 0xcL) != 0) {

            if (activity != null) {
                // read activity::webLink
                activityWebLink = ((webLinkListener == null) ? (webLinkListener = new WebLinkListener()) : webLinkListener).withActivity(activity);
                // read activity::ctaClicked
                activityCtaClicked = ((ctaClickListener == null) ? (ctaClickListener = new CtaClickListener()) : ctaClickListener).withActivity(activity);
                // read activity::closeScreen
                activityCloseScreen = ((closeClickListener == null) ? (closeClickListener = new CloseClickListener()) : closeClickListener).withActivity(activity);
            }
        }

        // The three listeners are always set or cleared together: closeImage calls closeScreen,
        // acceptButton calls webLink and declineButton calls ctaClicked on the activity.
        if ((dirtyFlags & 0xcL) != 0) {

            this.closeImage.setOnClickListener(activityCloseScreen);
            this.acceptButton.setOnClickListener(activityWebLink);
            this.declineButton.setOnClickListener(activityCtaClicked);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            // titleText shows the subtitle and is visible only when the subtitle is non-null,
            // while subtitleText and footerText both show the title.
            TextViewBindingAdapter.setText(this.titleText, subTitleSub);
            this.titleText.setVisibility(viewVisibility);
            TextViewBindingAdapter.setText(this.subtitleText, subTitle);
            this.subtitleText.setVisibility(subTitleViewVisibility);
            TextViewBindingAdapter.setText(this.acceptButton, acceptBtnText);
            // acceptButton's visibility follows linkText alone, and declineButton gets only text
            // and a tag here, with no visibility change.
            this.acceptButton.setVisibility(buttonViewVisibility);
            TextViewBindingAdapter.setText(this.footerText, subTitle);
            // Stores the cta on declineButton as its tag. The constructor cleared this tag before
            // invalidateAll(), so the first pass replaces it with the model's cta or null.
            this.declineButton.setTag(cta);
            TextViewBindingAdapter.setText(this.declineButton, buttonText);
        }
        // 0xa means presenter changed (0x2) or invalidateAll() ran. A null presenter is passed straight to
        // setAdapter.
        if ((dirtyFlags & 0xaL) != 0) {

            this.termsList.setAdapter(presenter);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Starts true, since the flags begin at -1, and stays true until a pass clears them;
            // any setter or invalidateAll() makes it true again.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is in every mask executeBindings() tests (0x9, 0xc, 0xa), so this forces every view to be
            // rebound.
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false in every case, because the superclass is given 0 observed local fields.
        return false;
    }

    private PrivacyTermsBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        // Twelve slots are passed in the superclass constructor's own parameter order, and slot 0
        // is kept here as rootLayout instead.
        super(bindingComponent, root, 0
                , (TextView) bindings[4]
                , (TextView) bindings[3]
                , (LinearLayout) bindings[11]
                , (ImageView) bindings[10]
                , (ImageView) bindings[1]
                , (Button) bindings[7]
                , (ProgressBar) bindings[12]
                , (RecyclerView) bindings[5]
                , (Toolbar) bindings[8]
                , (TextView) bindings[2]
                , (View) bindings[9]
                , (Button) bindings[6]
        );
        // Clears the tags of the bound views after mapping. invalidateAll() stays last so that every field is
        // assigned first.
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // rootLayout is assigned here because it is a final field of this class, not of the
        // superclass.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.closeImage.setTag(null);
        this.acceptButton.setTag(null);
        this.termsList.setTag(null);
        this.footerText.setTag(null);
        this.declineButton.setTag(null);
        this.setRootTag(root);
        invalidateAll();
    }

    /**
     * Calls the activity's webLink on click. withActivity stores the activity and returns this, or
     * null for a null activity, so the view is left with no handler rather than one pointing at a
     * null activity.
     */
    public static class WebLinkListener implements View.OnClickListener {
        private PrivacyAndTermsActivity activity;

        public WebLinkListener withActivity(PrivacyAndTermsActivity activity) {
            this.activity = activity;
            return activity == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.activity.webLink(arg0);
        }
    }
    /**
     * Works like WebLinkListener but forwards the click to ctaClicked. One instance is reused
     * across passes and re-pointed by withActivity.
     */
    public static class CtaClickListener implements View.OnClickListener {
        private PrivacyAndTermsActivity activity;

        public CtaClickListener withActivity(PrivacyAndTermsActivity activity) {
            this.activity = activity;
            return activity == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.activity.ctaClicked(arg0);
        }
    }
    /**
     * Works like the other two, forwarding to closeScreen, and is wired to closeImage.
     */
    public static class CloseClickListener implements View.OnClickListener {
        private PrivacyAndTermsActivity activity;

        public CloseClickListener withActivity(PrivacyAndTermsActivity activity) {
            this.activity = activity;
            return activity == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            this.activity.closeScreen(arg0);
        }
    }
}
