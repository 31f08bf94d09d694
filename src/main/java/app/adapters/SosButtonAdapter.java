/*
 * Fills a RecyclerView with one text row per content entry of a single SosModel section, and
 * passes a tapped row to the ItemListener along with that section's type. The entry list is read
 * once in the constructor. Rows are inflated from sos_button_adapter_item and bound by position,
 * and each click lambda captures its own entry and the section.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.SosModel;
import bot.wysa.research.R;

import java.util.List;

/**
 * The buttons of one SOS section (helplines or resources), one row per content entry. A tap hands
 * the section's type and the entry to the listener.
 */
public class SosButtonAdapter extends RecyclerView.Adapter<SosButtonAdapter.ButtonHolder> {

    /**
     * Gets the tapped entry plus the type of the section it came from, so one listener can serve
     * several sections.
     */
    public interface ItemListener {
        void onItemClicked(String categoryType, SosModel.SosContent item);
    }

    private final SosModel section;
    private final List<SosModel.SosContent> items;
    private final ItemListener listener;

    /**
     * sectionCount is the number of sections on the screen; one section's rows do not depend on it.
     */
    public SosButtonAdapter(int sectionCount, SosModel section, ItemListener listener) {
        this.section = section;
        // The list is kept exactly as getContent returns it; a null list gives an adapter with no
        // rows, through getItemCount.
        this.items = section.getContent();
        this.listener = listener;
    }

    @NonNull
    @Override
    public ButtonHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sos_button_adapter_item, parent, false);
        return new ButtonHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ButtonHolder holder, int position) {
        SosModel.SosContent item = items.get(position);
        holder.text.setText(item.getText());
        // The content description matches the visible text, so accessibility services read the
        // same label.
        holder.itemView.setContentDescription(item.getText());
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(section.getType(), item));
    }

    @Override
    public int getItemCount() {
        // Null content counts as zero rows, so the adapter binds nothing instead of throwing.
        return items == null ? 0 : items.size();
    }

    static class ButtonHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ButtonHolder(View view) {
            super(view);
            text = view.findViewById(R.id.text);
        }
    }
}
