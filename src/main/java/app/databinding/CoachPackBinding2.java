/*
 * Binds a BootCampModel.CoachPack to a pack card. setCoachPack stores the pack, sets dirty bit 0x1
 * and requests a rebind. executeBindings then reads the title, image, header, CTA, subtitle and
 * tags, parses the text fields as HTML and writes them to the views. invalidateAll sets bit 0x2,
 * and either bit inside mask 0x3 triggers a full recompute. The flags are read and written under
 * the object lock and cleared at the start of each pass.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.billing.Product;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.Cta;
import bot.wysa.research.R;

public class CoachPackBinding2 extends CoachPackBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views without expressions get fixed slots 7 and 8 of the 9-slot array that mapBindings
        // fills.
        sViewsWithIds.put(R.id.plans_layout, 7);
        sViewsWithIds.put(R.id.countDown, 8);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;
    @NonNull
    private final ImageView imageView;
    @NonNull
    private final TextView headerView;
    @NonNull
    private final TextView titleView3;
    @NonNull
    private final TextView subtitleView;
    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x2, so a pass is
     * pending from creation.
     */
    private long mDirtyFlags = -1L;

    public CoachPackBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only id 52 is accepted; any other id returns false and leaves the binding untouched.
        boolean variableSet = true;
        if (52 == variableId) {
            setCoachPack((BootCampModel.CoachPack) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setCoachPack(@Nullable BootCampModel.CoachPack CoachPack) {
        this.coachPack = CoachPack;
        // Marks the pack dirty under the lock shared with executeBindings, notifies listeners with
        // id 52 and schedules the pass.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and clears them atomically, so a setCoachPack call during the
        // pass is kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        bot.touchkin.model.BootCampModel.CoachPack coachPack = this.coachPack;
        int coachPackImageEmptyViewGONEViewVISIBLE = 0;
        int coachPackTagsVisibility = 0;
        java.lang.String coachPackImage = null;
        java.lang.String coachPackCtaTitle = null;
        java.lang.String coachPackTagsText = null;
        Spanned coachPackTitleFromHtmlCoachPackTitle1 = null;
        Spanned coachPackHeaderTextFromHtmlCoachPackHeaderText = null;
        Spanned coachPackSubtitleFromHtmlCoachPackSubtitle1 = null;
        Spanned coachPackCtaTitleFromHtmlCoachPackCtaTitle1 = null;

        // Title, header, subtitle and CTA title are parsed as HTML whatever their value, while the
        // tag text is set raw. A null pack leaves every field null, which hides the image and
        // makes the footer invisible.
        if ((dirtyFlags & 0x3L) != 0) {
                java.lang.String coachPackTitle = null;
                java.lang.String coachPackHeaderText = null;
                Cta coachPackCta = null;
                java.lang.String coachPackSubtitle = null;
                Product.DiscountTags coachPackTags = null;

                if (coachPack != null) {
                    // read coachPack.title
                    coachPackTitle = coachPack.getTitle();
                    // read coachPack.image
                    coachPackImage = coachPack.getImage();
                    // read coachPack.headerText
                    coachPackHeaderText = coachPack.getHeaderText();
                    // read coachPack.cta
                    coachPackCta = coachPack.getCta();
                    // read coachPack.subtitle
                    coachPackSubtitle = coachPack.getSubtitle();
                    // read coachPack.tags
                    coachPackTags = coachPack.getTags();
                }

                // read Html.fromHtml(coachPack.title)
                coachPackTitleFromHtmlCoachPackTitle1 = Html.fromHtml(coachPackTitle);
                // read TextUtils.isEmpty(coachPack.image)
                boolean coachPackImageEmpty = TextUtils.isEmpty(coachPackImage);
                // read Html.fromHtml(coachPack.headerText)
                coachPackHeaderTextFromHtmlCoachPackHeaderText = Html.fromHtml(coachPackHeaderText);
                // read Html.fromHtml(coachPack.subtitle)
                coachPackSubtitleFromHtmlCoachPackSubtitle1 = Html.fromHtml(coachPackSubtitle);
                if ((dirtyFlags & 0x3L) != 0) {
                    if (coachPackImageEmpty) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                // The CTA title and tag text stay null when the cta or tags object is missing.
                if (coachPackCta != null) {
                    // read coachPack.cta.title
                    coachPackCtaTitle = coachPackCta.getTitle();
                }
                if (coachPackTags != null) {
                    // read coachPack.tags.text
                    coachPackTagsText = coachPackTags.getText();
                }

                // read coachPackImageEmpty ? View.GONE : View.VISIBLE
                coachPackImageEmptyViewGONEViewVISIBLE = coachPackImageEmpty ? View.GONE : View.VISIBLE;
                // read Html.fromHtml(coachPack.cta.title)
                coachPackCtaTitleFromHtmlCoachPackCtaTitle1 = Html.fromHtml(coachPackCtaTitle);
                // The footer test checks only for null. Tag text "" still counts as present and
                // leaves the footer VISIBLE, while a missing tags object gives null and INVISIBLE.
                boolean coachPackTagsTextNotNull = coachPackTagsText != null;
                if ((dirtyFlags & 0x3L) != 0) {
                    if (coachPackTagsTextNotNull) {
                            dirtyFlags |= 0x8L;
                    }
                    else {
                            dirtyFlags |= 0x4L;
                    }
                }
                // read coachPack.tags.text != null ? View.VISIBLE : View.INVISIBLE
                coachPackTagsVisibility = coachPackTagsTextNotNull ? View.VISIBLE : View.INVISIBLE;
        }

        // The CTA title is shown as parsed HTML, but the content description receives the unparsed
        // string.
        if ((dirtyFlags & 0x3L) != 0) {
            this.imageView.setVisibility(coachPackImageEmptyViewGONEViewVISIBLE);
            ImageBindingAdapter.setImageUrl(this.imageView, coachPackImage);
            TextViewBindingAdapter.setText(this.headerView, coachPackHeaderTextFromHtmlCoachPackHeaderText);
            TextViewBindingAdapter.setText(this.titleView3, coachPackTitleFromHtmlCoachPackTitle1);
            TextViewBindingAdapter.setText(this.subtitleView, coachPackSubtitleFromHtmlCoachPackSubtitle1);
            TextViewBindingAdapter.setText(this.bodyView, coachPackCtaTitleFromHtmlCoachPackCtaTitle1);
            TextViewBindingAdapter.setText(this.footerView, coachPackTagsText);
            this.footerView.setVisibility(coachPackTagsVisibility);
            // The content description is set only when the build SDK level is at least 4.
            if(ViewDataBinding.getBuildSdkInt() >= 4) {
                this.bodyView.setContentDescription(coachPackCtaTitle);
            }
        }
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
    public void invalidateAll() {
        // Assigns 0x2, which lies inside mask 0x3, so the next pass recomputes every view.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CoachPackBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes the base class its views by slot; slots 8 and 7 are the countDown and
        // plans_layout views mapped by id.
        super(bindingComponent, root, 0
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (FrameLayout) bindings[7]
            , (TextView) bindings[6]
            );
        // Slot 0 is the root LinearLayout; it and each bound view have their tags cleared after
        // mapping.
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.imageView = (ImageView) bindings[1];
        this.imageView.setTag(null);
        this.headerView = (TextView) bindings[2];
        this.headerView.setTag(null);
        this.titleView3 = (TextView) bindings[3];
        this.titleView3.setTag(null);
        this.subtitleView = (TextView) bindings[4];
        this.subtitleView.setTag(null);
        this.bodyView.setTag(null);
        this.footerView.setTag(null);
        // Ties the root to this binding, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

}
