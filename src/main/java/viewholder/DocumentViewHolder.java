/*
 * Binds a document chat row: the title shows its name, and a tap passes its URL and name to the
 * chat's action listener.
 */
package viewholder;

import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CoachChatAdapter;
import app.databinding.ActionRowBinding;
import bot.touchkin.model.DataItem;

public class DocumentViewHolder extends RecyclerView.ViewHolder {
    private final ActionRowBinding binding;

    public DocumentViewHolder(ActionRowBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bindDocument(DataItem.Document document) {
        binding.titleText.setText(document.getName());
    }

    /**
     * A tap on the row hands the document to the listener as a download saved under its name.
     */
    public void bindActions(DataItem.Document document, CoachChatAdapter.ChatActionListener listener) {
        // A new listener on each bind replaces the last, so a recycled row opens the document it
        // now shows.
        binding.actionRow.setOnClickListener(v -> listener.openWebUrl(document.getUrl(), document.getName(), true));
    }
}
