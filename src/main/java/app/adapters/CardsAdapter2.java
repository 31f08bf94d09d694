/*
 * Shows a list of CardsItem cards and flips each card's selected flag when it is tapped.
 * onBindViewHolder tags each item view with its position and routes its click to onCardClicked.
 * That method pulses the view, flips the flag, logs an analytics event, announces the change for
 * accessibility and reports it to the CardSelectionListener. setOptions picks between
 * single-choice mode, where a tap first clears every card, and independent toggling, and turns
 * text highlighting on for binding. getSelectedItems reads the flags back out in list order.
 */
package app.adapters;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityHelper;
import app.cards.GenericCardViewHolder;
import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;

import com.daimajia.androidanimations.library.YoYo;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter2 extends RecyclerView.Adapter {
    /**
     * Only the reference is stored, so selection flags set here are visible to whoever passed the
     * list in.
     */
    private final List cards;
    private final CardSelectionListener listener;
    /**
     * When true, a tap first clears every card, so at most one card stays selected.
     */
    private boolean selectable;
    private boolean highlightEnabled;

    public CardsAdapter2(List cards, CardSelectionListener listener) {
        this.cards = cards;
        this.listener = listener;
    }

    private void onCardClicked(int adapterPosition, GenericCardViewHolder holder, View v) {

        YoYo.with(new ScalePulseAnimator(this))
                .repeatMode(ValueAnimator.REVERSE)
                .duration(500)
                .interpolate(new DecelerateInterpolator())
                .playOn(v);
        final int pos = (int) v.getTag();
        CardsItem card = (CardsItem) cards.get(pos);

        // Because deselectAll runs before the event name is chosen, in selectable mode the event
        // is always PST_SELECTED and the tapped card always ends selected, even if it was already
        // selected.
        if (selectable) {
            deselectAll(cards);
        }
        Bundle bundle=new Bundle();
        bundle.putString("TEXT",card.getTitle());
        bundle.putString("ELEMENT_ID",card.getElementId());
        bundle.putInt("INDEX",pos);

        // The name is picked before the toggle, so it describes the state the card is about to
        // enter.
        ChatApplication.trackEvent(new AnalyticsEvents.Event(card.isSelected() ? "PST_DESELECTED" : "PST_SELECTED",bundle));

        card.setSelected(!card.isSelected());

        if (card.isSelected()) {
            listener.onScrollToCard(adapterPosition, getItemCount(), holder.itemView.getBottom());
        }
        if (selectable) {
            // After deselectAll any card may have changed, so the whole list is redrawn; otherwise
            // only the tapped card is.
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos);
        }
         AccessibilityHelper.instance.announce((card.isSelected() ? "Selected " : "Unselected ") + card.getTitle());
        listener.onCardChanged(card);
    }

    private void deselectAll(final List cards) {
        for (CardsItem card : (List<CardsItem>) cards) {
            card.setSelected(false);
        }
    }

    @SuppressWarnings("WeakerAccess")
    public List getSelectedItems() {
        List items = new ArrayList();
        for (CardsItem card : (List<CardsItem>) cards) {
            if (card.isSelected()) {
                items.add(card);
            }
        }
        return items;
    }

    /**
     * Sends no notify, so call it before the list is bound or refresh afterwards.
     */
    public void setOptions(boolean selectable, boolean highlightEnabled) {
        this.selectable = selectable;
        this.highlightEnabled = highlightEnabled;
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GenericCardViewHolder) {
            final GenericCardViewHolder vh3 = (GenericCardViewHolder) holder;
            holder.itemView.getContext();
            vh3.bind((CardsItem) cards.get(position));

            if (highlightEnabled) {
                ClipboardUtils.highlight((((GenericCardViewHolder) holder).getBinding()).primaryView);
                ClipboardUtils.highlight((((GenericCardViewHolder) holder).getBinding()).secondaryView);
            }

            ((GenericCardViewHolder) holder).itemView.setTag(position);
            ((GenericCardViewHolder) holder).itemView.setContentDescription(((CardsItem) cards.get(position)).getTitle());
            ((GenericCardViewHolder) holder).itemView.clearAnimation();

            ((GenericCardViewHolder) holder).itemView.setOnClickListener((v) -> onCardClicked(position, vh3, v));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // One layout and one holder type serve every card, since getItemViewType is not
        // overridden.
        ViewDataBinding customCardBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.generic_card_item, parent, false);
        return new GenericCardViewHolder(customCardBinding);
    }

    public interface CardSelectionListener {
        void onCardChanged(CardsItem cardsItem);

        /**
         * Called only when a tap leaves a card selected, with its position, the item count and the
         * tapped view's bottom edge within its parent.
         */
        void onScrollToCard(int index, int itemCount, int bottom);

    }
}
