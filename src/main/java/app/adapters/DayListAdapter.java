/*
 * Shows the shield entries of one CardsItem as a list of toggle-style rows and sends taps on them
 * to one of two callbacks. One adapter is kept in a static field, and each obtain call rebinds it
 * to the newest card and callbacks, so anything already holding the adapter sees the new data too.
 * A row's PlansModel.Item is read back from the view tag on click. Disabled items go to the plan
 * callback and the rest go to the card-selection callback.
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
import bot.wysa.research.R;

public class DayListAdapter extends RecyclerView.Adapter{

    private HomeFeedAdapter.CardActionListener callback;
    private CoachCardAdapter.CardActions shieldCallback;
    private static DayListAdapter instance;

    private CardsItem shieldItem;

    private DayListAdapter(){

    }
    /**
     * Reuses the one instance and overwrites all three fields on every call. It does not notify a
     * data change, so a different shieldItem only shows once the list is refreshed.
     */
    public static DayListAdapter obtain(CardsItem shieldItem, HomeFeedAdapter.CardActionListener callback, CoachCardAdapter.CardActions shieldCallback){
        if(instance == null)
            instance = new DayListAdapter();
        instance.shieldItem = shieldItem;
        instance.callback = callback;
        instance.shieldCallback =shieldCallback;
        return instance;
    }
    public static class ShieldViewHolder extends RecyclerView.ViewHolder{
        ToggleBinding binding;
        public ShieldViewHolder(ToggleBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
    }

    @Override
    public ShieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ToggleBinding toggleBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.therapy_shield_item, parent, false);
        return new ShieldViewHolder(toggleBinding);
    }

    private void onShieldClick(int pos, View v){
        Pair<View, String> shared = new Pair<>(v, "shieldView");
        // The tag is set in bindShield, so this is the item that was bound to the tapped row.
        PlansModel.Item item = (PlansModel.Item)v.getTag();
        if(item.isDisabled()){
                shieldCallback.onPlanClicked(item);
        }
        else {
            callback.onCardSelected(shieldItem, item, shared, pos, "therapy_shield");
        }

    }

    public void bindShield(ShieldViewHolder holder, int position){
        PlansModel.Item item = shieldItem.getShieldList().get(position);
        holder.binding.setPrimaryText(item.getImageUrl());
        holder.binding.setSecondaryText(item.getTitle());
        holder.itemView.setContentDescription(item.getTitle());
        holder.itemView.setTag(item);
        // The row's enabled look follows the item's highlight flag, not isDisabled.
        holder.binding.setEnabled(item.isHighlight());
        // The position is captured at bind time and passed unchanged to onCardSelected.
        holder.itemView.setOnClickListener(v -> onShieldClick(position, v));
    }

    @Override
    public int getItemCount() {
        return shieldItem.getShieldList().size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindShield((ShieldViewHolder)holder, position);
    }
}
