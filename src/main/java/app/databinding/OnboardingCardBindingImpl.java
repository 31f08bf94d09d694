/*
 * Fills an onboarding card view from the card an OnboardingViewModel returns for a page index, and
 * hides or shows the footer views according to a flag. setVariable routes three ids to
 * setPosition, setFooterVisible and setViewModel. Each setter stores its value in a base field,
 * sets its own dirty bit, notifies the property and requests a rebind. executeBindings snapshots
 * and clears the bits. A change of position or view model rereads the card and writes the
 * gradient, the crown icon, three images and three texts. The footer flag only sets the visibility
 * of the divider and the action view, and bit 0x8 from invalidateAll forces both.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import bot.wysa.research.R;

public class OnboardingCardBindingImpl extends OnboardingBaseBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the extra space view is found by id, at slot 10. Slots 1 to 9 are found by tag, and
        // slot 0 is the root linear layout.
        sViewsWithIds.put(R.id.extra_space_view, 10);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout4;
    @NonNull
    private final android.widget.ImageView imageView;
    @NonNull
    private final android.widget.TextView tagView;

    public OnboardingCardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven covers slots 0 to 10.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OnboardingCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 4 and 9 are not passed to the base; they are kept here as the image view and the
        // tag view. Slot 10 was found by id, so its tag is not cleared below.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[10]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.backgroundView.setTag(null);
        this.logoView.setTag(null);
        this.rootLayout4 = (android.widget.LinearLayout) bindings[0];
        this.rootLayout4.setTag(null);
        this.imageView = (android.widget.ImageView) bindings[4];
        this.imageView.setTag(null);
        this.tagView = (android.widget.TextView) bindings[9];
        this.tagView.setTag(null);
        this.subtitleView.setTag(null);
        this.divider.setTag(null);
        this.actionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is part of both masks, 0xd and 0xa, so the first pass after construction writes
            // every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 56, 26 and 79 map to the three setters. Other ids return false, and a value of the
        // wrong type makes the cast throw.
        if (56 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (26 == variableId) {
            setFooterVisible((java.lang.Boolean) variable);
        }
        else if (79 == variableId) {
            setViewModel((bot.touchkin.ui.onboarding.OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPageIndex = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    public void setFooterVisible(@Nullable java.lang.Boolean FooterVisible) {
        // The footer flag is held in mSelected and read back as selected in executeBindings.
        this.mSelected = FooterVisible;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setViewModel(@Nullable bot.touchkin.ui.onboarding.OnboardingViewModel ViewModel) {
        // The view model is held in mListener, and executeBindings reads the card from it.
        this.mListener = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so bits that setters raise during this pass
            // trigger the next rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer pageIndex = mPageIndex;
        bot.touchkin.model.CardsItem listenerGetCard = null;
        java.lang.Boolean selected = mSelected;
        bot.touchkin.ui.onboarding.OnboardingViewModel listener = mListener;
        java.lang.String listenerGetCardTags0 = null;
        java.lang.String listenerGetCardTitle = null;
        java.lang.String listenerGetCardBackgroundCoachAvatar = null;
        java.lang.String listenerGetCardBackgroundIconUrl = null;
        java.lang.String listenerGetCardBackgroundImageUrl = null;
        java.util.List<java.lang.String> listenerGetCardBackgroundGradientGetColors = null;
        java.lang.String listenerGetCardCategoryTitle = null;
        java.util.ArrayList<java.lang.String> listenerGetCardTags = null;
        int pageIndexInt = 0;
        bot.touchkin.model.CardsItem.Background listenerGetCardBackground = null;
        bot.touchkin.model.CardsItem.GradientColor listenerGetCardBackgroundGradient = null;
        int footerVisibility = 0;
        boolean listenerGetCardIsCrown = false;
        boolean selectedBoolean = false;
        int crownVisibility = 0;

        // 0xd is position 0x1 plus viewModel 0x4 plus all 0x8. Example: setPosition(2) sets 0x1,
        // and 0x1 & 0xd is nonzero, so card 2 is read and every card view is rewritten. The footer
        // block is skipped because 0x1 & 0xa is 0.
        if ((dirtyFlags & 0xdL) != 0) {

                // read pageIndex
                pageIndexInt = androidx.databinding.ViewDataBinding.safeUnbox(pageIndex);

                if (listener != null) {
                    // read listener.getCard(pageIndex)
                    listenerGetCard = listener.getCard(pageIndexInt);
                }


                // If the listener or the card is null, every string and the color list stay null
                // and isCrown stays false, which makes the crown icon GONE.
                if (listenerGetCard != null) {
                    // read listener.getCard(pageIndex).isCrown()
                    listenerGetCardIsCrown = listenerGetCard.isCrown();
                    // read listener.getCard(pageIndex).getBackground()
                    listenerGetCardBackground = listenerGetCard.getBackground();
                    // read listener.getCard(pageIndex).getCategoryTitle()
                    listenerGetCardCategoryTitle = listenerGetCard.getCategoryTitle();
                    // read listener.getCard(pageIndex).getTags()
                    listenerGetCardTags = listenerGetCard.getTags();
                    // read listener.getCard(pageIndex).getTitle()
                    listenerGetCardTitle = listenerGetCard.getTitle();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(listenerGetCardIsCrown) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read listener.getCard(pageIndex).isCrown() ? View.VISIBLE : View.GONE
                crownVisibility = ((listenerGetCardIsCrown) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // The three image URLs and the gradient stay null when the card has no background.
                if (listenerGetCardBackground != null) {
                    // read listener.getCard(pageIndex).getBackground().getGradient()
                    listenerGetCardBackgroundGradient = listenerGetCardBackground.getGradient();
                    // read listener.getCard(pageIndex).getBackground().getCoachAvatar()
                    listenerGetCardBackgroundCoachAvatar = listenerGetCardBackground.getCoachAvatar();
                    // read listener.getCard(pageIndex).getBackground().getImageUrl()
                    listenerGetCardBackgroundImageUrl = listenerGetCardBackground.getImageUrl();
                    // read listener.getCard(pageIndex).getBackground().getIconUrl()
                    listenerGetCardBackgroundIconUrl = listenerGetCardBackground.getIconUrl();
                }
                // A null or empty tag list leaves the tag text null.
                if (listenerGetCardTags != null && !listenerGetCardTags.isEmpty()) {
                    // read listener.getCard(pageIndex).getTags().get(0)
                    listenerGetCardTags0 = listenerGetCardTags.get(0);
                }


                if (listenerGetCardBackgroundGradient != null) {
                    // read listener.getCard(pageIndex).getBackground().getGradient().getColors()
                    listenerGetCardBackgroundGradientGetColors = listenerGetCardBackgroundGradient.getColors();
                }
        }
        // 0xa is footerVisible 0x2 plus all 0x8.
        if ((dirtyFlags & 0xaL) != 0) {

                // read selected
                selectedBoolean = androidx.databinding.ViewDataBinding.safeUnbox(selected);
            if((dirtyFlags & 0xaL) != 0) {
                if(selectedBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read selected ? View.GONE : View.VISIBLE
                footerVisibility = ((selectedBoolean) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Uses the same mask as the read block, so each value written here was computed in this
        // pass.
        if ((dirtyFlags & 0xdL) != 0) {

            app.databinding.image.ImageBindingAdapter.setGradientColors(this.rootLayout, listenerGetCardBackgroundGradientGetColors);
            this.iconView.setVisibility(crownVisibility);
            // The icon URL goes to the background view and the coach avatar to the logo view.
            app.databinding.image.ImageBindingAdapter.loadImage(this.backgroundView, listenerGetCardBackgroundIconUrl);
            app.databinding.image.ImageBindingAdapter.loadImage(this.logoView, listenerGetCardBackgroundCoachAvatar);
            app.databinding.image.ImageBindingAdapter.loadImage(this.imageView, listenerGetCardBackgroundImageUrl);
            app.databinding.text.TextBindingAdapter.setText(this.tagView, listenerGetCardTags0);
            // The subtitle view shows the card title, and the action view shows the category
            // title.
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, listenerGetCardTitle);
            app.databinding.text.TextBindingAdapter.setText(this.actionView, listenerGetCardCategoryTitle);
        }
        // Example: setFooterVisible(true) sets 0x2, so the divider and the action view become
        // GONE. Their texts are not rewritten, because 0x2 & 0xd is 0.
        if ((dirtyFlags & 0xaL) != 0) {

            this.divider.setVisibility(footerVisibility);
            // The action view is written in both blocks: its text depends on the card and its
            // visibility on the flag. Changing one leaves the other as it was.
            this.actionView.setVisibility(footerVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): footerVisible
        flag 2 (0x4L): viewModel
        flag 3 (0x8L): null
        flag 4 (0x10L): footerVisible ? View.GONE : View.VISIBLE
        flag 5 (0x20L): footerVisible ? View.GONE : View.VISIBLE
        flag 6 (0x40L): viewModel.getCard(position).isCrown() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): viewModel.getCard(position).isCrown() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
