/*
 * Holds a generic_card_item binding and fills it from a CardsItem: the title and subtitle text,
 * with the row's selected state taken from the item.
 */
package app.cards;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.CardsItem;

import databinding.GenericCardItemBinding;

/**
 * A selectable option card (generic_card_item): title over subtitle, drawn selected while the
 * item is.
 */
public class GenericCardViewHolder extends RecyclerView.ViewHolder {
    private final GenericCardItemBinding binding;

    public GenericCardViewHolder(ViewDataBinding binding) {
        super(binding.getRoot());
        // The cast throws ClassCastException if it gets a binding from another layout.
        this.binding = (GenericCardItemBinding) binding;
    }

    public GenericCardItemBinding getBinding() {
        return binding;
    }

    public void bind(CardsItem item) {
        binding.primaryView.setText(item.getTitle());
        binding.secondaryView.setText(item.getSubtitle());
        itemView.setSelected(item.isSelected());
        // Runs pending bindings now, so the row is fully set before RecyclerView measures it.
        binding.executePendingBindings();
    }
}
