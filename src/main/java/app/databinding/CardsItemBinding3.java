/*
 * Binds one onboarding card, picked by position from an OnboardingViewModel, onto a card layout.
 * The CTA, category title and title become texts, the session time and CTA type decide visibility,
 * and an icon URL is loaded into the image. Each setter stores its value in an inherited field,
 * sets one dirty bit and requests a rebind. executeBindings then takes and clears the bits under
 * the object's lock and updates only the views whose bits are set. invalidateAll sets a bit that
 * every mask in executeBindings contains, so the first pass after construction refreshes every
 * bound view.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.text.TextBindingAdapter;

public class CardsItemBinding3 extends OnboardingStepBinding3 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Gives views that carry no binding expression fixed slots 6 to 9 in the bindings array; slots
     * 0 to 5 are filled from the layout's binding tags, with slot 0 being the root.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar_shadow, 6);
        sViewsWithIds.put(R.id.lottie_view, 7);
        sViewsWithIds.put(R.id.linear_layout, 8);
        sViewsWithIds.put(R.id.guideline, 9);
    }

    /**
     * Pending-update bits: 0x1 position, 0x2 the visible field (light or dark icon), 0x8 the
     * enabled field (image visibility), 0x10 step, 0x20 full invalidation. The field starts with
     * every bit set, but the constructor's invalidateAll then replaces that with 0x20.
     */
    private long mDirtyFlags = -1L;

    private final LinearLayout cardContainer;

    public CardsItemBinding3(DataBindingComponent bindingComponent, View root) {
        // Ten slots, one for each tagged view and one for each id listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private CardsItemBinding3(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed as the local field count means no observable fields are tracked, which is
        // why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0, (TextView) bindings[5], (TextView) bindings[4], (Guideline) bindings[9], (TextView) bindings[1], (LinearLayout) bindings[8], (LottieAnimationView) bindings[7], (TextView) bindings[3], (ImageView) bindings[2], (View) bindings[6]);
        // After mapping, the layout's binding tags are no longer needed, so the tag on each bound
        // view is cleared.
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.captionView.setTag(null);
        this.cardContainer = (LinearLayout) bindings[0];
        this.cardContainer.setTag(null);
        this.counterView.setTag(null);
        this.imageView.setTag(null);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Routes generic variable ids to the typed setters and returns false for any id not listed, so
     * the caller can tell that this layout has no such variable. A value of the wrong type for a
     * known id throws ClassCastException at the cast.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (56 == variableId) {
            setPosition((Integer) variable);
        } else if (40 == variableId) {
            setIsVisible((Boolean) variable);
        } else if (26 == variableId) {
            setIsSelected((Boolean) variable);
        } else if (80 == variableId) {
            setVisible((Boolean) variable);
        } else if (79 == variableId) {
            setStep((OnboardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The dirty bit is set inside synchronized(this) because executeBindings reads and clears the
     * flags under the same lock; without it, a bit set during a pass could be wiped out.
     */
    @Override
    public void setPosition(Integer position) {
        this.position = position;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    /**
     * Bit 0x10 falls within masks 0x31 and 0x33, so a new step refreshes both the texts and the
     * icon.
     */
    @Override
    public void setStep(OnboardingViewModel step) {
        this.step = step;
        synchronized (this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    /**
     * Stores into the enabled field, not the visible field. Bit 0x8 falls only within mask 0x28,
     * so this changes the image's visibility and nothing else.
     */
    @Override
    public void setVisible(Boolean visible) {
        this.enabled = visible;
        synchronized (this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(80);
        super.requestRebind();
    }

    public void setIsSelected(Boolean isSelected) {
        this.selected = isSelected;
    }

    /**
     * Stores into the visible field. Bit 0x2 falls only within mask 0x33, so this re-picks the
     * light or dark icon URL and reloads the image without touching the texts.
     */
    public void setIsVisible(Boolean isVisible) {
        this.visible = isVisible;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    /**
     * Copies and clears the flags in one locked step, so a setter that runs during the pass marks
     * bits for the next pass instead of losing them.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = this.position;
        Boolean visible = this.visible;

        boolean visibleGetVal = false;

        Boolean visibleEnabled = this.enabled;

        boolean visibleEnabledGetVal = false;
        int visibleEnabledGetValViewVISIBLEViewGONE = 0;

        OnboardingViewModel step = this.step;

        java.lang.String stepGetCard5Cta = null;
        java.lang.String stepGetCard5SessionTime = null;
        boolean stepGetCard5SessionTimeIsEmpty = false;
        java.lang.String stepGetCard5CtaType = null;
        boolean stepGetCard5CtaTypeIsEmpty = false;
        java.lang.String stepGetCard5CategoryTitle = null;
        java.lang.String stepGetCard5Title = null;
        CardsItem stepGetCard5 = null;
        int stepGetCard5SessionTimeViewINVISIBLEViewVISIBLE = 0;
        int stepGetCard5CtaTypeViewVISIBLEViewGONE = 0;
        java.lang.String visibleIconUrlGetLightModeIconVisibleIconUrlGetDarkModeIcon = null;
        CardsItem.IconUrl stepGetCard5IconUrl = null;
        java.lang.String stepGetCard5IconUrlLightModeIcon = null;
        java.lang.String stepGetCard5IconUrlDarkModeIcon = null;

        // Runs for position, step or full invalidation. safeUnbox turns a null position into 0, so
        // getCard(0) is read. With no step or no card, every string stays null;
        // TextUtils.isEmpty(null) is true, so in that case the title is shown and the subtitle is
        // made INVISIBLE.
        if ((dirtyFlags & 0x31L) != 0) {


            if (step != null) {
                // read step.getCard(position)
                stepGetCard5 = step.getCard(ViewDataBinding.safeUnbox(position));
            }

            if (stepGetCard5 != null) {
                // read step.getCard(position).getCta()
                stepGetCard5Cta = stepGetCard5.getCta();
                // read step.getCard(position).getSessionTime()
                stepGetCard5SessionTime = stepGetCard5.getSessionTime();
                // read step.getCard(position).getCtaType()
                stepGetCard5CtaType = stepGetCard5.getCtaType();
                // read step.getCard(position).getCategoryTitle()
                stepGetCard5CategoryTitle = stepGetCard5.getCategoryTitle();
                // read step.getCard(position).getTitle()
                stepGetCard5Title = stepGetCard5.getTitle();
            }

            // read TextUtils.isEmpty(step.getCard(position).getSessionTime())
            stepGetCard5SessionTimeIsEmpty = TextUtils.isEmpty(stepGetCard5SessionTime);
            // read TextUtils.isEmpty(step.getCard(position).getCtaType())
            stepGetCard5CtaTypeIsEmpty = TextUtils.isEmpty(stepGetCard5CtaType);
            if ((dirtyFlags & 0x31L) != 0) {
                if (stepGetCard5SessionTimeIsEmpty) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
            if ((dirtyFlags & 0x31L) != 0) {
                if (stepGetCard5CtaTypeIsEmpty) {
                    dirtyFlags |= 0x2000L;
                } else {
                    dirtyFlags |= 0x1000L;
                }
            }

            // Example: an empty session time gives INVISIBLE, which hides the subtitle but keeps
            // its space in the layout. A non-empty CTA type gives GONE, so the title shows only
            // when the card has no CTA type.
            stepGetCard5SessionTimeViewINVISIBLEViewVISIBLE = stepGetCard5SessionTimeIsEmpty ? View.INVISIBLE : View.VISIBLE;
            stepGetCard5CtaTypeViewVISIBLEViewGONE = stepGetCard5CtaTypeIsEmpty ? View.VISIBLE : View.GONE;
        }
        // Runs for position, step, the visible field or full invalidation. A null visible unboxes
        // to false. Setting 0x200 (light) or 0x100 (dark) makes sure the 0x300 block below runs in
        // this same pass.
        if ((dirtyFlags & 0x33L) != 0) {


            // read ViewDataBinding.safeUnbox(visible)
            visibleGetVal = ViewDataBinding.safeUnbox(visible);
            if ((dirtyFlags & 0x33L) != 0) {
                if (visibleGetVal) {
                    dirtyFlags |= 0x200L;
                } else {
                    dirtyFlags |= 0x100L;
                }
            }
        }
        // Runs for the enabled field or full invalidation. A null enabled unboxes to false, so the
        // image stays GONE until true is set.
        if ((dirtyFlags & 0x28L) != 0) {


            // read ViewDataBinding.safeUnbox(enabled)
            visibleEnabledGetVal = ViewDataBinding.safeUnbox(visibleEnabled);
            if ((dirtyFlags & 0x28L) != 0) {
                if (visibleEnabledGetVal) {
                    dirtyFlags |= 0x80L;
                } else {
                    dirtyFlags |= 0x40L;
                }
            }


            visibleEnabledGetValViewVISIBLEViewGONE = visibleEnabledGetVal ? View.VISIBLE : View.GONE;
        }
        // Reads the card again because this block can run without the 0x31 block. Example:
        // setIsVisible alone leaves flags at 0x2, and stepGetCard5 would otherwise still be null
        // here. Only the icon variant picked above is fetched.
        if ((dirtyFlags & 0x300L) != 0) {

            if (step != null) {
                // read step.getCard(position)
                stepGetCard5 = step.getCard(ViewDataBinding.safeUnbox(position));
            }

            if (stepGetCard5 != null) {
                // read step.getCard(position).getIconUrl()
                stepGetCard5IconUrl = stepGetCard5.getIconUrl();
            }


            if ((dirtyFlags & 0x200L) != 0 && stepGetCard5IconUrl != null) {
                // read step.getCard(position).getIconUrl().getLightModeIcon()
                stepGetCard5IconUrlLightModeIcon = stepGetCard5IconUrl.getLightModeIcon();
            }
            if ((dirtyFlags & 0x100L) != 0 && stepGetCard5IconUrl != null) {
                // read step.getCard(position).getIconUrl().getDarkModeIcon()
                stepGetCard5IconUrlDarkModeIcon = stepGetCard5IconUrl.getDarkModeIcon();
            }

            // light icon when visible is true, dark icon otherwise
            visibleIconUrlGetLightModeIconVisibleIconUrlGetDarkModeIcon = visibleGetVal ? stepGetCard5IconUrlLightModeIcon : stepGetCard5IconUrlDarkModeIcon;
        }
        // Content description is set only when the build SDK level is at least 4. subtitleView
        // gets only a visibility here, while captionView receives the category title and
        // counterView receives the title.
        if ((dirtyFlags & 0x31L) != 0) {

            if (getBuildSdkInt() >= 4) {
                this.titleView.setContentDescription(stepGetCard5Cta);
            }
            TextBindingAdapter.setText(this.titleView, stepGetCard5Cta);
            this.titleView.setVisibility(stepGetCard5CtaTypeViewVISIBLEViewGONE);
            this.subtitleView.setVisibility(stepGetCard5SessionTimeViewINVISIBLEViewVISIBLE);
            TextBindingAdapter.setText(this.captionView, stepGetCard5CategoryTitle);
            TextBindingAdapter.setText(this.counterView, stepGetCard5Title);
        }
        // Applies VISIBLE or GONE as computed from the enabled field.
        if ((dirtyFlags & 0x28L) != 0) {

            this.imageView.setVisibility(visibleEnabledGetValViewVISIBLEViewGONE);
        }
        // Uses the same mask as the icon choice, so every change of card or icon mode reloads the
        // image. The URL is null when there is no card or no icon object.
        if ((dirtyFlags & 0x33L) != 0) {

            ImageBindingAdapter.setImageUrl(this.imageView, visibleIconUrlGetLightModeIconVisibleIconUrlGetDarkModeIcon);
        }
    }

    /**
     * True while any bit is still unprocessed; the check runs under the lock so it never sees a
     * half-cleared state.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Overwrites the flags rather than OR-ing them. 0x20 lies in masks 0x31, 0x33 and 0x28, so
     * from flags 0x20 one pass sets the texts, sets 0x200 or 0x100 and loads the icon, and applies
     * the image visibility.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    /**
     * No observable fields are registered, so no change event is handled.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
