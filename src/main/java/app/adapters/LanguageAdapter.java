/*
 * Shows language options as rows with a title and a tick, and passes a tapped option to
 * LanguageSelectionListener. The list and listener are fixed at construction. The adapter never
 * changes any option's selected flag itself, so the tick moves only when the options change and
 * the adapter is told to rebind.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.LanguageModel;
import bot.wysa.research.R;

import java.util.List;

/**
 * The app languages, the current one ticked. Picking another asks the listener to confirm the
 * change; the current one does nothing.
 */
public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageHolder> {

    public interface LanguageSelectionListener {
        /**
         * Receives only options that were not selected when their row was bound.
         */
        void showChangeLanguageDialog(LanguageModel.LanguageOptions selectedLang);
    }

    private final List<LanguageModel.LanguageOptions> options;
    private final LanguageSelectionListener listener;

    public LanguageAdapter(List<LanguageModel.LanguageOptions> options, LanguageSelectionListener listener) {
        this.options = options;
        this.listener = listener;
    }

    @NonNull
    @Override
    public LanguageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.language_option, parent, false);
        return new LanguageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LanguageHolder holder, int position) {
        LanguageModel.LanguageOptions option = options.get(position);
        holder.title.setText(option.getTitle());
        // INVISIBLE keeps the tick's space, so ticked and unticked titles stay aligned.
        holder.tick.setVisibility(option.isSelected() ? View.VISIBLE : View.INVISIBLE);
        // A listener is set on every bind, null included, so a recycled row drops the handler of
        // an earlier unselected option.
        holder.itemView.setOnClickListener(option.isSelected() ? null : v -> listener.showChangeLanguageDialog(option));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return options == null ? 0 : options.size();
    }

    static class LanguageHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final View tick;

        LanguageHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            tick = view.findViewById(R.id.tick);
        }
    }
}
