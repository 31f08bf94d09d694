/*
 * Binds one coach landing card to its views. A setter stores the card index or the view model,
 * marks a dirty bit and schedules a rebind; executeBindings later reads the card at that index and
 * pushes text, images and visibilities onto the views. mDirtyFlags is the state shared between the
 * setters and the binding pass, and every read or write of it holds the object lock. Bits 0x1
 * (index), 0x4 (view model) and 0x8 (invalidateAll) form the mask 0xd that gates every view
 * update. Higher bits are set during the pass to choose which strings get parsed as HTML.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.wysa.research.R;

import java.util.List;

public class CoachCardBinding2 extends CoachCardBaseBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Views that have ids but no binding expressions get fixed slots 10 and 11 in the array
        // that mapBindings fills, and the private constructor hands those slots to the base class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.linearLayout2, 10);
        sViewsWithIds.put(R.id.button_cloud, 11);
    }
    // views
    @NonNull
    private final LinearLayout container;
    @NonNull
    private final LinearLayout subtitleContainer;
    @NonNull
    private final TextView titleView2;
    @NonNull
    private final TextView validityView;
    @NonNull
    private final ImageView bannerView;
    /**
     * Starts with every bit set, so hasPendingBindings is true before the first pass; the
     * constructor's invalidateAll then replaces the value with 0x8.
     */
    private long mDirtyFlags = -1L;

    public CoachCardBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Collects the layout's views into a 12-slot array and hands it to the private
        // constructor, which picks out each view by slot.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An id this binding does not handle returns false so the caller can tell the value was
        // ignored; a value of the wrong type fails the cast with ClassCastException.
        boolean variableSet = true;
        if (56 == variableId) {
            setCardIndex((Integer) variable);
        }
        else if (26 == variableId) {
            setSelectedFlag((Boolean) variable);
        }
        else if (79 == variableId) {
            setCardsProvider((CoachLandingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setSelectedFlag(@Nullable Boolean SelectedFlag) {
        this.mShowSubtitle = SelectedFlag;
    }
    public void setCardIndex(@Nullable Integer CardIndex) {
        this.mPosition = CardIndex;
        // Taking the lock keeps this update from interleaving with executeBindings, which reads
        // and clears the same field under the same lock.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners with the same id that setVariable matched, then only schedules a
        // rebind; views change on the next pass, not here.
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    public void setCardsProvider(@Nullable CoachLandingViewModel CardsProvider) {
        this.mCoachViewModel = CardsProvider;
        // Bit 0x4 is inside the 0xd mask, so a new view model alone is enough to recompute every
        // view.
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes the pending bits and zeroes them in one locked step, so a setter that runs during
        // this pass leaves its bit for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Works from local copies so the whole pass sees one index and one view model even if a
        // setter replaces them meanwhile.
        java.lang.Integer cardIndex = mPosition;
        CoachLandingViewModel coachViewModel = mCoachViewModel;
        java.lang.String titleMain = null;
        java.lang.String subtitle = null;
        java.lang.String subtitleHtml = null;
        java.lang.CharSequence subtitleSequence = null;
        java.lang.String validity = null;
        java.lang.String bannerImage = null;
        java.lang.String imageUrl = null;
        List colorsList = null;
        boolean validityEmpty = false;
        boolean subtitleEmpty = false;
        boolean subtitleSequenceEmpty = false;
        boolean subtitleNotEmpty = false;
        boolean anySubtitleShown = false;
        int cardValidityVisibility = 0;
        int cardContentVisibility = 0;
        int cardTextVisibility = 0;
        int cardBottomVisibility = 0;
        int subtitleSequenceVisibility = 0;
        int subtitleContainerVisibility = 0;
        int backgroundVisibility = 0;
        java.lang.CharSequence validityText = null;
        java.lang.CharSequence subtitleText = null;
        Spanned subtitleStringHtmlFromHtmlSubtitle = null;
        Spanned validityStringHtmlFromHtmlValidity = null;
        Spanned subtitleHtmlFromHtml = null;

        // Runs when the index, the view model or a full invalidation changed. A null index unboxes
        // to 0, and a null view model leaves card null, so every string stays null, every
        // emptiness test below is true, and the views end up hidden or invisible with null text.
        if ((dirtyFlags & 0xdL) != 0) {
            int positionInt = ViewDataBinding.safeUnbox(cardIndex);
            CardsItem card = null;
            CardsItem.Background textBackground = null;
            CardsItem.GradientColor textGradient = null;

            if (coachViewModel != null) {
                // read coachViewModel.getCard(positionInt)
                card = coachViewModel.getCard(positionInt);
            }

            if (card != null) {
                validity = card.getValidity();
                textBackground = card.getBackground();
                titleMain = card.getTitle();
                subtitle = card.getSubtitle();
                bannerImage = card.getBannerImage();
                subtitleHtml = card.getSubtitleHtml();
                // subtitleSequence starts as the raw HTML string and is swapped for its parsed
                // form further down only when it is non-empty.
                subtitleSequence = subtitleHtml;
            }

            // TextUtils.isEmpty treats null and "" alike, so a missing field and an empty one take
            // the same branch everywhere below.
            validityEmpty = TextUtils.isEmpty(validity);
            boolean titleMainEmpty = TextUtils.isEmpty(titleMain);
            subtitleEmpty = TextUtils.isEmpty(subtitle);
            boolean bannerImageEmpty = TextUtils.isEmpty(bannerImage);
            subtitleSequenceEmpty = TextUtils.isEmpty(subtitleSequence);
            if((dirtyFlags & 0xdL) != 0) {
                // Of the bits set from here on, only 0x100, 0x400, 0x1000 and 0x4000000 are tested
                // again. Each one decides whether an HTML parse or a fallback check is needed.
                if(validityEmpty) {
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x100L;
                        dirtyFlags |= 0x4000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(titleMainEmpty) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(subtitleEmpty) {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80000L;
                        dirtyFlags |= 0x8000000L;
                }
                else {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40000L;
                        dirtyFlags |= 0x4000000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(bannerImageEmpty) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }
            if((dirtyFlags & 0xdL) != 0) {
                if(subtitleSequenceEmpty) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x400000L;
                }
            }

            // The card background supplies both the gradient for contentLayout and the image URL
            // for iconView; a card without a background leaves both null.
            if (textBackground != null) {
                // read card.getBackground().getGradient()
                textGradient = textBackground.getGradient();
                // read card.getBackground().getImageUrl()
                imageUrl = textBackground.getImageUrl();
            }

            // A missing validity, title or banner collapses its view with GONE, while the two
            // subtitle views use INVISIBLE and keep their space in the layout.
            cardValidityVisibility = validityEmpty ? View.GONE : View.VISIBLE;
            cardContentVisibility = titleMainEmpty ? View.GONE : View.VISIBLE;
            cardTextVisibility = subtitleEmpty ? View.INVISIBLE : View.VISIBLE;
            subtitleNotEmpty = !subtitleEmpty;
            cardBottomVisibility = bannerImageEmpty ? View.GONE : View.VISIBLE;
            subtitleSequenceVisibility = subtitleSequenceEmpty ? View.INVISIBLE : View.VISIBLE;
            // Bit 0x2000 means the plain subtitle is non-empty. Bit 0x1000 means it is empty, so
            // the HTML subtitle must be checked to decide whether the background shows.
            if((dirtyFlags & 0xdL) != 0) {
                if(subtitleNotEmpty) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }

            // read (textGradient) != null ? (textGradient.getColors()) : (null)
            colorsList = textGradient != null ? textGradient.getColors() : null;
        }

        if ((dirtyFlags & 0xdL) != 0) {
            // subtitle and subtitle html are both empty
            boolean subtitleSequenceSubtitleTextEmpty = subtitleEmpty ? subtitleSequenceEmpty : false;
            if((dirtyFlags & 0xdL) != 0) {
                if(subtitleSequenceSubtitleTextEmpty) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
            // The container is GONE only when both subtitle forms are empty. For example, subtitle
            // "" with subtitleHtml "<b>Hi</b>" makes the test false and keeps the container
            // VISIBLE.
            subtitleContainerVisibility = subtitleSequenceSubtitleTextEmpty ? View.GONE : View.VISIBLE;
        }

        // The plain subtitle is parsed as HTML only when it is non-empty; a null or empty subtitle
        // skips the parse and is shown as is.
        if ((dirtyFlags & 0x4000000L) != 0) {

            // read Html.fromHtml(card.getSubtitle())
            subtitleStringHtmlFromHtmlSubtitle = Html.fromHtml(subtitle);
        }

        // With an empty plain subtitle, whether the background shows depends on the HTML subtitle
        // alone.
        if ((dirtyFlags & 0x1000L) != 0) {
            anySubtitleShown = !subtitleSequenceEmpty;
        }

        // Validity follows the same rule: it is parsed only when non-empty.
        if ((dirtyFlags & 0x100L) != 0) {

            // read Html.fromHtml(card.getValidity())
            validityStringHtmlFromHtmlValidity = Html.fromHtml(validity);
        }

        // The HTML subtitle is likewise parsed only when non-empty, which is the only case in
        // which subtitleSequence takes the parsed value below.
        if ((dirtyFlags & 0x400L) != 0) {

            // read Html.fromHtml(card.getSubtitleHtml())
            subtitleHtmlFromHtml = Html.fromHtml(subtitleHtml);
        }

        // Each text takes the raw value when empty and the parsed Spanned otherwise, so a validity
        // of "" is set as "" and never parsed.
        if ((dirtyFlags & 0xdL) != 0) {
            validityText = validityEmpty ? validity : validityStringHtmlFromHtmlValidity;
            if (!subtitleSequenceEmpty) {
                subtitleSequence = subtitleHtmlFromHtml;
            }
            // Together with the 0x1000 branch, this makes anySubtitleShown true when either
            // subtitle form is non-empty. The background image therefore follows the same rule as
            // the subtitle container.
            if (subtitleNotEmpty) {
                anySubtitleShown = true;
            }
            subtitleText = subtitleEmpty ? subtitle : subtitleStringHtmlFromHtmlSubtitle;
            if((dirtyFlags & 0xdL) != 0) {
                if(anySubtitleShown) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }
            backgroundVisibility = anySubtitleShown ? View.VISIBLE : View.GONE;
        }

        // The plain subtitle goes to titleView and the HTML subtitle to subtitleView, while the
        // card title goes to titleView2.
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setGradientColors(this.contentLayout, colorsList);
            ImageBindingAdapter.setImageUrl(this.iconView, imageUrl);
            this.subtitleContainer.setVisibility(subtitleContainerVisibility);
            TextViewBindingAdapter.setText(this.titleView2, titleMain);
            this.titleView2.setVisibility(cardContentVisibility);
            TextViewBindingAdapter.setText(this.validityView, validityText);
            this.validityView.setVisibility(cardValidityVisibility);
            this.bannerView.setVisibility(cardBottomVisibility);
            ImageBindingAdapter.setImageUrl(this.bannerView, bannerImage);
            TextViewBindingAdapter.setText(this.titleView, subtitleText);
            this.titleView.setVisibility(cardTextVisibility);
            TextViewBindingAdapter.setText(this.subtitleView, subtitleSequence);
            this.subtitleView.setVisibility(subtitleSequenceVisibility);
            this.backgroundImage.setVisibility(backgroundVisibility);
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
        // Assigns rather than ORs the flags; 0x8 alone lies inside the 0xd mask, so the next pass
        // recomputes every view.
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CoachCardBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Hands the views kept by the base class over by slot; slots 11 and 10 are the views
        // mapped through sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            );
        // Each bound view has its tag cleared once it has been picked out of the array.
        this.contentLayout.setTag(null);
        this.iconView.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.subtitleContainer = (android.widget.LinearLayout) bindings[3];
        this.subtitleContainer.setTag(null);
        this.titleView2 = (android.widget.TextView) bindings[7];
        this.titleView2.setTag(null);
        this.validityView = (android.widget.TextView) bindings[8];
        this.validityView.setTag(null);
        this.bannerView = (android.widget.ImageView) bindings[9];
        this.bannerView.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.backgroundImage.setTag(null);
        // Ties the root view to this binding, then invalidateAll schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

}
