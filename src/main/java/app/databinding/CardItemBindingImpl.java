/*
 * Fills a coach card from the card a CoachLandingViewModel returns for a position, and shows or
 * hides the action text according to an expanded flag. setVariable routes three variable ids to
 * setPosition, setExpanded and setCoach. Each setter stores its value into a base field, sets its
 * own dirty bit, notifies the property and requests a rebind. executeBindings snapshots and clears
 * the bits and recomputes only the groups they touch. Position or coach rereads the card and
 * writes the gradient, the texts and the subtitle visibility; expanded only resets the action
 * view's visibility. Bit 0x8 comes from invalidateAll and forces both groups.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bot.wysa.research.R;

public class CardItemBindingImpl extends CardTextBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Only the card view is found by id, at slot 6. Slots 1 to 5 are found by tag, and slot 0
        // is the root frame.
        sViewsWithIds.put(R.id.card_view, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootFrame;
    @NonNull
    private final android.widget.TextView tagView;

    public CardItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven covers slots 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private CardItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The base receives slot 6 as the card, 1 as the constraint layout, 5 as the action text,
        // 2 as the subtitle and 3 as the title. Slot 4, the tag text, is kept in this class.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // The card view is cleared through the base field that the super call just set. The same
        // applies to the action, subtitle and title views below.
        this.cardView.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.tagView = (android.widget.TextView) bindings[4];
        this.tagView.setTag(null);
        this.actionView.setTag(null);
        this.subtitleView.setTag(null);
        this.titleView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x8 is included in both masks, 0xd and 0xa, so the first pass after construction
            // writes every view.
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
        // Ids 56, 27 and 79 select a setter, and any other id returns false. A value of the wrong
        // type makes the cast throw.
        if (56 == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (27 == variableId) {
            setExpanded((java.lang.Boolean) variable);
        }
        else if (79 == variableId) {
            setCoach((bot.touchkin.ui.coach.CoachLandingViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setCoach(@Nullable bot.touchkin.ui.coach.CoachLandingViewModel Coach) {
        // The coach is held in the base field viewModel. executeBindings reads it back and calls
        // getCard on it.
        this.viewModel = Coach;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }
    public void setExpanded(@Nullable java.lang.Boolean Expanded) {
        // The expanded value is held in the base field refreshing. executeBindings reads it back
        // as expanded.
        this.refreshing = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    public void setPosition(@Nullable java.lang.Integer Position) {
        // The position is held in the base field index. Setting it alone rereads the card but
        // leaves the action view's visibility as it was.
        this.index = Position;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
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
            // Copying and then zeroing under the lock means bits set by a setter during this pass
            // stay in mDirtyFlags and cause another rebind instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer position = index;
        java.lang.Boolean expanded = refreshing;
        bot.touchkin.ui.coach.CoachLandingViewModel coach = viewModel;
        java.lang.String coachSubtitle = null;
        int subtitleVisibility = 0;
        java.lang.String coachTitle = null;
        java.lang.String coachTag = null;
        bot.touchkin.model.CardsItem coachCard = null;
        boolean coachHasSubtitle = false;
        java.lang.String coachFirstTag = null;
        java.util.List<java.lang.String> gradientColors = null;
        int positionInt = 0;
        java.util.ArrayList<java.lang.String> coachTagList = null;
        bot.touchkin.model.CardsItem.GradientColor coachBackgroundGradient = null;
        bot.touchkin.model.CardsItem.Background coachCardBackground = null;
        int tagVisibility = 0;
        boolean expandedBoolean = false;

        // 0xd is position 0x1 plus coach 0x4 plus all 0x8. Example: if only setExpanded ran, the
        // bits are 0x2, and 0x2 & 0xd is 0, so the card is not reread.
        if ((dirtyFlags & 0xdL) != 0) {

                // read position
                positionInt = ViewDataBinding.safeUnbox(position);

                if (coach != null) {
                    // read coach.getCard(position)
                    coachCard = coach.getCard(positionInt);
                }


                // If the coach or the card is null, every text stays null and hasSubtitle stays
                // false, which makes the subtitle GONE.
                if (coachCard != null) {
                    // read coach.getCard(position).getSubtitle()
                    coachSubtitle = coachCard.getSubtitle();
                    // read coach.getCard(position).hasSubtitle()
                    coachHasSubtitle = coachCard.hasSubtitle();
                    // read coach.getCard(position).getBackground()
                    coachCardBackground = coachCard.getBackground();
                    // read coach.getCard(position).getTag()
                    coachTag = coachCard.getTag();
                    // read coach.getCard(position).getTags()
                    coachTagList = coachCard.getTags();
                    // read coach.getCard(position).getTitle()
                    coachTitle = coachCard.getTitle();
                }
            if((dirtyFlags & 0xdL) != 0) {
                if(coachHasSubtitle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }


                // read coach.getCard(position).hasSubtitle() ? View.VISIBLE : View.GONE
                subtitleVisibility = ((coachHasSubtitle) ? (android.view.View.VISIBLE) : (android.view.View.GONE));

                // The gradient colors stay null when either the background or its gradient is
                // null.
                if (coachCardBackground != null) {
                    // read coach.getCard(position).getBackground().getGradient()
                    coachBackgroundGradient = coachCardBackground.getGradient();
                }
                // A null or empty tag list leaves the first tag null.
                if (coachTagList != null && !coachTagList.isEmpty()) {
                    // read coach.getCard(position).getTags().get(0)
                    coachFirstTag = coachTagList.get(0);
                }
                if (coachBackgroundGradient != null) {
                    // read coach.getCard(position).getBackground().getGradient().getColors()
                    gradientColors = coachBackgroundGradient.getColors();
                }
        }
        // 0xa is expanded 0x2 plus all 0x8.
        if ((dirtyFlags & 0xaL) != 0) {

                // read expanded
                expandedBoolean = ViewDataBinding.safeUnbox(expanded);
            if((dirtyFlags & 0xaL) != 0) {
                if(expandedBoolean) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }


                // read expanded ? View.INVISIBLE : View.VISIBLE
                tagVisibility = ((expandedBoolean) ? (android.view.View.INVISIBLE) : (android.view.View.VISIBLE));
        }
        // Uses the same mask as the read block, so the views only receive values computed in this
        // pass.
        if ((dirtyFlags & 0xdL) != 0) {

            app.databinding.image.ImageBindingAdapter.setGradientBackground(this.cardView, gradientColors);
            // The tag view shows the first entry of the tag list, while the action view shows the
            // card's single tag string.
            app.databinding.text.TextBindingAdapter.setText(this.tagView, coachFirstTag);
            app.databinding.text.TextBindingAdapter.setText(this.actionView, coachTag);
            app.databinding.text.TextBindingAdapter.setText(this.subtitleView, coachSubtitle);
            this.subtitleView.setVisibility(subtitleVisibility);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, coachTitle);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // When expanded is true the action view becomes INVISIBLE, which hides it but keeps
            // its space in the layout.
            this.actionView.setVisibility(tagVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): position
        flag 1 (0x2L): expanded
        flag 2 (0x4L): coach
        flag 3 (0x8L): null
        flag 4 (0x10L): expanded ? View.INVISIBLE : View.VISIBLE
        flag 5 (0x20L): expanded ? View.INVISIBLE : View.VISIBLE
        flag 6 (0x40L): coach.getCard(position).hasSubtitle() ? View.VISIBLE : View.GONE
        flag 7 (0x80L): coach.getCard(position).hasSubtitle() ? View.VISIBLE : View.GONE
    flag mapping end*/
}
