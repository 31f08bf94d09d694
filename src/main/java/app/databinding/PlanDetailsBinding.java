/*
 * Binds a PlanDetailsModel, used for its promo card, and a BootCampModel.CoachPack to the plan
 * screen's views. Setters mark bit 0x1 (plan details) or 0x2 (coach pack) and request a rebind,
 * while invalidateAll marks 0x4. executeBindings reads and clears the bits, reads the promo-card
 * texts under mask 0x5 and the coach-pack texts, CTA and discount tag under mask 0x6, and records
 * in a higher bit whether each text is empty. It then converts only the non-empty texts from HTML
 * before writing the views.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Cta;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.ScratchCardModel;

public class PlanDetailsBinding extends BootCampPlanBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps ids of views with no binding expression to slots 9 to 16, so mapBindings places them in
     * the 17-slot array handed to the superclass.
     */
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(bot.wysa.research.R.id.lottie_file, 9);
        viewsWithIds.put(bot.wysa.research.R.id.close_action, 10);
        viewsWithIds.put(bot.wysa.research.R.id.close_button_single_plan, 11);
        viewsWithIds.put(bot.wysa.research.R.id.cp_subtitle, 12);
        viewsWithIds.put(bot.wysa.research.R.id.plans_layout, 13);
        viewsWithIds.put(bot.wysa.research.R.id.card_view, 14);
        viewsWithIds.put(bot.wysa.research.R.id.main_container, 15);
        viewsWithIds.put(bot.wysa.research.R.id.countDown, 16);
    }

    /**
     * The header, title and subtitle views (slots 2, 3 and 4) are kept here because the superclass
     * constructor takes no parameters for them.
     */
    private final android.widget.TextView headerView;
    private final android.widget.TextView titleView;
    private final android.widget.TextView subtitleView;

    public PlanDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 17, includes, viewsWithIds));
    }

    private PlanDetailsBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (bot.touchkin.utils.layoututils.scratch.ScratchCardLayout) bindings[14]
                , (android.widget.ImageView) bindings[10]
                , (android.widget.ImageView) bindings[11]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[12]
                , (com.airbnb.lottie.LottieAnimationView) bindings[9]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.TextView) bindings[5]
                , (android.widget.FrameLayout) bindings[13]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[6]
                , (android.widget.TextView) bindings[7]
                , (android.widget.RelativeLayout) bindings[0]
                , (android.widget.TextView) bindings[1]
        );
        this.headerView = (android.widget.TextView) bindings[2];
        this.headerView.setTag(null);
        this.titleView = (android.widget.TextView) bindings[3];
        this.titleView.setTag(null);
        this.subtitleView = (android.widget.TextView) bindings[4];
        this.subtitleView.setTag(null);
        // Clearing the tags that mapBindings used to find each bound view leaves the tag free;
        // setRootTag then links this binding to the root.
        this.ctaView.setTag(null);
        this.discountTagView.setTag(null);
        this.promoSubtitleView.setTag(null);
        this.promoDescriptionView.setTag(null);
        this.planLayout.setTag(null);
        this.promoTitleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Id 18 sets the plan details and id 52 the coach pack; other ids return false and change
     * nothing.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (18 == variableId) {
            setPlanDetails((PlanDetailsModel) variable);
        } else if (52 == variableId) {
            setCoachPack((BootCampModel.CoachPack) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPlanDetails(PlanDetailsModel PlanDetails) {
        this.planDetails = PlanDetails;
        synchronized (this) {
            // Bit 0x1 reruns only the promo-card block (mask 0x5).
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public void setCoachPack(BootCampModel.CoachPack CoachPack) {
        this.coachPack = CoachPack;
        synchronized (this) {
            // Bit 0x2 reruns only the coach-pack block (mask 0x6).
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // Flags are copied and cleared under the setters' lock, so changes made during this pass
        // are applied in the next one.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        PlanDetailsModel planDetails = this.planDetails;
        BootCampModel.CoachPack coachPack = this.coachPack;

        String promoCardDescription;
        CharSequence promoCardSubTitleText;
        String promoCardTitle;
        boolean promoCardSubTitleEmpty;
        String promoCardSubTitle;
        // The promo card is reached through planDetails; if either is null, all promo texts are
        // null and the subtitle counts as empty.
        if ((dirtyFlags & 0x5L) != 0) {
            ScratchCardModel promoCard;
            if (planDetails != null) {
                promoCard = planDetails.getPromoCard();
            } else {
                promoCard = null;
            }
            if (promoCard != null) {
                promoCardDescription = promoCard.getDescription();
                promoCardSubTitle = promoCard.getSubTitle();
                promoCardSubTitleText = promoCardSubTitle;
                promoCardTitle = promoCard.getTitle();
            } else {
                promoCardTitle = null;
                promoCardDescription = null;
                promoCardSubTitle = null;
                promoCardSubTitleText = null;
            }
            promoCardSubTitleEmpty = TextUtils.isEmpty(promoCardSubTitleText);
            // the upper dirty bits record which side of each condition applies
            if ((dirtyFlags & 0x5L) != 0) {
                // 0x40 marks an empty promo subtitle and 0x20 a non-empty one; only 0x20 triggers
                // the HTML conversion below.
                if (promoCardSubTitleEmpty) {
                    dirtyFlags |= 0x40L;
                } else {
                    dirtyFlags |= 0x20L;
                }
            }
        } else {
            promoCardTitle = null;
            promoCardDescription = null;
            promoCardSubTitle = null;
            promoCardSubTitleText = null;
            promoCardSubTitleEmpty = false;
        }

        CharSequence coachPackHeaderTextValue;
        CharSequence coachPackTitleValue;
        CharSequence coachPackSubtitleValue;
        boolean headerTextEmpty;
        boolean titleEmpty;
        boolean subtitleEmpty;
        String tagsText;
        boolean ctaTitleEmpty;
        int tagsVisibility;
        String ctaTitle;
        String coachPackHeaderText;
        String coachPackTitle;
        String coachPackSubtitle;
        // Header, title and subtitle each keep the raw string, which feeds Html.fromHtml, and a
        // CharSequence copy, which the view gets if the text stays plain.
        if ((dirtyFlags & 0x6L) != 0) {
            Cta coachPackCta;
            Product.DiscountTags coachPackTags;
            if (coachPack != null) {
                coachPackHeaderText = coachPack.getHeaderText();
                coachPackHeaderTextValue = coachPackHeaderText;
                coachPackCta = coachPack.getCta();
                coachPackTitle = coachPack.getTitle();
                coachPackTitleValue = coachPackTitle;
                coachPackSubtitle = coachPack.getSubtitle();
                coachPackSubtitleValue = coachPackSubtitle;
                coachPackTags = coachPack.getTags();
            } else {
                coachPackTags = null;
                coachPackHeaderText = null;
                coachPackHeaderTextValue = null;
                coachPackCta = null;
                coachPackTitle = null;
                coachPackTitleValue = null;
                coachPackSubtitle = null;
                coachPackSubtitleValue = null;
            }
            headerTextEmpty = TextUtils.isEmpty(coachPackHeaderTextValue);
            titleEmpty = TextUtils.isEmpty(coachPackTitleValue);
            subtitleEmpty = TextUtils.isEmpty(coachPackSubtitleValue);
            // Bits recorded in this block: header empty 0x400 or not 0x200, title 0x100 or 0x80,
            // subtitle 0x10 or 0x8, CTA title 0x4000 or 0x2000, tags text present 0x1000 or absent
            // 0x800.
            if ((dirtyFlags & 0x6L) != 0) {
                if (headerTextEmpty) {
                    dirtyFlags |= 0x400L;
                } else {
                    dirtyFlags |= 0x200L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (titleEmpty) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                if (subtitleEmpty) {
                    dirtyFlags |= 0x10L;
                } else {
                    dirtyFlags |= 0x8L;
                }
            }
            if (coachPackCta != null) {
                ctaTitle = coachPackCta.getTitle();
            } else {
                ctaTitle = null;
            }
            if (coachPackTags != null) {
                tagsText = coachPackTags.getText();
            } else {
                tagsText = null;
            }
            ctaTitleEmpty = TextUtils.isEmpty(ctaTitle);
            boolean hasTagsText = tagsText != null;
            if ((dirtyFlags & 0x6L) != 0) {
                if (ctaTitleEmpty) {
                    dirtyFlags |= 0x4000L;
                } else {
                    dirtyFlags |= 0x2000L;
                }
            }
            if ((dirtyFlags & 0x6L) != 0) {
                dirtyFlags |= hasTagsText ? 0x1000L : 0x800L;
            }
            // INVISIBLE keeps the discount tag's space in the layout when the pack has no tags
            // text; any non-null text, even an empty one, makes it VISIBLE.
            tagsVisibility = hasTagsText ? View.VISIBLE : View.INVISIBLE;
        } else {
            tagsText = null;
            tagsVisibility = 0;
            ctaTitleEmpty = false;
            ctaTitle = null;
            coachPackHeaderText = null;
            coachPackHeaderTextValue = null;
            coachPackTitle = null;
            coachPackTitleValue = null;
            coachPackSubtitle = null;
            coachPackSubtitleValue = null;
            headerTextEmpty = false;
            titleEmpty = false;
            subtitleEmpty = false;
        }

        // Html.fromHtml runs only for texts whose non-empty bit was set above, so it never
        // receives a null or empty string. Example: a title "<b>Pro</b>" becomes a Spanned showing
        // a bold Pro.
        Spanned coachPackSubtitleHtml = (dirtyFlags & 0x8L) != 0 ? Html.fromHtml(coachPackSubtitle) : null;
        Spanned coachPackTitleHtml = (dirtyFlags & 0x80L) != 0 ? Html.fromHtml(coachPackTitle) : null;
        Spanned promoCardSubTitleHtml = (dirtyFlags & 0x20L) != 0 ? Html.fromHtml(promoCardSubTitle) : null;
        CharSequence ctaText = (dirtyFlags & 0x2000L) != 0 ? Html.fromHtml(ctaTitle) : null;
        Spanned coachPackHeaderTextHtml = (dirtyFlags & 0x200L) != 0 ? Html.fromHtml(coachPackHeaderText) : null;

        // non-empty texts are shown as HTML, empty ones as they are
        if ((dirtyFlags & 0x6L) != 0) {
            if (!subtitleEmpty) {
                coachPackSubtitleValue = coachPackSubtitleHtml;
            }
            if (!titleEmpty) {
                coachPackTitleValue = coachPackTitleHtml;
            }
            if (!headerTextEmpty) {
                coachPackHeaderTextValue = coachPackHeaderTextHtml;
            }
            // For the CTA the default is already the HTML result, so only an empty title is
            // swapped back to the raw string.
            if (ctaTitleEmpty) {
                ctaText = ctaTitle;
            }
        } else {
            // Outside a coach-pack pass these values are never used, since the coach-pack views
            // are written only under mask 0x6.
            ctaText = null;
            coachPackHeaderTextValue = null;
            coachPackTitleValue = null;
            coachPackSubtitleValue = null;
        }
        if ((dirtyFlags & 0x5L) != 0) {
            if (!promoCardSubTitleEmpty) {
                promoCardSubTitleText = promoCardSubTitleHtml;
            }
        } else {
            promoCardSubTitleText = null;
        }

        // Views are written per mask, so a change to the plan details alone leaves the coach-pack
        // views untouched, and the reverse also holds.
        if ((dirtyFlags & 0x6L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.headerView, coachPackHeaderTextValue);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, coachPackTitleValue);
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, coachPackSubtitleValue);
            app.databinding.text.TextBindingAdapter.setText(this.ctaView, ctaText);
            app.databinding.text.TextBindingAdapter.setText(this.discountTagView, tagsText);
            this.discountTagView.setVisibility(tagsVisibility);
            // The content description gets the raw CTA title rather than the converted text;
            // View.setContentDescription exists from API 4.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.ctaView.setContentDescription(ctaTitle);
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.promoSubtitleView, promoCardSubTitleText);
            app.databinding.text.TextBindingAdapter.setText(this.promoDescriptionView, promoCardDescription);
            app.databinding.text.TextBindingAdapter.setText(this.promoTitleView, promoCardTitle);
        }
    }

    /**
     * Any set bit means a bind is still due.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * 0x4 lies in both masks 0x5 and 0x6, so the next bind rewrites every bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so field changes never request a rebind here.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
