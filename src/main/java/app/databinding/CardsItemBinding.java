/*
 * Binds one onboarding card to its views. Setters store the card index, a dark-mode flag, a
 * message count and the OnboardingViewModel, mark a dirty bit and request a rebind.
 * executeBindings later reads and clears the bits, looks up the card by index through the view
 * model and writes texts, CTA visibility, the icon URL and the message-count text and visibility
 * into the views. Bit 0x1 is the index, 0x2 the dark-mode flag, 0x10 the count, 0x20 the view
 * model and 0x40 a full refresh; higher bits record which branch each condition took.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.ui.onboarding.OnboardingViewModel;

public class CardsItemBinding extends OnboardingOptionsBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includes = null;
    /**
     * Maps ids of views that have no binding expression to slots 8 to 11 of the array that
     * mapBindings fills, so those views still reach the superclass constructor.
     */
    private static final android.util.SparseIntArray viewsWithIds;

    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(bot.wysa.research.R.id.toolbar_shadow, 8);
        viewsWithIds.put(bot.wysa.research.R.id.linear_layout, 9);
        viewsWithIds.put(bot.wysa.research.R.id.guideline, 10);
        viewsWithIds.put(bot.wysa.research.R.id.expiry_view, 11);
    }

    /**
     * Root LinearLayout from slot 0, kept here because the superclass constructor takes no
     * parameter for it.
     */
    private final android.widget.LinearLayout containerLayout;

    public CardsItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the view tree once and returns a 12-slot array indexed by viewsWithIds
        // and the layout's binding tags; the private constructor then casts each slot to its view
        // type.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 12, includes, viewsWithIds));
    }

    private CardsItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (android.widget.ImageView) bindings[2]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[7]
                , (android.widget.TextView) bindings[6]
                , (androidx.constraintlayout.widget.Guideline) bindings[10]
                , (android.widget.TextView) bindings[1]
                , (android.widget.LinearLayout) bindings[9]
                , (android.widget.TextView) bindings[5]
                , (android.view.View) bindings[8]
                , (androidx.appcompat.widget.AppCompatTextView) bindings[3]
                , (android.widget.TextView) bindings[11]
        );
        // The tags were needed only so mapBindings could find these views; clearing them leaves
        // each view's tag free.
        this.iconView.setTag(null);
        this.coachNameView.setTag(null);
        this.ctaView.setTag(null);
        this.sessionTimeView.setTag(null);
        this.categoryTitleView.setTag(null);
        this.containerLayout = (android.widget.LinearLayout) bindings[0];
        this.containerLayout.setTag(null);
        this.titleView.setTag(null);
        this.messageCountView.setTag(null);
        // Attaches this binding to the root view so it can be looked up from that view later;
        // invalidateAll then schedules the first full bind.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Routes a variable by its binding id. An unknown id returns false so the caller knows nothing
     * was set, and a value of the wrong type throws ClassCastException at the cast. Ids 22 and 26
     * go to setters that only store the value.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (56 == variableId) {
            setIndex((java.lang.Integer) variable);
        } else if (40 == variableId) {
            setHasSecondary((Boolean) variable);
        } else if (26 == variableId) {
            setHighlighted((Boolean) variable);
        } else if (22 == variableId) {
            setHasPrimary((Boolean) variable);
        } else if (74 == variableId) {
            setProgress((Integer) variable);
        } else if (79 == variableId) {
            setStep((OnboardingViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setHasPrimary(Boolean HasPrimary) {
        this.locked = HasPrimary;
    }

    @Override
    public void setHasSecondary(Boolean HasSecondary) {
        // The value is stored in isDarkMode and sets bit 0x2, which only the icon block's mask
        // 0x63 contains.
        this.isDarkMode = HasSecondary;
        // The lock is the same one executeBindings holds while it copies and clears the flags, so
        // a bit set during a bind is either taken by that bind or kept for the next one.
        synchronized (this) {
            dirtyFlags |= 0x2L;
        }
        // notifyPropertyChanged tells observers of this binding that the variable changed;
        // requestRebind schedules executeBindings instead of running it now, so several setters
        // called in a row lead to one bind.
        notifyPropertyChanged(40);
        super.requestRebind();
    }

    @Override
    public void setIndex(java.lang.Integer Index) {
        this.position = Index;
        synchronized (this) {
            // Bit 0x1 is in masks 0x71, 0x61 and 0x63, so a new index refreshes the card texts,
            // CTA, icon and message-count visibility, but not the message-count text.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(56);
        super.requestRebind();
    }

    @Override
    public void setProgress(java.lang.Integer Progress) {
        this.count = Progress;
        synchronized (this) {
            // Bit 0x10 reruns only the 0x70 and 0x71 blocks, that is the message-count text and
            // its visibility.
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(74);
        super.requestRebind();
    }

    @Override
    public void setStep(OnboardingViewModel Step) {
        this.itemSource = Step;
        synchronized (this) {
            // Bit 0x20 is in every mask, because a new view model changes both the card lookup and
            // the count text.
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(79);
        super.requestRebind();
    }

    public void setHighlighted(Boolean Highlighted) {
        this.highlighted = Highlighted;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the shared flags under the lock, then works only on this local copy and
        // field snapshots, so setters called during the bind mark bits for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        java.lang.Integer position = this.position;
        java.lang.Boolean isDarkMode = this.isDarkMode;
        java.lang.Integer count = this.count;
        OnboardingViewModel itemSource = this.itemSource;

        CardsItem card;
        String cta;
        boolean hideCmCount;
        int ctaVisibility;
        String coachName;
        String sessionTime;
        String categoryTitle;
        String title;
        // Mask 0x71 covers index, count, view model and full refresh. Count is included because
        // message-count visibility also depends on the card's hideCmCount.
        if ((dirtyFlags & 0x71L) != 0) {
            // safeUnbox turns a null index into 0, so with no index set the first card is
            // requested.
            int index = ViewDataBinding.safeUnbox(position);
            if (itemSource != null) {
                card = itemSource.getCard(index);
            } else {
                card = null;
            }
            // Texts and CTA depend only on index and view model, so a change to the count alone
            // (bit 0x10) skips them and leaves those views untouched.
            if ((dirtyFlags & 0x61L) != 0) {
                String ctaType;
                if (card != null) {
                    cta = card.getCta();
                    coachName = card.getCoachName();
                    sessionTime = card.getSessionTime();
                    ctaType = card.getCtaType();
                    categoryTitle = card.getCategoryTitle();
                    title = card.getTitle();
                } else {
                    cta = null;
                    coachName = null;
                    sessionTime = null;
                    ctaType = null;
                    categoryTitle = null;
                    title = null;
                }
                boolean ctaTypeEmpty = TextUtils.isEmpty(ctaType);
                // the upper dirty bits record which side of each condition applies
                if ((dirtyFlags & 0x61L) != 0) {
                    dirtyFlags |= ctaTypeEmpty ? 0x4000L : 0x2000L;
                }
                // Example: a null or empty ctaType gives VISIBLE; any non-empty ctaType gives
                // GONE.
                if (!ctaTypeEmpty) {
                    ctaVisibility = View.GONE;
                } else {
                    ctaVisibility = View.VISIBLE;
                }
            } else {
                cta = null;
                coachName = null;
                sessionTime = null;
                categoryTitle = null;
                title = null;
                // These defaults never reach the views, because the 0x61 write block at the end is
                // skipped in the same case.
                ctaVisibility = 0;
            }
            if (card != null) {
                hideCmCount = card.hideCmCount();
            } else {
                hideCmCount = false;
            }
            // Bit 0x80 (count shown unless zero) or 0x100 (card hides the count) records the
            // hideCmCount branch for the visibility step below.
            if ((dirtyFlags & 0x71L) != 0) {
                if (hideCmCount) {
                    dirtyFlags |= 0x100L;
                } else {
                    dirtyFlags |= 0x80L;
                }
            }
        } else {
            card = null;
            cta = null;
            coachName = null;
            sessionTime = null;
            categoryTitle = null;
            title = null;
            hideCmCount = false;
            ctaVisibility = 0;
        }

        boolean darkMode;
        // Bit 0x1000 marks the flag as true and 0x800 as false; the icon block below reads these
        // bits so it fetches only one URL.
        if ((dirtyFlags & 0x63L) != 0) {
            darkMode = ViewDataBinding.safeUnbox(isDarkMode);
            if ((dirtyFlags & 0x63L) != 0) {
                if (darkMode) {
                    dirtyFlags |= 0x1000L;
                } else {
                    dirtyFlags |= 0x800L;
                }
            }
        } else {
            darkMode = false;
        }

        String messageCountText;
        if ((dirtyFlags & 0x70L) != 0) {
            int progress = ViewDataBinding.safeUnbox(count);
            if (itemSource != null) {
                // The count text comes from the view model, which needs a Context for resources;
                // the root view supplies it.
                messageCountText = itemSource.getMessageCountText(progress, getRoot().getContext());
            } else {
                messageCountText = null;
            }
        } else {
            messageCountText = null;
        }

        String lightModeIcon;
        String darkModeIcon;
        // The dark-mode bits are set just above, inside a 0x63 pass. The card is looked up again
        // because a change to the flag alone (bit 0x2) skips the first lookup and leaves card
        // null.
        if ((dirtyFlags & 0x1800L) != 0) {
            int index = ViewDataBinding.safeUnbox(position);
            if (itemSource != null) {
                card = itemSource.getCard(index);
            }
            CardsItem.IconUrl iconUrl;
            if (card != null) {
                iconUrl = card.getIconUrl();
            } else {
                iconUrl = null;
            }
            // At most one of the two URLs is read, chosen by the bit set above; a card without an
            // IconUrl gives null for both.
            lightModeIcon = (dirtyFlags & 0x1000L) != 0 && iconUrl != null ? iconUrl.getLightModeIcon() : null;
            darkModeIcon = (dirtyFlags & 0x800L) != 0 && iconUrl != null ? iconUrl.getDarkModeIcon() : null;
        } else {
            darkModeIcon = null;
            lightModeIcon = null;
        }

        // the message count is hidden when the card asks for it or when the count is zero
        boolean hideMessageCount = true;
        // Bit 0x80 is set only when the card does not hide the count; a null count unboxes to 0.
        // Example: count 3 leaves the view VISIBLE, while count 0 or null makes it INVISIBLE,
        // which keeps its space in the layout.
        boolean noMessages = (dirtyFlags & 0x80L) != 0 && ViewDataBinding.safeUnbox(count) == 0;
        int messageCountVisibility;
        if ((dirtyFlags & 0x71L) != 0) {
            if (!hideCmCount) {
                hideMessageCount = noMessages;
            }
            if ((dirtyFlags & 0x71L) != 0) {
                dirtyFlags |= hideMessageCount ? 0x400L : 0x200L;
            }
            messageCountVisibility = hideMessageCount ? View.INVISIBLE : View.VISIBLE;
        } else {
            messageCountVisibility = 0;
        }

        // darkMode chooses between the two URLs fetched above; a null result is passed to
        // loadImage as it is.
        String iconUrl = (dirtyFlags & 0x63L) != 0 ? darkMode ? lightModeIcon : darkModeIcon : null;
        if ((dirtyFlags & 0x63L) != 0) {
            app.databinding.image.ImageBindingAdapter.loadImage(this.iconView, iconUrl);
        }
        // Each view is written only when a bit in its own mask was dirty, so views whose inputs
        // did not change are not set again.
        if ((dirtyFlags & 0x61L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.coachNameView, coachName);
            app.databinding.text.TextBindingAdapter.setText(this.ctaView, cta);
            this.ctaView.setVisibility(ctaVisibility);
            app.databinding.text.TextBindingAdapter.setText(this.sessionTimeView, sessionTime);
            app.databinding.text.TextBindingAdapter.setText(this.categoryTitleView, categoryTitle);
            app.databinding.text.TextBindingAdapter.setText(this.titleView, title);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.messageCountView, messageCountText);
        }
        if ((dirtyFlags & 0x71L) != 0) {
            this.messageCountView.setVisibility(messageCountVisibility);
        }
    }

    /**
     * Any set bit means a bind is still due.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Replaces every bit with 0x40, which lies in every mask, so the next bind recomputes every
     * bound view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x40L;
        }
        requestRebind();
    }

    /**
     * Returns false because no observable fields are registered (the local field count passed to
     * the superclass is 0), so a field change can never request a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private long dirtyFlags = 0xffffffffffffffffL;
}
