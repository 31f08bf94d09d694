/*
 * Binds a coach card layout to three variables: a position, a crown flag and a landing view model,
 * whose card at that position supplies the title, tag, crown marker and background images and
 * gradient. Each setter stores its value, ORs its own bit into mDirtyFlags under the instance lock
 * and calls requestRebind. executeBindings later takes and clears those bits and writes only the
 * groups of views whose bits are set. Position and model always travel together because the card
 * is looked up by position, while the crown variable alone drives the tag's visibility. The
 * constructor ends with invalidateAll so the first pass writes every view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.wysa.research.R;

public class CoachCardBindingImpl extends CoachCardBinding {

    /**
     * No included layouts; the id map places the two views reached by id at slots 9 and 10 of the
     * eleven-slot bindings array, and the rest are found by binding tags.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.red_dot, 9);
        sViewsWithIds.put(R.id.tags_container, 10);
    }
    private final android.widget.FrameLayout containerView;
    private final android.widget.ImageView iconView;
    private final TextView badgeView;
    /**
     * Bits: 0x1 position, 0x2 crown flag, 0x4 model, 0x8 full refresh. Starting at -1 sets every
     * bit until the constructor's invalidateAll narrows it to 0x8.
     */
    private long mDirtyFlags = -1L;

    public CoachCardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and fills an array of 11 views indexed by slot; the
        // private constructor then casts each slot to its view type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private CoachCardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (TextView) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (TextView) bindings[6]
        );
        // Clearing the tags removes the binding markers left on these views after mapping.
        this.rootLayout.setTag(null);
        this.crownView.setTag(null);
        this.tagView.setTag(null);
        this.backgroundIconView.setTag(null);
        this.coachAvatarView.setTag(null);
        this.containerView = (android.widget.FrameLayout) bindings[0];
        this.containerView.setTag(null);
        this.iconView = (android.widget.ImageView) bindings[2];
        this.iconView.setTag(null);
        this.badgeView = (TextView) bindings[7];
        this.badgeView.setTag(null);
        this.titleView.setTag(null);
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
            // Sets only the full-refresh bit, which both masks 0xd and 0xa include, so the next
            // pass recomputes every view.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered (local field count 0), so there is no field change
        // to react to.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Variable ids from the generated BR class
        boolean variableSet = true;
        // Ids not listed here return false so a caller can tell the variable is not part of this
        // layout; a value of the wrong type throws ClassCastException on the cast.
        if (56 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (27 == variableId) {
            setIsCrown((java.lang.Boolean) variable);
        }
        else if (79 == variableId) {
            setModel((CoachLandingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setIsCrown(java.lang.Boolean Crown) {
        this.mIsCrown = Crown;
        synchronized(this) {
            // The lock keeps this update from interleaving with executeBindings reading and
            // clearing the flags; the view update itself waits for the scheduled rebind.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setPosition(java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }
    public void setModel(CoachLandingViewModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and zeroed in one locked step, so setters called during the
            // pass mark a new rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = this.mPosition;
        java.lang.Boolean isCrown = this.mIsCrown;
        CoachLandingViewModel model = this.mModel;

        java.util.List modelBackgroundGradientColors = null;
        int isCrownViewVISIBLEViewGONE = 0;
        java.lang.String modelBackgroundImageUrl = null;
        java.lang.String modelBackgroundIconUrl = null;
        java.lang.String modelCardTag = null;
        java.lang.String modelCardTitle = null;
        int tagVisibility = 0;
        java.lang.String modelBackgroundCoachAvatar = null;

        // 0xd covers position (0x1), model (0x4) and full refresh (0x8). Example: setModel then
        // setPosition leaves 0x5, and 0x5 & 0xd is non-zero, so the card is read again.
        if ((dirtyFlags & 0xdL) != 0) {
                // safeUnbox turns a null position into 0, so an unset position reads the card at
                // index 0.
                int positionInt = ViewDataBinding.safeUnbox(position);
                CardsItem modelCard = null;
                boolean modelCardCrown = false;
                CardsItem.Background modelCardBackground = null;
                CardsItem.GradientColor modelCardBackgroundGradient = null;

                    // With no model every card value stays null and the crown flag false, which
                    // blanks the texts and images and hides the crown.
                    if (model != null) {
                        //read model.card
                        modelCard = model.getCard(positionInt);
                    }
                if (modelCard != null) {
                    //read card.isCrown
                    modelCardCrown = modelCard.isCrown();
                    //read card.background
                    modelCardBackground = modelCard.getBackground();
                    //read card.tag
                    modelCardTag = modelCard.getTag();
                    //read card.title
                    modelCardTitle = modelCard.getTitle();
                }

            // The 0x80/0x40 bits record which branch was taken only in the local copy; nothing
            // later in this pass tests them.
            if ((dirtyFlags & 0xdL) != 0) {
                if(modelCardCrown) {
                dirtyFlags |= 0x80L;
            	}
                else {
                dirtyFlags |= 0x40L;
            	}
        	}

                // The crown marker follows the card's own crown value, not the isCrown variable.
                if(modelCardCrown) {
                    isCrownViewVISIBLEViewGONE = android.view.View.VISIBLE;
                }
                else {
                    isCrownViewVISIBLEViewGONE = android.view.View.GONE;
                }

                    // A card without a background leaves all three image URLs and the gradient
                    // colors null.
                    if (modelCardBackground != null) {
                        //read card.background.gradient
                        modelCardBackgroundGradient = modelCardBackground.getGradient();
                        //read card.background.coachAvatar
                        modelBackgroundCoachAvatar = modelCardBackground.getCoachAvatar();
                        //read card.background.imageUrl
                        modelBackgroundImageUrl = modelCardBackground.getImageUrl();
                        //read card.background.iconUrl
                        modelBackgroundIconUrl = modelCardBackground.getIconUrl();
                    }
                if (modelCardBackgroundGradient != null) {
                    //read card.background.gradient.colors
                    modelBackgroundGradientColors = modelCardBackgroundGradient.getColors();
                }
        }
        // 0xa covers the crown variable (0x2) and full refresh (0x8); changing only position or
        // model skips this block.
        if ((dirtyFlags & 0xaL) != 0) {
                boolean isCrownBoolean = ViewDataBinding.safeUnbox(isCrown);

            if ((dirtyFlags & 0xaL) != 0) {
                if(isCrownBoolean) {
                dirtyFlags |= 0x20L;
            	}
                else {
                dirtyFlags |= 0x10L;
            	}
        	}

                // When the crown flag is false, tagVisibility keeps its initial 0, which is
                // View.VISIBLE, so the tag shows; INVISIBLE keeps the tag's space in the layout,
                // unlike GONE.
                if(isCrownBoolean) {
                    tagVisibility = android.view.View.INVISIBLE;
                }
        }
        // All card-derived views are written under the same mask that computed them, so none is
        // set from values left unread on this pass.
        if ((dirtyFlags & 0xdL) != 0) {
            app.databinding.image.ImageBindingAdapter.setLayoutGradient(this.rootLayout, modelBackgroundGradientColors);
            this.crownView.setVisibility(isCrownViewVISIBLEViewGONE);
            app.databinding.text.TextBindingAdapter.setText(this.tagView, modelCardTag);
            app.databinding.image.ImageBindingAdapter.setImageUrl(this.backgroundIconView, modelBackgroundIconUrl);
            app.databinding.image.ImageBindingAdapter.setImageUrl(this.coachAvatarView, modelBackgroundCoachAvatar);
            app.databinding.image.ImageBindingAdapter.setImageUrl(this.iconView, modelBackgroundImageUrl);
            // The badge shows the same card tag text as the tag view.
            app.databinding.text.TextBindingAdapter.setText(this.badgeView, modelCardTag);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, modelCardTitle);
        }
        // Tag visibility has its own mask, so a crown change updates it without touching the card
        // views.
        if ((dirtyFlags & 0xaL) != 0) {
            this.tagView.setVisibility(tagVisibility);
        }
    }

}
