/*
 * Binds a plan-purchase screen from three PlanDetailsModel variables, planDetails, planReviews and
 * planBadge, each with a header, an optional HTML text and a CTA title. Each setter sets its own
 * dirty bit (0x20, 0x10, 0x8) and requests a rebind, while invalidateAll sets 0x40, which every
 * group's mask includes. executeBindings reads the three models and adds pass-local bits recording
 * whether each text is empty. It converts only the non-empty texts with Html.fromHtml, writes each
 * changed group's views and then runs the three included child bindings. The children are also
 * invalidated and polled for pending work together with this binding.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.Cta;
import bot.touchkin.model.PlanDetailsModel;

import com.airbnb.lottie.LottieAnimationView;

import app.databinding.text.TextBindingAdapter;

public class PremiumPlansBinding extends app.databinding.PlanDetailsBinding5 {

    private static final ViewDataBinding.IncludedLayouts sIncludes =
            new ViewDataBinding.IncludedLayouts(24);
    private static final SparseIntArray sViewsWithIds;

    static {
        // The three layouts are included inside the view at slot 1, and their child bindings land
        // in slots 12, 13 and 14, in the order of the names.
        sIncludes.setIncludes(1,
                new String[]{"tool_premium_header", "tool_premium_pager", "privacy_terms"},
                new int[]{12, 13, 14},
                new int[]{bot.wysa.research.R.layout.tool_premium_header, bot.wysa.research.R.layout.tool_premium_pager, bot.wysa.research.R.layout.privacy_terms});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(bot.wysa.research.R.id.parent_layout, 15);
        sViewsWithIds.put(bot.wysa.research.R.id.anLottieView, 16);
        sViewsWithIds.put(bot.wysa.research.R.id.first_plan, 17);
        sViewsWithIds.put(bot.wysa.research.R.id.second_plan, 18);
        sViewsWithIds.put(bot.wysa.research.R.id.thirdPlan, 19);
        sViewsWithIds.put(bot.wysa.research.R.id.skip, 20);
        sViewsWithIds.put(bot.wysa.research.R.id.close, 21);
        sViewsWithIds.put(bot.wysa.research.R.id.close_left, 22);
        sViewsWithIds.put(bot.wysa.research.R.id.single_plan_fragment, 23);
    }

    private final android.widget.LinearLayout mboundView1;
    private final TextView mboundView10;
    private final TextView mboundView2;
    private final TextView mboundView3;
    private final TextView mboundView6;
    private final TextView mboundView7;
    private final TextView mboundView9;
    private final FrameLayout rootLayout;

    private long mDirtyFlags = -1L;

    public PremiumPlansBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }

    private PremiumPlansBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observed local fields, which onFieldChange numbers 0, 1 and 2 for
        // the three included bindings.
        super(bindingComponent, root, 3
                , (com.airbnb.lottie.LottieAnimationView) bindings[16]
                , (android.widget.ImageView) bindings[21]
                , (android.widget.ImageView) bindings[22]
                , (TextView) bindings[5]
                , (androidx.cardview.widget.CardView) bindings[17]
                , (TextView) bindings[4]
                , (TextView) bindings[11]
                , (TextView) bindings[8]
                , (app.databinding.PlanDetailsBinding2) bindings[12]
                , (app.databinding.FirstPlanObservable) bindings[13]
                , (FrameLayout) bindings[15]
                , (app.databinding.PrivacyTermsBinding) bindings[14]
                , (androidx.cardview.widget.CardView) bindings[18]
                , (FrameLayout) bindings[23]
                , (TextView) bindings[20]
                , (androidx.cardview.widget.CardView) bindings[19]
        );
        this.planTitle.setTag(null);
        this.planPrice.setTag(null);
        this.planDuration.setTag(null);
        this.planSubtitle.setTag(null);
        // setContainedBinding registers each included binding as a child of this one;
        // executeBindings later runs them in the same pass.
        setContainedBinding(this.planDetailsContent);
        setContainedBinding(this.firstPlanObservable);
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.mboundView1 = (android.widget.LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (TextView) bindings[9];
        this.mboundView9.setTag(null);
        setContainedBinding(this.privacyTerms);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x40 is in every group mask (0x48, 0x50, 0x60), so a full refresh rebinds all three
            // groups. The children are invalidated as well because they keep their own flags.
            mDirtyFlags = 0x40L;
        }
        planDetailsContent.invalidateAll();
        firstPlanObservable.invalidateAll();
        privacyTerms.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in any included binding counts as pending here, because this binding's
        // executeBindings is what runs them.
        if (planDetailsContent.hasPendingBindings()) {
            return true;
        }
        if (firstPlanObservable.hasPendingBindings()) {
            return true;
        }
        if (privacyTerms.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Ids 51, 50 and 49 select the badge, reviews and details models; any other id returns
        // false.
        if (51 == variableId) {
            setPlanBadge((bot.touchkin.model.PlanDetailsModel) variable);
        } else if (50 == variableId) {
            setPlanReviews((bot.touchkin.model.PlanDetailsModel) variable);
        } else if (49 == variableId) {
            setPlanDetails((bot.touchkin.model.PlanDetailsModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlanDetails(bot.touchkin.model.PlanDetailsModel PlanDetails) {
        this.planDetails = PlanDetails;
        synchronized (this) {
            // 0x20 is the details bit, and only the 0x60 mask tests it, so setting planDetails
            // leaves the reviews and badge views alone.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(49);
        super.requestRebind();
    }

    @Override
    public void setPlanReviews(bot.touchkin.model.PlanDetailsModel PlanReviews) {
        this.planReviews = PlanReviews;
        synchronized (this) {
            // 0x10 is tested only by the reviews mask 0x50.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(50);
        super.requestRebind();
    }

    @Override
    public void setPlanBadge(bot.touchkin.model.PlanDetailsModel PlanBadge) {
        this.planBadge = PlanBadge;
        synchronized (this) {
            // 0x8 is tested only by the badge mask 0x48. For example, setPlanBadge alone gives
            // 0x8, and both 0x8 & 0x50 and 0x8 & 0x60 are 0.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(51);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeThirdPlanModel((app.databinding.PlanDetailsBinding2) object, fieldId);
            case 1:
                return onChangeFirstPlanModel((app.databinding.FirstPlanObservable) object, fieldId);
            case 2:
                return onChangePrivacyTermsBinding((app.databinding.PrivacyTermsBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeThirdPlanModel(app.databinding.PlanDetailsBinding2 ThirdPlanModel, int fieldId) {
        // Only field id 0 from the child sets bit 0x1 and reports a change; other ids return
        // false.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeFirstPlanModel(app.databinding.FirstPlanObservable FirstPlanModel, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    private boolean onChangePrivacyTermsBinding(app.databinding.PrivacyTermsBinding PrivacyTermsBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter called during this pass
            // sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        PlanDetailsModel planBadge = this.planBadge;
        PlanDetailsModel planReviews = this.planReviews;
        PlanDetailsModel planDetails = this.planDetails;

        // The badge group runs when its setter bit 0x8 or the refresh bit 0x40 is set; otherwise
        // all its locals are null or false.
        long badgeDirty = dirtyFlags & 0x48L;
        CharSequence badgeText;
        String badgeHeaderText;
        boolean badgeTextEmpty;
        String badgeCtaTitle;
        String badgeRawText;
        if (badgeDirty != 0L) {
            Cta badgeCta;
            if (planBadge != null) {
                badgeRawText = planBadge.getText();
                badgeText = badgeRawText;
                badgeCta = planBadge.getCta();
                badgeHeaderText = planBadge.getHeaderText();
            } else {
                badgeHeaderText = null;
                badgeRawText = null;
                badgeText = null;
                badgeCta = null;
            }
            // The emptiness test chooses between bit 0x80 (non-empty, convert from HTML) and 0x100
            // (empty, keep as is). These bits exist only in the local copy for this pass.
            badgeTextEmpty = TextUtils.isEmpty(badgeText);
            if (badgeDirty != 0L) {
                if (badgeTextEmpty) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            // A null Cta or a null model gives a null title, which is still passed to the view.
            badgeCtaTitle = badgeCta != null ? badgeCta.getTitle() : null;
        } else {
            badgeHeaderText = null;
            badgeCtaTitle = null;
            badgeRawText = null;
            badgeText = null;
            badgeTextEmpty = false;
        }

        // Reviews follow the same steps with mask 0x50 (setter bit 0x10 plus refresh bit 0x40),
        // choosing 0x200 for non-empty text and 0x400 for empty text.
        long reviewsDirty = dirtyFlags & 0x50L;
        CharSequence reviewsText;
        String reviewsHeaderText;
        String reviewsCtaTitle;
        boolean reviewsTextEmpty;
        String reviewsRawText;
        if (reviewsDirty != 0L) {
            Cta reviewsCta;
            if (planReviews != null) {
                reviewsCta = planReviews.getCta();
                reviewsRawText = planReviews.getText();
                reviewsText = reviewsRawText;
                reviewsHeaderText = planReviews.getHeaderText();
            } else {
                reviewsHeaderText = null;
                reviewsCta = null;
                reviewsRawText = null;
                reviewsText = null;
            }
            reviewsCtaTitle = reviewsCta != null ? reviewsCta.getTitle() : null;
            reviewsTextEmpty = TextUtils.isEmpty(reviewsText);
            if (reviewsDirty != 0L) {
                if (reviewsTextEmpty) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
        } else {
            reviewsHeaderText = null;
            reviewsCtaTitle = null;
            reviewsRawText = null;
            reviewsText = null;
            reviewsTextEmpty = false;
        }

        // The details group, with mask 0x60, also handles the disclaimer. An empty planDeclaimer
        // sets 0x4000 and 0x10000, and a non-empty one sets 0x2000 and 0x8000; of these, only
        // 0x8000 is read later, to convert the disclaimer.
        long detailsDirty = dirtyFlags & 0x60L;
        String planDeclaimer;
        CharSequence detailsText;
        String detailsHeaderText;
        boolean declaimerEmpty;
        boolean detailsTextEmpty = false;
        int declaimerVisibility;
        String detailsCtaTitle;
        String detailsRawText;
        if (detailsDirty != 0L) {
            Cta detailsCta;
            if (planDetails != null) {
                planDeclaimer = planDetails.getPlanDeclaimer();
                detailsRawText = planDetails.getText();
                detailsText = detailsRawText;
                detailsCta = planDetails.getCta();
                detailsHeaderText = planDetails.getHeaderText();
            } else {
                detailsHeaderText = null;
                planDeclaimer = null;
                detailsRawText = null;
                detailsText = null;
                detailsCta = null;
            }
            declaimerEmpty = TextUtils.isEmpty(planDeclaimer);
            detailsTextEmpty = TextUtils.isEmpty(detailsText);
            if (detailsDirty != 0L) {
                if (declaimerEmpty) {
                    dirtyFlags = dirtyFlags | 0x4000L | 0x10000L;
                } else {
                    dirtyFlags = dirtyFlags | 0x2000L | 0x8000L;
                }
            }
            if ((dirtyFlags & 0x60L) != 0L) {
                if (detailsTextEmpty) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
            detailsCtaTitle = detailsCta != null ? detailsCta.getTitle() : null;
            // An empty or null disclaimer hides planTitle with GONE and otherwise makes it
            // VISIBLE. The else branch's 0 is never applied, since these views are written only
            // when the details mask is set.
            declaimerVisibility = declaimerEmpty ? View.GONE : View.VISIBLE;
        } else {
            detailsHeaderText = null;
            declaimerVisibility = 0;
            planDeclaimer = null;
            detailsRawText = null;
            detailsText = null;
            declaimerEmpty = false;
            detailsCtaTitle = null;
        }

        // non-empty texts are shown as HTML
        Spanned detailsSpanned = (dirtyFlags & 0x800L) != 0L ? Html.fromHtml(detailsRawText) : null;
        // Each fromHtml call runs only when its non-empty bit was set in this pass, so null or
        // empty input never reaches it.
        Spanned reviewsSpanned = (dirtyFlags & 0x200L) != 0L ? Html.fromHtml(reviewsRawText) : null;
        Spanned badgeSpanned = (dirtyFlags & 0x80L) != 0L ? Html.fromHtml(badgeRawText) : null;
        Spanned declaimerSpanned = (dirtyFlags & 0x8000L) != 0L ? Html.fromHtml(planDeclaimer) : null;

        // The same masks are tested again here. For a group that changed, an empty text keeps its
        // raw value (null or empty), and a non-empty one is replaced by its Spanned form.
        long badgeBindDirty = dirtyFlags & 0x48L;
        if (badgeBindDirty != 0L) {
            if (!badgeTextEmpty) {
                badgeText = badgeSpanned;
            }
        } else {
            badgeText = null;
        }
        long reviewsBindDirty = dirtyFlags & 0x50L;
        if (reviewsBindDirty != 0L) {
            if (!reviewsTextEmpty) {
                reviewsText = reviewsSpanned;
            }
        } else {
            reviewsText = null;
        }
        long detailsBindDirty = dirtyFlags & 0x60L;
        CharSequence declaimerText;
        if (detailsBindDirty != 0L) {
            if (!detailsTextEmpty) {
                detailsText = detailsSpanned;
            }
            // An empty disclaimer becomes the empty string rather than null, so planTitle is given
            // "" for both its text and its content description.
            declaimerText = declaimerEmpty ? "" : declaimerSpanned;
        } else {
            declaimerText = null;
            detailsText = null;
        }

        if (detailsBindDirty != 0L) {
            // setContentDescription needs API level 4, so only that call is guarded; the text
            // itself is set regardless.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.planTitle.setContentDescription(declaimerText);
            }
            // planTitle receives the disclaimer, planPrice the details CTA title, and slots 2 and
            // 3 the details header and text.
            TextBindingAdapter.setText(this.planTitle, declaimerText);
            this.planTitle.setVisibility(declaimerVisibility);
            TextBindingAdapter.setText(this.planPrice, detailsCtaTitle);
            TextBindingAdapter.setText(this.mboundView2, detailsHeaderText);
            TextBindingAdapter.setText(this.mboundView3, detailsText);
        }
        if (reviewsBindDirty != 0L) {
            // Reviews go to planDuration (CTA title), slot 10 (text) and slot 9 (header).
            TextBindingAdapter.setText(this.planDuration, reviewsCtaTitle);
            TextBindingAdapter.setText(this.mboundView10, reviewsText);
            TextBindingAdapter.setText(this.mboundView9, reviewsHeaderText);
        }
        if (badgeBindDirty != 0L) {
            // The badge goes to planSubtitle (CTA title), slot 6 (header) and slot 7 (text).
            TextBindingAdapter.setText(this.planSubtitle, badgeCtaTitle);
            TextBindingAdapter.setText(this.mboundView6, badgeHeaderText);
            TextBindingAdapter.setText(this.mboundView7, badgeText);
        }
        // The included bindings are run at the end of every pass, whichever bits were set.
        executeBindingsOn(planDetailsContent);
        executeBindingsOn(firstPlanObservable);
        executeBindingsOn(privacyTerms);
    }
}
