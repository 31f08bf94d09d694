/*
 * Feeds a RecyclerView with tool rows, taken either from a ToolModel or from a list passed in
 * directly. An item whose title is "SPACE" becomes a spacer row. Every other item is cast to
 * PlansModel.Item and bound by ToolHolder, which shows or hides the favourite icon, dims locked
 * items and sends clicks, long presses and detail clicks to the Listener. Partial updates with the
 * payload "fav_icon_changed" or "item_content_changed" refresh the highlight only, or rebind the
 * whole row.
 */
package app.adapters;

import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ToolModel;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.utils.BackgroundDrawables;
import bot.wysa.research.R;

import java.util.List;

import app.databinding.PlanItemBinding2;
import app.viewholders.SpaceHolder;

public class ToolAdapter extends RecyclerView.Adapter {

    /**
     * Returned by getItemViewType for spacer rows. Every other item gets RecyclerView's default
     * type 0, so onCreateViewHolder builds a ToolHolder for it.
     */
    private static final int TYPE_SPACE = 23232;
    private List items;
    private Listener listener;
    private String sourceName;
    /**
     * Stays null when the list constructor is used; bind then treats favourites as not hidden.
     */
    private ToolModel toolModel;

    /**
     * Takes the rows from the model and keeps the model for its hide-favourite flag.
     */
    public ToolAdapter(ToolModel toolModel, Listener _listener, String _sourceName) {
        this.items = toolModel.getToolModelList();
        this.toolModel = toolModel;
        this.listener = _listener;
        this.sourceName = _sourceName;
    }

    public static class ToolHolder extends RecyclerView.ViewHolder {

        PlanItemBinding2 binding;
        Listener listener;

        public ToolHolder(PlanItemBinding2 binding, Listener _listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.listener = _listener;
        }

        /**
         * The position is the one captured in bind, so the click reads the list at that index, not
         * at the holder's current adapter position.
         */
        private void onItemClick(List toolsModelList, int position, String sourceName, View view) {
            listener.onItemAction((PlansModel.Item) toolsModelList.get(position), sourceName);
        }

        public void onLongPress(View view) {
            view.performHapticFeedback(0);
            // Reads the item that bind set on the binding, so it works only after bind has run.
            listener.onItemLongPress(binding.getItem());
        }

        public void onDetailsClick(View view) {
            listener.onItemDetailsClick(binding.getItem());
        }

        public void bind(ToolModel toolModel, List plansModelList, int position, String sourceName) {
            PlansModel.Item model = (PlansModel.Item) plansModelList.get(position);
            // Stores the index on the model itself, so listeners that receive the item can know
            // its row.
            model.setItemPosition(position);
            binding.setItem(model);
            binding.setHighlighted(model.getFavorite());

            // The icon shows only when all three hold: the item is unlocked, there is no ToolModel
            // or it does not hide favourites, and the app is in mock or legacy flow. For example,
            // an unlocked item with a null toolModel outside both flows stays hidden.
            if (!model.isLocked() && (toolModel == null || !toolModel.isHideFav()) && (ChatApplication.isMockMode() || ChatApplication.isLegacyFlow())) {
                binding.icon.setVisibility(View.VISIBLE);
            } else {
                binding.icon.setVisibility(View.GONE);
            }

            // Both branches set elevation, foreground and background. A recycled holder keeps the
            // last item's look, so an unlocked row must reset to elevation 5 and a null
            // foreground.
            if (((PlansModel.Item) plansModelList.get(position)).isLocked()) {
                binding.card.setCardElevation(2);
                binding.card.setForeground(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), R.color.white_transparent)));
                BackgroundDrawables.setBackgroundColor(binding.imageBackground, ContextCompat.getColor(itemView.getContext(), R.color.image_trans_bg));
            } else {
                binding.card.setCardElevation(5);
                binding.card.setForeground(null);
                BackgroundDrawables.setBackgroundColor(binding.imageBackground, ContextCompat.getColor(itemView.getContext(), android.R.color.transparent));
            }

            binding.clickArea.setContentDescription(((PlansModel.Item) plansModelList.get(position)).getTitle());
            // The lambda captures this bind's list and position, and each bind replaces it.
            binding.clickArea.setOnClickListener(view -> {
                onItemClick(plansModelList, position, sourceName, view);
            });

            // Gives the layout this holder as its callbacks object; executePendingBindings then
            // applies the binding now rather than on the next frame.
            binding.setCallbacks(this);
            binding.executePendingBindings();
        }
    }

    /**
     * Shared with ToolPackAdapter. ToolHolder calls onItemAction, onItemLongPress and
     * onItemDetailsClick, while ToolPackAdapter calls onToolPackSelected and onCardClick.
     */
    public interface Listener {
        void onItemAction(PlansModel.Item item, String sourceName);

        void onItemLongPress(PlansModel.Item item);

        void onEmptyAction();

        void onCardClick(CardsItem cardsItem);

        void onToolPackSelected(ToolPackModel.ToolPackBaseModel toolPackBaseModel, Pair cardPairs, Pair titlePairs, String sourceName, int position);

        void onItemDetailsClick(PlansModel.Item item);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of an exception.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A row is a spacer only if its item is non-null and its title equals "SPACE" exactly.
        // Every item is cast to PlansModel.Item here, so an item of another type throws.
        if (items.get(position) != null && ((PlansModel.Item) items.get(position)).getTitle() != null && ((PlansModel.Item) items.get(position)).getTitle().equals("SPACE"))
            return TYPE_SPACE;
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ToolHolder) {
            ((ToolHolder) holder).bind(toolModel, items, position, sourceName);
        } else if (holder instanceof SpaceHolder) {
            // Gives the spacer's inner layout full width and a height of 200 pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
            ((SpaceHolder) holder).itemView.findViewById(R.id.linearLayout).setLayoutParams(params);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload list falls back to the full bind through the two-argument method.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // Payloads are handled in order, and any other payload value is ignored.
            for (Object payload : payloads) {
                if (payload.equals("fav_icon_changed")) {
                    ((ToolHolder) holder).binding.setHighlighted(((PlansModel.Item) items.get(position)).getFavorite());
                } else if (payload.equals("item_content_changed")) {
                    ((ToolHolder) holder).bind(toolModel, items, position, sourceName);
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_SPACE) {
            View spaceHolderView = inflater.inflate(R.layout.extra_space, parent, false);
            return new SpaceHolder(spaceHolderView);
        }
        PlanItemBinding2 binding2 = DataBindingUtil.inflate(inflater, R.layout.tool_item, parent, false);
        return new ToolHolder(binding2, listener);
    }

    /**
     * Leaves toolModel null, so bind never hides the favourite icon because of a model flag.
     */
    public ToolAdapter(List items, Listener _listener, String _sourceName) {
        this.items = items;
        this.listener = _listener;
        this.sourceName = _sourceName;
    }
}
