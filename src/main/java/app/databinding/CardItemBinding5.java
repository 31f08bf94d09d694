/*
 * Fills a coach card from a CoachLandingViewModel. setPosition, setShowTag and setCardsProvider
 * each store a value, set one dirty bit and request a rebind, and executeBindings later reads the
 * card at that position and pushes its colours, icon, texts and visibilities into the views. The
 * dirty bits are 0x1 for position, 0x2 for showTag, 0x4 for the provider and 0x8 for a full
 * invalidate. Card-derived views are refreshed when any of 0x1, 0x4 or 0x8 is set, while the tags
 * container's visibility depends only on 0x2 or 0x8, so toggling showTag never re-reads the card.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinding5 extends CardItemBaseBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the card view is located by id. The other bound views fill slots 1 to 6 from their
        // layout tags, and slot 0 is the root.
        sViewsWithIds.put(R.id.card_view, 7);
    }
    // views
    private final FrameLayout mRootLayout;
    /**
     * Assigned from slots 2 and 5 of the mapped array and written only by executeBindings.
     */
    private final ImageView mIconView;
    private final TextView mBadgeView;

    public CardItemBinding5(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private CardItemBinding5(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[7]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[6]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            );
        // Each bound view's marker tag is cleared once it has been mapped, so these views end up
        // with a null tag.
        this.cardView.setTag(null);
        this.mRootLayout = (FrameLayout) bindings[0];
        this.mRootLayout.setTag(null);
        this.mIconView = (ImageView) bindings[2];
        this.mIconView.setTag(null);
        this.mBadgeView = (TextView) bindings[5];
        this.mBadgeView.setTag(null);
        this.tagsContainer.setTag(null);
        this.captionView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        // Sets dirty bit 0x8 so the first executeBindings pass fills every view, even if no setter
        // has been called yet.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if(this.mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites rather than ORs, so any bits set earlier are replaced by the single
            // full-refresh bit 0x8, which both the 0xd and the 0xa checks in executeBindings
            // include.
            this.mDirtyFlags = 0x8L;
        }
        requestRebind();
    }


    /**
     * Dispatches by variable id to the matching setter. A value of the wrong type fails the cast
     * with ClassCastException, and an id this binding does not know returns false so the caller
     * can tell it was not applied.
     */
    @Override
    public boolean setVariable(int variableId , Object variable) {
        boolean variableSet = true;
        if (56 == variableId) {
            setPosition((Integer) variable);
        }
        else if (27 == variableId) {
            setShowTag((Boolean) variable);
        }
        else if (79 == variableId) {
            setCardsProvider((bot.touchkin.ui.coach.CoachLandingViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * Setting showTag marks only bit 0x2, so the next pass updates the tags container's visibility
     * without re-reading the card.
     */
    public void setShowTag(Boolean ShowTag) {
        this.mShowTag = ShowTag;
        synchronized(this) {
            this.mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    /**
     * A new position marks bit 0x1, which falls inside the 0xd mask and so causes the card to be
     * fetched again.
     */
    public void setPosition(Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            this.mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    public void setCardsProvider(bot.touchkin.ui.coach.CoachLandingViewModel CardsProvider) {
        this.mCardsProvider = CardsProvider;
        synchronized(this) {
            this.mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object _boundObj, int fieldId) {
        return false;
    }


    @Override
    protected void executeBindings() {
        // The flags are copied and cleared under the lock, so setters running during this pass
        // mark new bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // Fields are read once into locals so the whole pass works from one snapshot.
        java.lang.Integer position = this.mPosition;
        java.lang.Boolean showTag = this.mShowTag;
        CoachLandingViewModel cardsProvider = this.mCardsProvider;
        java.lang.String cardsProviderSubtitleTextColor = null;
        java.lang.String cardsProviderTags0 = null;
        java.lang.String cardsProviderSubtitle = null;
        ArrayList<String> cardsProviderTags = null;
        List<String> cardsProviderBackgroundGradientColors = null;
        java.lang.String cardsProviderIconUrlIcon = null;
        java.lang.String cardsProviderTag = null;
        java.lang.String cardsProviderTitle = null;
        java.lang.String cardsProviderTitleTextColor = null;
        CardsItem cardsProviderCardPosition = null;
        CardsItem.IconUrl cardsProviderIconUrl = null;
        CardsItem.Background cardsProviderBackground = null;
        CardsItem.GradientColor cardsProviderBackgroundGradient = null;
        boolean cardsProviderHasSubtitle = false;
        int cardsProviderHasSubtitleViewVISIBLEViewGONE = 0;
        int showTagViewINVISIBLEViewVISIBLE = 0;

        // Example: after only setPosition(2), dirtyFlags is 0x1. Since 0x1 & 0xd is non-zero,
        // getCard(2) is read here, while 0x1 & 0xa is zero and the tags container is left alone.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null position unboxes to 0, so the first card is fetched rather than throwing.
            int cardPosition = ViewDataBinding.safeUnbox(position);
            if (cardsProvider != null) {
                // read cardsProvider.getCard(CardPosition)
                cardsProviderCardPosition = cardsProvider.getCard(cardPosition);
            }


            // With no provider or no card, every card-derived local stays null or false, so the
            // views below receive nulls and the subtitle is hidden.
            if (cardsProviderCardPosition != null) {
                // read cardsProvider.getCard(CardPosition).getSubtitleTextColor()
                cardsProviderSubtitleTextColor = cardsProviderCardPosition.getSubtitleTextColor();
                // read cardsProvider.getCard(CardPosition).getSubtitle()
                cardsProviderSubtitle = cardsProviderCardPosition.getSubtitle();
                // read cardsProvider.getCard(CardPosition).getIconUrl()
                cardsProviderIconUrl = cardsProviderCardPosition.getIconUrl();
                // read cardsProvider.getCard(CardPosition).hasSubtitle()
                cardsProviderHasSubtitle = cardsProviderCardPosition.hasSubtitle();
                // read cardsProvider.getCard(CardPosition).getBackground()
                cardsProviderBackground = cardsProviderCardPosition.getBackground();
                // read cardsProvider.getCard(CardPosition).getTitleTextColor()
                cardsProviderTitleTextColor = cardsProviderCardPosition.getTitleTextColor();
                // read cardsProvider.getCard(CardPosition).getTag()
                cardsProviderTag = cardsProviderCardPosition.getTag();
                // read cardsProvider.getCard(CardPosition).getTags()
                cardsProviderTags = cardsProviderCardPosition.getTags();
                // read cardsProvider.getCard(CardPosition).getTitle()
                cardsProviderTitle = cardsProviderCardPosition.getTitle();
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if (cardsProviderHasSubtitle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // The icon and gradient are reached through a null check at each step, so a card
                // without an icon URL or background leaves the icon URL and the colour list null.
                if (cardsProviderIconUrl != null) {
                    // read cardsProvider.getCard(CardPosition).getIconUrl().getIcon()
                    cardsProviderIconUrlIcon = cardsProviderIconUrl.getIcon();
                }
                // read cardsProvider.getCard(CardPosition).hasSubtitle() ? View.VISIBLE : View.GONE
                cardsProviderHasSubtitleViewVISIBLEViewGONE = (((cardsProviderHasSubtitle)) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                if (cardsProviderBackground != null) {
                    // read cardsProvider.getCard(CardPosition).getBackground().getGradient()
                    cardsProviderBackgroundGradient = cardsProviderBackground.getGradient();
                }

                // An empty tags list is skipped, because get(0) throws
                // IndexOutOfBoundsException on an empty one.
                if (cardsProviderTags != null && !cardsProviderTags.isEmpty()) {
                    // read cardsProvider.getCard(CardPosition).getTags().get(0)
                    cardsProviderTags0 = cardsProviderTags.get(0);
                }

                if (cardsProviderBackgroundGradient != null) {
                    // read cardsProvider.getCard(CardPosition).getBackground().getGradient().getColors()
                    cardsProviderBackgroundGradientColors = cardsProviderBackgroundGradient.getColors();
                }
        }
        // A null showTag unboxes to false, leaving the tags container VISIBLE. True makes it
        // INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if ((dirtyFlags & 0xaL) != 0) {
                // read ShowTag
                boolean showTagUnboxed = ViewDataBinding.safeUnbox(showTag);
            if ((dirtyFlags & 0xaL) != 0) {
                if (showTagUnboxed) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // read ShowTag ? View.INVISIBLE : View.VISIBLE
                showTagViewINVISIBLEViewVISIBLE = ((showTagUnboxed) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setGradient(this.cardView, cardsProviderBackgroundGradientColors);
            ImageBindingAdapter.loadImage(this.mIconView, cardsProviderIconUrlIcon);
            // The badge shows the first entry of getTags(), while captionView, inside tagsContainer,
            // shows the single getTag() value.
            TextBindingAdapter.setText(this.mBadgeView, cardsProviderTags0);
            TextBindingAdapter.setText(this.captionView, cardsProviderTag);
            TextBindingAdapter.setText(this.subtitleView, cardsProviderSubtitle);
            ImageBindingAdapter.setTextColor(this.subtitleView, cardsProviderSubtitleTextColor);
            // The subtitle is GONE when hasSubtitle is false, so it takes no space; its text and
            // colour are still set first.
            this.subtitleView.setVisibility(cardsProviderHasSubtitleViewVISIBLEViewGONE);
            ImageBindingAdapter.setTextColor(this.titleView, cardsProviderTitleTextColor);
            TextBindingAdapter.setText(this.titleView, cardsProviderTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {
            // Runs only when bit 0x2 or 0x8 is set, so changing the card or the position does not
            // alter the container's visibility.
            this.tagsContainer.setVisibility(showTagViewINVISIBLEViewVISIBLE);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
