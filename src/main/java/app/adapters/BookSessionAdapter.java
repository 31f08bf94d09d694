/*
 * Shows bookable times in groups, one row per group with a title and a cloud of tappable slot
 * chips. A tap clears the selected flag on every slot in every group, sets it on the tapped slot
 * and redraws everything. The listener hears about a selection while rows are bound, not at the
 * moment of the tap. Entries are cast from raw lists, so each group must be a SlotGroup whose
 * slots are Slot objects.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BookSessionModel;
import bot.wysa.research.R;

import java.util.List;

import app.databinding.BookSessionTextBinding;
import app.databinding.ChipCloudBinding;

public class BookSessionAdapter extends RecyclerView.Adapter {
    /**
     * The caller's list; selection flags are written straight into its Slot models.
     */
    private final List groups;
    /**
     * Both start at 0. Every slot in every group is cleared on the next tap, including any slot
     * the data marks selected.
     */
    int selectedGroup, selectedSlot;
    private SlotSelectionListener listener;

    public BookSessionAdapter(List groups, SlotSelectionListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    public interface SlotSelectionListener {
        void onSlotSelected(BookSessionModel.Slot slot);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ChipCloudBinding bookSessionItem = DataBindingUtil.inflate(LayoutInflater.from
                (parent.getContext()), R.layout.book_session_item, parent, false);
        return new SlotViewHolder(bookSessionItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SlotViewHolder viewHolder = (SlotViewHolder) holder;
        viewHolder.bind(position);
    }

    private class SlotViewHolder extends RecyclerView.ViewHolder {
        ChipCloudBinding binding;

        public SlotViewHolder(ChipCloudBinding bookSessionItem) {
            super(bookSessionItem.getRoot());
            binding = bookSessionItem;

        }

        // Moves the single selection from the previously selected slot to the tapped one
        private void selectSlot(int g, int s, View v) {
            // Clearing every group first keeps at most one slot selected across all rows. For
            // example, tapping group 1, slot 2 unsets everything, sets that slot, and the redraw
            // then reports it.
            for (Object group : groups) {
                for (Object slot : ((BookSessionModel.SlotGroup) group).getSlots()) {
                    ((BookSessionModel.Slot) slot).setSlotSelected(false);
                }
            }
            ((BookSessionModel.Slot) ((BookSessionModel.SlotGroup) groups.get(g)).getSlots().get(s)).setSlotSelected(true);
            selectedGroup = g;
            selectedSlot = s;
            // A full redraw is needed because the previously selected chip may sit in another row.
            notifyDataSetChanged();
        }

        public void bind(int pos) {
            binding.optionTitle.setText(((BookSessionModel.SlotGroup) groups.get(pos)).getDisplayTime());
            // Chips are rebuilt on every bind because holders are reused between groups.
            binding.cloud.removeAllViews();
            for (int i = 0; i < ((BookSessionModel.SlotGroup) groups.get(pos)).getSlots().size(); i++) {
                BookSessionModel.Slot slot = (BookSessionModel.Slot) ((BookSessionModel.SlotGroup) groups.get(pos)).getSlots().get(i);
                final BookSessionTextBinding b = DataBindingUtil.inflate(LayoutInflater.from(binding.cloud.getContext()), R.layout.book_session_textview, null, false);
                b.slotText.setText(slot.getDisplayTime());
                if (slot.isSlotSelected()) {
                    // Fires on each bind of a row holding a selected slot, so the listener may
                    // hear the same slot again on scrolling or redraw.
                    listener.onSlotSelected(slot);
                    b.slotText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.book_session_chip_filled));
                    b.slotText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.book_session_date_selected_text));
                    // setPadding takes raw pixels, so this 40 is not scaled by screen density.
                    int dp = 40;
                    b.slotText.setPadding(dp, dp, dp, dp);
                } else {
                    b.slotText.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.book_session_chip));
                    b.slotText.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.book_session_date_not_selected_text));
                    int dp = 40;
                    b.slotText.setPadding(dp, dp, dp, dp);
                }
                int finalI = i;
                // The lambda captures the group and slot indexes so selectSlot can find the Slot
                // again in groups.
                b.slotText.setOnClickListener(v -> selectSlot(pos, finalI, v));
                binding.cloud.addView(b.getRoot());
            }

        }
    }
}
