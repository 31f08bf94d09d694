/*
 * Binds an onboarding card item. The OnboardingViewModel set as handler supplies the CardsItem at
 * the set position, and that card's title, subtitle, first tag, category title, icon URL and
 * gradient colors are written into the item's views. Each setter stores its value in a superclass
 * field, ORs in its own dirty bit, notifies its property id and requests a rebind. executeBindings
 * then takes a snapshot of the bits, clears them and recomputes only the groups whose bits are
 * set. The two Boolean variables change only the visibility of bodyText and subtitleView.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import app.databinding.text.TextBindingAdapter;

import java.util.ArrayList;
import java.util.List;

public class CardItemBinding3 extends OnboardingStepBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = null;

    private final LinearLayout container;
    private final TextView subtitleView;
    private final ImageView iconView;

    /**
     * Dirty bits: 0x1 position, 0x2 showLabel, 0x4 showIcon, 0x8 handler and 0x10 full rebind.
     * Bits 0x20 to 0x100 are set only on the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1;

    public CardItemBinding3(DataBindingComponent bindingComponent, View root) {
        // Seven slots are mapped. None comes from an id map or an included layout, so every bound
        // view is found by its binding tag.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private CardItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
              , (ConstraintLayout) bindings[2]
              , (TextView) bindings[5]
              , (TextView) bindings[4]
              , (TextView) bindings[1]
        );
        this.rootView.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        this.subtitleView = (TextView) bindings[3];
        this.subtitleView.setTag(null);
        this.iconView = (ImageView) bindings[6];
        this.iconView.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.bodyText.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only the full-rebind bit 0x10. Every mask that executeBindings tests (0x19,
            // 0x12, 0x14) contains it, so all views are rewritten.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Dispatches on the numeric variable ids 56, 26, 27 and 79. Any other id returns false so
        // that the caller knows the variable does not belong here. A value of the wrong type fails
        // the cast with ClassCastException.
        if (56 == variableId) {
            setPosition((Integer) variable);
        } else if (26 == variableId) {
            setShowLabel((Boolean) variable);
        } else if (27 == variableId) {
            setShowIcon((Boolean) variable);
        } else if (79 == variableId) {
            setHandler((OnboardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setShowLabel(Boolean ShowLabel) {
        this.flagOne = ShowLabel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    public void setShowIcon(Boolean ShowIcon) {
        this.flagTwo = ShowIcon;
        synchronized (this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }

    /**
     * The position is stored in the superclass field pageCount. executeBindings reads it back from
     * there as the card index.
     */
    public void setPosition(Integer Position) {
        this.pageCount = Position;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    public void setHandler(OnboardingViewModel Handler) {
        this.onboardingHandler = Handler;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The bits are copied and cleared under the lock, so a setter that runs during this
            // pass marks a new bit and gets its own rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Integer pageCountValue = this.pageCount;
        Boolean flagOneValue = this.flagOne;
        Boolean flagTwoValue = this.flagTwo;
        OnboardingViewModel handler = this.onboardingHandler;
        String contentModelCategoryTitle;
        Spanned contentModelSubtitleHtmlFromHtml;
        List<String> contentModelBackgroundGradientColors;
        String contentModelTitle;
        String contentModelTagsGetIndex;
        String contentModelIconUrlIcon;
        Spanned contentModelTitleHtmlFromHtml;

        // position, handler or full rebind changed
        if ((dirtyFlags & 0x19L) != 0) {
            // safeUnbox turns a null position into 0, so with no position set the handler is asked
            // for the card at index 0.
            int position = ViewDataBinding.safeUnbox(pageCountValue);
            CardsItem card;
            // With no handler there is no card, and every derived value below becomes null. The
            // views are then written with nulls rather than skipped.
            if (handler != null) {
                card = handler.getCard(position);
            } else {
                card = null;
            }
            String contentModelSubtitle;
            CardsItem.IconUrl contentModelIconUrl;
            CardsItem.Background contentModelBackground;
            ArrayList<String> contentModelTags;
            if (card != null) {
                contentModelSubtitle = card.getSubtitle();
                contentModelIconUrl = card.getIconUrl();
                contentModelBackground = card.getBackground();
                contentModelCategoryTitle = card.getCategoryTitle();
                contentModelTags = card.getTags();
                contentModelTitle = card.getTitle();
            } else {
                contentModelTitle = null;
                contentModelSubtitle = null;
                contentModelIconUrl = null;
                contentModelBackground = null;
                contentModelTags = null;
                contentModelCategoryTitle = null;
            }
            contentModelSubtitleHtmlFromHtml = Html.fromHtml(contentModelSubtitle);
            contentModelTitleHtmlFromHtml = Html.fromHtml(contentModelTitle);
            contentModelIconUrlIcon = contentModelIconUrl != null ? contentModelIconUrl.getIcon() : null;
            CardsItem.GradientColor contentModelBackgroundGradient;
            if (contentModelBackground != null) {
                contentModelBackgroundGradient = contentModelBackground.getGradient();
            } else {
                contentModelBackgroundGradient = null;
            }
            // Only the first tag is shown. For tags ["Sleep","Focus"], subtitleView gets "Sleep".
            // A null or empty list gives null.
            if (contentModelTags != null && !contentModelTags.isEmpty()) {
                contentModelTagsGetIndex = contentModelTags.get(0);
            } else {
                contentModelTagsGetIndex = null;
            }
            if (contentModelBackgroundGradient != null) {
                contentModelBackgroundGradientColors = contentModelBackgroundGradient.getColors();
            } else {
                contentModelBackgroundGradientColors = null;
            }
        } else {
            // These values are never written, because the block that writes them checks the same
            // 0x19 mask.
            contentModelTagsGetIndex = null;
            contentModelSubtitleHtmlFromHtml = null;
            contentModelTitleHtmlFromHtml = null;
            contentModelTitle = null;
            contentModelBackgroundGradientColors = null;
            contentModelIconUrlIcon = null;
            contentModelCategoryTitle = null;
        }

        // 0x12 is the showLabel bit 0x2 plus the full-rebind bit 0x10.
        long flagOneDirty = dirtyFlags & 0x12L;
        int flagOneGetViewViewGONEViewViewVISIBLE;
        if (flagOneDirty != 0) {
            boolean androidDatabindingViewDataBindingSafeUnboxValueOfFlagOne = ViewDataBinding.safeUnbox(flagOneValue);
            if (flagOneDirty != 0) {
                dirtyFlags |= androidDatabindingViewDataBindingSafeUnboxValueOfFlagOne ? 0x100L : 0x80L;
            }
            // A true showLabel hides bodyText with GONE, which removes it from layout. False or
            // null (unboxed to false) keeps it VISIBLE.
            if (androidDatabindingViewDataBindingSafeUnboxValueOfFlagOne) {
                flagOneGetViewViewGONEViewViewVISIBLE = View.GONE;
            } else {
                flagOneGetViewViewGONEViewViewVISIBLE = View.VISIBLE;
            }
        } else {
            flagOneGetViewViewGONEViewViewVISIBLE = View.VISIBLE;
        }

        long flagTwoDirty = dirtyFlags & 0x14L;
        int flagTwoGetViewViewINVISIBLEViewViewVISIBLE;
        if (flagTwoDirty != 0) {
            boolean androidDatabindingViewDataBindingSafeUnboxValueOfFlagTwo = ViewDataBinding.safeUnbox(flagTwoValue);
            if (flagTwoDirty != 0) {
                dirtyFlags |= androidDatabindingViewDataBindingSafeUnboxValueOfFlagTwo ? 0x40L : 0x20L;
            }
            // A true showIcon makes subtitleView INVISIBLE, so it still takes up space. False or
            // null leaves it VISIBLE.
            flagTwoGetViewViewINVISIBLEViewViewVISIBLE = androidDatabindingViewDataBindingSafeUnboxValueOfFlagTwo ? View.INVISIBLE : View.VISIBLE;
        } else {
            flagTwoGetViewViewINVISIBLEViewViewVISIBLE = View.VISIBLE;
        }

        // Example: setHandler alone leaves 0x8, which passes this 0x19 check but fails 0x12 and
        // 0x14. Only the content is rewritten, and both visibilities stay as they were.
        if ((dirtyFlags & 0x19L) != 0) {
            ImageBindingAdapter.setGradientColors(this.rootView, contentModelBackgroundGradientColors);
            TextBindingAdapter.setText(this.subtitleView, contentModelTagsGetIndex);
            ImageBindingAdapter.setImageUrl(this.iconView, contentModelIconUrlIcon);
            TextBindingAdapter.setText(this.titleText, contentModelTitleHtmlFromHtml);
            TextBindingAdapter.setText(this.subtitleText, contentModelSubtitleHtmlFromHtml);
            TextBindingAdapter.setText(this.bodyText, contentModelCategoryTitle);
            // The content description is set from the plain title string, not the HTML-parsed one,
            // and only when the build SDK level is 4 or higher.
            if (ViewDataBinding.getBuildSdkInt() >= 4) {
                this.container.setContentDescription(contentModelTitle);
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            this.subtitleView.setVisibility(flagTwoGetViewViewINVISIBLEViewViewVISIBLE);
        }
        if ((dirtyFlags & 0x12L) != 0) {
            this.bodyText.setVisibility(flagOneGetViewViewGONEViewViewVISIBLE);
        }
    }
}
