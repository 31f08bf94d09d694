/*
 * Binds one onboarding card to its views. The position, state and active setters each store a
 * value, set a dirty bit and ask for a rebind. executeBindings later reads the card for that
 * position from the view model and writes its texts, images, gradient and visibilities into the
 * views. Bits are set and cleared under the instance lock, so a setter that runs while a bind is
 * pending is never lost. Position and state together select the card, while active only decides
 * whether the category text is shown.
 */
package app.databinding;

import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

import java.util.List;

public class CardItemBinding extends OnboardingStepBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Views found by resource id instead of binding tag, each stored at the given slot of the
     * bindings array; the other slots, 0 to 10, are filled from the layout's binding tags.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_shadow, 11);
        sViewsWithIds.put(R.id.cta, 12);
        sViewsWithIds.put(R.id.first_icon_iv, 13);
        sViewsWithIds.put(R.id.lottie_view, 14);
        sViewsWithIds.put(R.id.extra_space_view, 15);
    }

    // bit 0x1: position, 0x2: active, 0x4: state, 0x8: full rebind
    private long mDirtyFlags = -1L;
    private final LinearLayout mRoot;

    public CardItemBinding(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree into a 16-slot array that the private constructor
        // unpacks by index, so 16 must stay one above the highest slot used, 15.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private CardItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (ConstraintLayout) bindings[2]
                , (ImageView) bindings[4]
                , (LinearLayout) bindings[12]
                , (TextView) bindings[15]
                , (ImageView) bindings[13]
                , (ImageView) bindings[3]
                , (ImageView) bindings[6]
                , (LottieAnimationView) bindings[14]
                , (TextView) bindings[10]
                , (TextView) bindings[7]
                , (TextView) bindings[8]
                , (TextView) bindings[9]
                , (View) bindings[11]
                , (TextView) bindings[5]
                , (TextView) bindings[1]
        );
        // Clears the tags that mapBindings used to find these bound views, now that each is held
        // in a field.
        this.rootLayout.setTag(null);
        this.icon.setTag(null);
        this.rightIcon.setTag(null);
        this.closeIcon.setTag(null);
        this.mRoot = (LinearLayout) bindings[0] ;
        this.mRoot.setTag(null);
        this.headlineText.setTag(null);
        this.detailText.setTag(null);
        this.bodyText.setTag(null);
        this.footerText.setTag(null);
        this.actionText.setTag(null);
        this.skipText.setTag(null);
        // Links the binding to its root view so the binding can be looked up from that view later.
        setRootTag(root);
        // Queues the first full bind; the view fields above must already be set because
        // executeBindings reads them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Replaces rather than ORs the bits: 0x8 alone satisfies both masks in
            // executeBindings, so every view is rewritten on the next pass.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the setters use, so a bit just set by a setter is seen
            // here.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable)  {
        boolean variableSet = true;
        // Unknown ids return false so the caller can tell this layout has no such variable; a
        // value of the wrong type fails at the cast with ClassCastException.
        if (56 == variableId) {
            setPosition((Integer) variable);
        }
        else if (26 == variableId) {
            setActive((Boolean) variable);
        }
        else if (79 == variableId) {
            setState((OnboardingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setPosition(Integer Position) {
        this.position = Position;
        // Setting 0x1 makes the next pass redo the card lookup, since the 0xd mask includes it.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        // A rebind is requested on each call, but calls made before the pass runs merge into the
        // same bits.
        super.requestRebind();
    }
    @Override
    public void setState(OnboardingViewModel State) {
        this.state = State;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public void setActive(Boolean Active) {
        // Stored in the enabled field; bit 0x2 reaches only the 0xa blocks, so changing active
        // alone leaves the card texts and images as they were.
        this.enabled = Active;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes inside bound objects never mark anything
        // dirty; a setter must be called again.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits in one locked step means a setter that runs during this pass
        // leaves its bit for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int positionVal = 0;
        int ctaVsGone = 0;
        java.lang.String itemCta = null;
        int enabledVsGone = 0;
        java.lang.String itemValidity = null;
        java.lang.String itemSubtitle = null;
        boolean itemIsCrownJavaLangBooleanFalse = false;
        java.lang.String itemBackgroundCoachAvatar = null;
        java.lang.Integer position = this.position;
        java.lang.String itemBackgroundImageUrl = null;
        CardsItem.GradientColor itemBackgroundGradient = null;
        java.lang.Boolean active = this.enabled;
        CardsItem.Background itemBackground = null;
        OnboardingViewModel state = this.state;
        java.lang.String itemCategoryTitle = null;
        List itemBackgroundGradientColors = null;
        java.lang.String itemTitle = null;
        CardsItem item = null;

        // 0xd covers position, state or full rebind; any of them means the card has to be looked
        // up again.
        if ((dirtyFlags & 0xdL) != 0) {



                // A null position unboxes to 0, so card 0 is requested.
                positionVal = ViewDataBinding.safeUnbox(position);

                // With no state, item stays null and every value below keeps its default: null
                // texts and images, and crown false, which makes ctaVsGone GONE.
                if (state != null) {
                    item = state.getCard(positionVal);
                }


                itemCta = ((item) != null) ? item.getCta() : null;
                itemValidity = ((item) != null) ? item.getValidity() : null;
                itemSubtitle = ((item) != null) ? item.getSubtitle() : null;
                itemIsCrownJavaLangBooleanFalse = ((item) != null) ? item.isCrown() : false;
                itemBackground = ((item) != null) ? item.getBackground() : null;
                itemCategoryTitle = ((item) != null) ? item.getCategoryTitle() : null;
                itemTitle = ((item) != null) ? item.getTitle() : null;



                if((dirtyFlags & 0xdL) != 0) {
                    if(itemIsCrownJavaLangBooleanFalse) {
                            dirtyFlags |= 0x80L;
                    }
                    else {
                            dirtyFlags |= 0x40L;
                    }
                }


                // crown cards show the icon and the action text
                ctaVsGone = ((itemIsCrownJavaLangBooleanFalse) ? (View.VISIBLE) : (View.GONE));


                // Gradient, coach avatar and image URL stay null when the card has no background,
                // and the colour list also stays null when the background has no gradient.
                if (itemBackground != null) {
                    itemBackgroundGradient = itemBackground.getGradient();
                    itemBackgroundCoachAvatar = itemBackground.getCoachAvatar();
                    itemBackgroundImageUrl = itemBackground.getImageUrl();
                }


                if (itemBackgroundGradient != null) {
                    itemBackgroundGradientColors = itemBackgroundGradient.getColors();
                }
        }
        // 0xa covers active or full rebind. Example: setActive(true) leaves 0x2, active unboxes to
        // true and the category text becomes GONE; a null active unboxes to false and leaves it
        // VISIBLE.
        if ((dirtyFlags & 0xaL) != 0) {



                boolean activeVal = ViewDataBinding.safeUnbox(active);


                if((dirtyFlags & 0xaL) != 0) {
                    if(activeVal) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }


                // active cards hide the category text
                enabledVsGone = ((activeVal) ? (View.GONE) : (View.VISIBLE));
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // Views are written only under the mask that recomputed their values, so a pass
            // started by active alone never overwrites card content with the null defaults
            // declared above. The gradient is drawn from top right to bottom left.
            ImageBindingAdapter.setGradient(this.rootLayout, itemBackgroundGradientColors, GradientDrawable.Orientation.TR_BL);
            this.icon.setVisibility(ctaVsGone);
            ImageBindingAdapter.loadImage(this.rightIcon, itemBackgroundImageUrl);
            ImageBindingAdapter.loadImage(this.closeIcon, itemBackgroundCoachAvatar);
            TextBindingAdapter.setText(this.headlineText, itemCta);
            TextBindingAdapter.setText(this.detailText, itemSubtitle);
            TextBindingAdapter.setText(this.bodyText, itemTitle);
            TextBindingAdapter.setText(this.footerText, itemValidity);
            this.actionText.setVisibility(ctaVsGone);
            TextBindingAdapter.setText(this.skipText, itemCategoryTitle);
            // The card title also becomes the root layout's content description, on build SDK 4 or
            // later.
            if(getBuildSdkInt() >= 4) {
                this.mRoot.setContentDescription(itemTitle);
            }
        }
        // On a full rebind this runs after the card block, so the category text receives its text
        // first and then its visibility.
        if ((dirtyFlags & 0xaL) != 0) {

            this.skipText.setVisibility(enabledVsGone);
        }
    }
}
