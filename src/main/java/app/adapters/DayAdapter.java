/*
 * Shows a row of day buttons, one per DayModel, that the user toggles on and off. While disabled,
 * every button is faded, unclickable and drawn unselected whatever its model says; setEnabled
 * switches this mode and redraws. Each toggle flips the model's flag in place, redraws all buttons
 * and hands the whole list to the listener.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.DayModel;
import bot.wysa.research.R;

import java.util.ArrayList;

public class DayAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list; toggles change its DayModel entries in place.
     */
    ArrayList days;
    /**
     * Starts false, so buttons are inert and faded until setEnabled(true) is called.
     */
    private boolean enabled;
    private DaySelectionListener listener;

    public DayAdapter(ArrayList days, DaySelectionListener listener) {
        this.listener = listener;
        this.days = days;
    }

    public interface DaySelectionListener {
        void onDaysChanged(ArrayList days);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.days_recycler, parent, false);
        return new DayViewHolder(inflate);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DayAdapter.DayViewHolder vh = (DayViewHolder) holder;
        DayModel dayModel = (DayModel) days.get(position);
        if (enabled) {
            vh.itemView.setAlpha(1f);
            vh.dayButton.setClickable(true);
            vh.dayButton.setText(dayModel.getDisplayLetter());
            styleDay(dayModel, vh);
            // A new listener on each bind captures the model this recycled holder now shows.
            vh.dayButton.setOnClickListener(v -> {
                toggleDay(dayModel, v);
            });
        } else {
            // Disabled days ignore their selected flag and use the unselected circle at 30%
            // opacity.
            vh.itemView.setAlpha(0.3f);
            vh.dayButton.setClickable(false);
            vh.dayButton.setText(dayModel.getDisplayLetter());
            vh.dayButton.setBackgroundResource(R.drawable.circle_white_big);
            vh.dayButton.setTextColor(holder.itemView.getResources().getColor(R.color.notification_setting_text_color));
        }
    }

    /**
     * The listener always receives the full list rather than the changed day, after the redraw has
     * been requested.
     */
    private void toggleDay(DayModel dayModel, View v) {
        dayModel.setSelected(!dayModel.getSelected());
        notifyDataSetChanged();
        listener.onDaysChanged(days);
    }

    /**
     * Selected days get the dark circle with white text; unselected days get the white circle.
     */
    private void styleDay(DayModel dayModel, DayAdapter.DayViewHolder vh) {
        if (dayModel.getSelected()) {
            vh.dayButton.setBackgroundResource(R.drawable.circle_dark_grey_big);
            vh.dayButton.setTextColor(vh.itemView.getResources().getColor(R.color.white));
        } else {
            vh.dayButton.setBackgroundResource(R.drawable.circle_white_big);
            vh.dayButton.setTextColor(vh.itemView.getResources().getColor(R.color.text_color_white_black));
        }
    }

    class DayViewHolder extends RecyclerView.ViewHolder {
        Button dayButton;

        public DayViewHolder(View itemView) {
            super(itemView);
            dayButton = itemView.findViewById(R.id.btn_day);
        }
    }
}
