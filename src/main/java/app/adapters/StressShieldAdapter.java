/*
 * Shows the shield list of one home-feed CardsItem as rows inflated from therapy_shield_item,
 * reusing DayListAdapter.ShieldViewHolder and its ToggleBinding. Each bound row stores its
 * PlansModel.Item as the view tag. A click reads the item back from that tag. A disabled item goes
 * to the AckCallback; otherwise the item goes to the CardActionListener with the row view as a
 * shared element named shieldView, the bound position and the source string.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ToggleBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.utils.AckCallback;
import bot.wysa.research.R;

/**
 * The stress-shield card of the home feed: one row per item of the card's shield list, drawn like
 * the therapy shield rows of DayListAdapter.
 */
public class StressShieldAdapter extends RecyclerView.Adapter<DayListAdapter.ShieldViewHolder> {

    private final CardsItem shieldItem;
    private final HomeFeedAdapter.CardActionListener callback;
    private final String source;
    /**
     * Gets the item instead of opening it whenever the item reports isDisabled.
     */
    private final AckCallback lockedCallback;

    public StressShieldAdapter(CardsItem shieldItem, HomeFeedAdapter.CardActionListener callback, String source, AckCallback lockedCallback) {
        this.shieldItem = shieldItem;
        this.callback = callback;
        this.source = source;
        this.lockedCallback = lockedCallback;
    }

    @Override
    public DayListAdapter.ShieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToggleBinding toggleBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.therapy_shield_item, parent, false);
        return new DayListAdapter.ShieldViewHolder(toggleBinding);
    }

    @Override
    public void onBindViewHolder(DayListAdapter.ShieldViewHolder holder, int position) {
        PlansModel.Item item = shieldItem.getShieldList().get(position);
        holder.binding.setPrimaryText(item.getImageUrl());
        holder.binding.setSecondaryText(item.getTitle());
        holder.itemView.setContentDescription(item.getTitle());
        // The tag carries the item to onShieldClick, which recovers it from the clicked view
        // instead of reading the list again.
        holder.itemView.setTag(item);
        // The row's enabled state follows isHighlight, which is separate from the isDisabled check
        // made on click.
        holder.binding.setEnabled(item.isHighlight());
        // The position is captured at bind time, and that value is what onCardSelected receives.
        holder.itemView.setOnClickListener(v -> onShieldClick(position, v));
    }

    /**
     * A disabled item is handed to the locked callback, which offers the plan; the others open
     * with the row as the shared element.
     */
    private void onShieldClick(int position, View v) {
        PlansModel.Item item = (PlansModel.Item) v.getTag();
        if (item.isDisabled()) {
            lockedCallback.onResult(item);
        } else {
            callback.onCardSelected(shieldItem, item, new Pair<>(v, "shieldView"), position, source);
        }
    }

    @Override
    public int getItemCount() {
        // The row count is the shield list's current size, read again on every call.
        return shieldItem.getShieldList().size();
    }
}
