/*
 * Binds one onboarding card to its views. Callers set a position, a selected flag and an
 * OnboardingViewModel; each setter records a dirty bit and asks for a rebind. executeBindings
 * later reads the card at that position and pushes its gradient, images, texts and visibilities
 * into the views. The dirty bits are shared state guarded by synchronizing on the binding: setters
 * and invalidateAll only mark bits, while executeBindings takes and clears them in one step and
 * updates just the view groups whose bits are set.
 */
package app.databinding;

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

import app.databinding.text.TextBindingAdapter;
import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

public class CoachCardBinding3 extends OnboardingBaseBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Slot 9 of the bindings array is found by the extra_space_view id rather than by a layout
        // tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.extra_space_view, 9);
    }

    // views
    @NonNull
    private final LinearLayout mRoot;
    @NonNull
    private final TextView mTitleView;
    @NonNull
    private final ImageView mAvatarView;

    /**
     * Bit 0x1 marks the position, 0x2 the selected flag, 0x4 the view model and 0x8 a full
     * refresh. The -1 start makes hasPendingBindings report work until the constructor's
     * invalidateAll replaces it with 0x8.
     */
    private long mDirtyFlags = -1L;

    public CoachCardBinding3(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects ten views into slots 0 to 9, which the private constructor then
        // hands out.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private CoachCardBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (ImageView) bindings[5]
                , (TextView) bindings[9]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (TextView) bindings[7]
                , null
                , (TextView) bindings[1]
        );
        // Clearing each captured view's tag removes the marker the mapping step used to find it.
        this.rootLayout.setTag(null);
        this.iconView.setTag(null);
        this.backgroundView.setTag(null);
        this.logoView.setTag(null);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.mAvatarView = (ImageView) bindings[3];
        this.mAvatarView.setTag(null);
        this.mTitleView = (TextView) bindings[8];
        this.mTitleView.setTag(null);
        this.subtitleView.setTag(null);
        this.actionView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Routes a value by its generated variable id. Any other id leaves state untouched and
        // returns false, and a value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (56 == variableId) {
            setIndex((Integer) variable);
        } else if (26 == variableId) {
            setBoolean((Boolean) variable);
        } else if (79 == variableId) {
            setItem((OnboardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBoolean(@Nullable Boolean _boolean) {
        this.mSelected = _boolean;
        // The bit is set under the same lock that executeBindings uses to take the flags, so a
        // pass already running either sees it or leaves it for the next pass.
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    public void setIndex(@Nullable Integer index) {
        this.mPageIndex = index;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    public void setItem(@Nullable OnboardingViewModel item) {
        this.mListener = item;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Taking and zeroing the flags together means setter calls made during this pass mark
            // fresh bits for the following pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer index = mPageIndex;
        Boolean _boolean = mSelected;
        OnboardingViewModel item = mListener;
        String coachAvatar = null;
        int itemViewVis = 0;
        String cardTitle = null;
        String imageUrl = null;
        List<String> colors = null;
        String iconUrl = null;
        String categoryTitle = null;
        String titleText = null;
        int cardIconVisibility = 0;

        // Mask 0xd joins the position, view-model and full-refresh bits, since any of them can
        // change which card is shown.
        if ((dirtyFlags & 0xdL) != 0) {
            // read item.getCard(index)
            int position = ViewDataBinding.safeUnbox(index);

            CardsItem card = null;
            CardsItem.GradientColor gradient = null;
            CardsItem.Background background = null;
            ArrayList<String> titleList = null;
            boolean isCard = false;

            // A null index unboxes to 0, so a missing position reads card 0. With no view model
            // the card stays null, and every card-derived value keeps its null, 0 or false
            // default.
            if (item != null) {
                card = item.getCard(position);
            }

            if (card != null) {
                // read card.isCrown()
                isCard = card.isCrown();
                // read card.getBackground()
                background = card.getBackground();
                // read card.getCategoryTitle()
                categoryTitle = card.getCategoryTitle();
                // read card.getTags()
                titleList = card.getTags();
                // read card.getTitle()
                cardTitle = card.getTitle();
            }
            if ((dirtyFlags & 0xdL) != 0) {
                if(isCard) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }

            // read card.isCrown() ? View.VISIBLE : View.GONE
            cardIconVisibility = isCard ? 0 : 8;

            // Without a background, the gradient colors and all three image URLs stay null and are
            // still passed to the adapters below.
            if (background != null) {
                // read background.getGradient()
                gradient = background.getGradient();
                // read background.getCoachAvatar()
                coachAvatar = background.getCoachAvatar();
                // read background.getImageUrl()
                imageUrl = background.getImageUrl();
                // read background.getIconUrl()
                iconUrl = background.getIconUrl();
            }

            // Only the first tag becomes the title text. A null or empty tag list leaves titleText
            // null rather than indexing into an empty list.
            boolean getOpacity = titleList != null && !titleList.isEmpty();
            if (getOpacity) {
                // read titleList.get(0)
                titleText = titleList.get(0);
            }
            if (gradient != null) {
                // read gradient.getColors()
                colors = gradient.getColors();
            }
        }
        // Mask 0xa joins the selected bit with the full-refresh bit.
        if ((dirtyFlags & 0xaL) != 0) {
            // A null flag unboxes to false, so an unset flag leaves actionView visible
            // (itemViewVis 0), while true gives 8 and hides it.
            boolean isSelected = ViewDataBinding.safeUnbox(_boolean);
            if ((dirtyFlags & 0xaL) != 0) {
                if(isSelected) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // read _boolean ? 8 : 0
            itemViewVis = isSelected ? 8 : 0;
        }
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setGradient(this.rootLayout, colors);
            // iconView shows only for a crown card: isCrown true gives 0, View.VISIBLE, while
            // false, or no card at all, gives 8, View.GONE.
            this.iconView.setVisibility(cardIconVisibility);
            ImageBindingAdapter.setImageUrl(this.backgroundView, iconUrl);
            ImageBindingAdapter.setImageUrl(this.logoView, coachAvatar);
            ImageBindingAdapter.setImageUrl(this.mAvatarView, imageUrl);
            TextBindingAdapter.setText(this.mTitleView, titleText);
            TextBindingAdapter.setText(this.subtitleView, cardTitle);
            TextBindingAdapter.setText(this.actionView, categoryTitle);
            // The content description copies the card title and is set only when the build SDK
            // level is 4 or higher.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.mRoot.setContentDescription(cardTitle);
            }
        }
        // actionView gets its text under the card mask but its visibility under the selected mask,
        // so toggling selection doesn't reread the card.
        if ((dirtyFlags & 0xaL) != 0) {
            this.actionView.setVisibility(itemViewVis);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning rather than OR-ing is enough because 0x8 belongs to both masks in
            // executeBindings, so one pass refreshes every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
        // The constructor registers zero local fields, so field changes never trigger a rebind
        // here.
        return false;
    }

}
