/*
 * Lists SubCategoryListModel entries as title-and-description rows from sub_category_item and
 * reports a tapped row to the SubCategoryClickListener. The list reference is kept, not copied, so
 * binding and getItemCount read the caller's list directly.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.SubCategoryListModel;
import bot.wysa.research.R;

import java.util.List;

/**
 * The reminder sub-categories of one notification topic; a tap opens the one chosen.
 */
public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.SubCategoryHolder> {

    public interface SubCategoryClickListener {
        /**
         * The position is the holder's adapter position at click time, and mainIndex is found with
         * indexOf, so with two equal items both report the index of the first.
         */
        void onSubCategoryClicked(SubCategoryListModel item, int position, int mainIndex);
    }

    private final List<SubCategoryListModel> items;
    private final SubCategoryClickListener listener;

    public SubCategoryAdapter(List<SubCategoryListModel> items, SubCategoryClickListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public SubCategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sub_category_item, parent, false);
        return new SubCategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryHolder holder, int position) {
        SubCategoryListModel item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getDescription());
        // TextUtils.isEmpty treats both null and an empty description as empty, and GONE makes the
        // subtitle take no space, so the title stands alone.
        holder.subtitle.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        // The list is flat: the row's place in the list is both its position and its index.
        holder.itemView.setOnClickListener(v -> listener.onSubCategoryClicked(item,
                holder.getAdapterPosition(), items.indexOf(item)));
    }

    @Override
    public int getItemCount() {
        // items must not be null; an empty list shows no rows.
        return items.size();
    }

    /**
     * Looks up the two text views once per inflated row, so binding does no view searches.
     */
    static class SubCategoryHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;

        SubCategoryHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
        }
    }
}
