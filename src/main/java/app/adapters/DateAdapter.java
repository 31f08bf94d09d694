/*
 * Shows a strip of booking days and reports the chosen day and the visible month to a
 * DateListener. Selection lives on each Days item: a tap marks the tapped day "selected" and all
 * others "notSelected", and binds then read isDateSelected. After a tap, selectionPending stays
 * true until a 100 ms delayed callback reports the new month with scrollList true. While it is
 * pending, attached rows do not report their own months.
 */
package app.adapters;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.BookSessionModel;
import bot.wysa.research.R;

import java.util.List;

import app.databinding.DateBinding;

public class DateAdapter extends RecyclerView.Adapter {
    public interface DateListener {
        void onMonthChanged(String currentMonth, boolean scrollList);

        void onDaySelected(BookSessionModel.Days day);
    }

    /**
     * Raw list of BookSessionModel.Days, cast on every access. It must not be empty, because the
     * constructor marks index 0.
     */
    private final List days;
    private final DateListener listener;
    /**
     * Position of the selected day. It changes on a tap and is synced again whenever the selected
     * row is bound.
     */
    private int selectedPosition = 0;
    /**
     * True from a tap until finishSelection runs. It mutes the month reports in
     * onViewAttachedToWindow.
     */
    private boolean selectionPending;

    /**
     * The first day starts out selected. An empty list throws IndexOutOfBoundsException here.
     */
    public DateAdapter(List days, DateListener listener) {
        this.days = days;
        ((BookSessionModel.Days) days.get(0)).setSelectedText("selected");
        this.listener = listener;
    }

    private void finishSelection(int newSelection) {
        selectionPending = false;
        listener.onMonthChanged(((BookSessionModel.Days) days.get(newSelection)).getMonth(), true);
    }

    /**
     * The position comes from the tag set in onBindViewHolder. The listener hears about the day
     * first, and then every item's selected text is rewritten.
     */
    private void onDayClicked(View v) {
        int newSelection = (int) v.getTag(R.string.object_key);
        listener.onDaySelected((BookSessionModel.Days) days.get(newSelection));
        for (int i = 0; i < days.size(); i++) {
            if (i == newSelection) {
                ((BookSessionModel.Days) days.get(i)).setSelectedText("selected");
            } else {
                ((BookSessionModel.Days) days.get(i)).setSelectedText("notSelected");
            }
        }
        int oldSelection = selectedPosition;
        selectedPosition = newSelection;

        selectionPending = true;
        // Both the old and the new rows are rebound. If the same day is tapped again, that row is
        // notified twice.
        notifyItemChanged(oldSelection);
        notifyItemChanged(selectedPosition);

        // The no-argument Handler posts to the calling thread's looper. Waiting 100 ms lets the
        // rebinds and attach callbacks run before the month is reported.
        new Handler().postDelayed(
                () -> finishSelection(newSelection),
                100
        );


    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Uses the holder's adapter position instead of the position argument.
        int pos = holder.getAdapterPosition();
        if (holder instanceof DateViewHolder) {
            DateViewHolder holder1 = (DateViewHolder) holder;
            holder1.binding.setDay(((BookSessionModel.Days) days.get(pos)));
            holder1.binding.dayText.setTag(R.string.object_key, pos);
            holder1.binding.dayContainer.setTag(R.string.object_key, pos);
            holder1.binding.setDateSelected(((BookSessionModel.Days) days.get(pos)).isDateSelected());
            // Each bind of the selected row reports it again through onDaySelected and resets
            // selectedPosition. This also applies to the first day marked by the constructor.
            if (((BookSessionModel.Days) days.get(pos)).isDateSelected()) {
                listener.onDaySelected(((BookSessionModel.Days) days.get(pos)));
                selectedPosition = pos;
            }

            holder1.binding.dayContainer.setOnClickListener(this::onDayClicked);


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DateBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.date, parent, false
        );

        return new DateViewHolder(binding);
    }


    static class DateViewHolder extends RecyclerView.ViewHolder {
        DateBinding binding;

        DateViewHolder(DateBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        // Outside a pending tap, every day row attached while scrolling reports its month with
        // scrollList false. For example, scrolling a day from the next month into view reports
        // that month.
        if (!selectionPending && holder instanceof DateViewHolder) {
            DateViewHolder dateViewHolder = (DateViewHolder) holder;


            // The tag is null on a holder that has not been bound yet, so the report is skipped.
            if (dateViewHolder.binding.dayText.getTag(R.string.object_key) != null) {
                int pos = (int) dateViewHolder.binding.dayText.getTag(R.string.object_key);
                String currentMonth = ((BookSessionModel.Days) days.get(pos)).getMonth();
                listener.onMonthChanged(currentMonth, false);
            }


        }
    }
}
