/*
 * Shows one onboarding card, picked by position from a view model. The three setters store the
 * position, the extra-space switch and the provider; each sets its own bit (0x1, 0x2, 0x4) and
 * requests a rebind, and invalidateAll sets 0x8. executeBindings looks the card up only when the
 * position, provider or full bit is set. It changes the text view's visibility only when the
 * switch or full bit is set. A null anywhere along provider, card, background or gradient leaves
 * the matching views bound to null.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import java.util.List;

public class CategoryCardBinding extends OnboardingItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewIds = new SparseIntArray();
    static {
        // Slot 5 is the only view found by id. The other slots are found through the layout's
        // binding tags, which the constructor clears once the views are assigned.
        sViewIds.put(R.id.extra_space_view, 5);
    }
    private final LinearLayout rootLayout2;
    private final ImageView iconView;

    private long dirtyFlags = -1L;
    public CategoryCardBinding(DataBindingComponent bindingComponent, View root) {
        // Six slots: the root LinearLayout in slot 0, the icon in slot 3, and the four views
        // handed to the superclass in slots 1, 2, 4 and 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewIds));
    }
    private CategoryCardBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout.setTag(null);
        this.rootLayout2 = (LinearLayout) bindings[0];
        this.rootLayout2.setTag(null);
        this.iconView = (ImageView) bindings[3];
        this.iconView.setTag(null);
        this.title.setTag(null);
        this.text.setTag(null);
        setRootTag(root);
        // invalidateAll runs last, after every view field is assigned, so the first pass can reach
        // every view.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    @Override
    public  boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Ids 56, 26 and 79 go to the three setters, and unknown ids return false. A value of the
        // wrong type fails the cast with ClassCastException.
        if (56 == variableId) {
            setPosition((Integer) variable);
        }
        else if (26 == variableId) {
            setShowExtraSpace((Boolean) variable);
        }
        else if (79 == variableId) {
            setCardsProvider((OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The position is kept in mSize, which is the field executeBindings reads it from.
     */
    public void setPosition(Integer Position) {
        this.mSize = Position;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    public void setShowExtraSpace(Boolean ShowExtraSpace) {
        this.mEnabled = ShowExtraSpace;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setCardsProvider(OnboardingViewModel CardsProvider) {
        this.mOnBoardingModel = CardsProvider;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The inherited fields are read after the snapshot. If a setter runs between the two
        // reads, its own bit still brings a further pass.
        Integer position = mSize;
        Boolean showExtraSpace = mEnabled;
        OnboardingViewModel cardsProvider = mOnBoardingModel;
        String cardsItemGetTitle = null;
        String cardsItemCategoryTitle;
        Spanned cardsItemTitleThemeHtml;
        String cardsItemBackgroundImageUrl;
        List<String> cardsItemBackgroundGradientColors;

        // Mask 0xd is position (0x1), provider (0x4) and full (0x8). A change to the extra-space
        // switch alone (0x2) skips the card lookup.
        if ((dirtyFlags & 0xdL) != 0) {
            // A null position unboxes to 0, so the card at index 0 is requested. A null provider
            // gives no card at all.
            int positionValue = ViewDataBinding.safeUnbox(position);
            CardsItem cardsItem;
            if (cardsProvider != null) {
                cardsItem = cardsProvider.getCard(positionValue);
            } else {
                cardsItem = null;
            }
            String cardsItemTitleTheme;
            CardsItem.Background cardsItemBackground;
            if (cardsItem != null) {
                cardsItemTitleTheme = cardsItem.getTitleTheme();
                cardsItemBackground = cardsItem.getBackground();
                cardsItemCategoryTitle = cardsItem.getCategoryTitle();
                cardsItemGetTitle = cardsItem.getTitle();
            } else {
                cardsItemGetTitle = null;
                cardsItemTitleTheme = null;
                cardsItemBackground = null;
                cardsItemCategoryTitle = null;
            }
            // The title theme is parsed as HTML into a Spanned. A null theme stays null instead of
            // becoming an empty span.
            cardsItemTitleThemeHtml = cardsItemTitleTheme != null ? Html.fromHtml(cardsItemTitleTheme) : null;
            CardsItem.GradientColor cardsItemBackgroundGradient;
            if (cardsItemBackground != null) {
                cardsItemBackgroundGradient = cardsItemBackground.getGradient();
                cardsItemBackgroundImageUrl = cardsItemBackground.getImageUrl();
            } else {
                cardsItemBackgroundImageUrl = null;
                cardsItemBackgroundGradient = null;
            }
            cardsItemBackgroundGradientColors = cardsItemBackgroundGradient != null ? cardsItemBackgroundGradient.getColors() : null;
        } else {
            cardsItemBackgroundGradientColors = null;
            cardsItemTitleThemeHtml = null;
            cardsItemBackgroundImageUrl = null;
            cardsItemCategoryTitle = null;
        }

        // Mask 0xa is the extra-space bit (0x2) plus the full bit (0x8).
        long showExtraSpaceDirtyFlags = dirtyFlags & 0xaL;
        int footerVisibility;
        if (showExtraSpaceDirtyFlags != 0) {
            // A null switch unboxes to false.
            boolean showExtraSpaceValue = ViewDataBinding.safeUnbox(showExtraSpace);
            if (showExtraSpaceDirtyFlags != 0) {
                if(showExtraSpaceValue) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            // A true switch hides the text view; false or null leaves it VISIBLE. For example,
            // setShowExtraSpace(true) gives GONE.
            footerVisibility = showExtraSpaceValue ? View.GONE : View.VISIBLE;
        } else {
            // This default never reaches a view, because the visibility write below tests the same
            // 0xa mask as the branch above.
            footerVisibility = 0;
        }
        // title gets the title theme rendered as HTML and text the category title. The
        // root layout's gradient and the icon come from the card background.
        if ((dirtyFlags & 0xdL) != 0) {
            ImageBindingAdapter.setGradientBackground(this.rootLayout, cardsItemBackgroundGradientColors);
            ImageBindingAdapter.loadImage(this.iconView, cardsItemBackgroundImageUrl);
            TextBindingAdapter.setText(this.title,  cardsItemTitleThemeHtml);
            TextBindingAdapter.setText(this.text,  cardsItemCategoryTitle);
            // The content description gets the card's plain title, while the title view shows the
            // HTML title theme. The SDK check passes on API level 4 and up.
            if(ViewDataBinding.getBuildSdkInt() >= 4) {
                this.rootLayout2.setContentDescription(cardsItemGetTitle);
            }
        }
        // Only the text view's visibility depends on the switch, so a switch change updates it
        // without touching the card views.
        if ((dirtyFlags & 0xaL) != 0) {
                this.text.setVisibility(footerVisibility);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }
}
