/*
 * Builds each group's rows by hand inside a vertical LinearLayout holder, inflating one
 * notification_toggle_item per topic on every bind. Switch changes go through
 * SwitchCheckedListener to handleCheckedChange, which reports the group position, topic index and
 * topic type to NotificationToggleListener. Taps on category topics report the topic model itself.
 * allEnabled is shared state that is read only at bind time, so setAllEnabled has to rebind every
 * group to apply it.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.NotificationItem;
import bot.touchkin.model.NotificationItemModel;
import bot.touchkin.model.NotificationModel;
import bot.wysa.research.R;

import java.util.List;

/**
 * One block per notification group, one row per topic in it. A topic with sub-categories opens
 * them on tap; any other topic has a switch. While the master switch is off, every row is
 * disabled and dimmed.
 */
public class NotificationSettingsAdapter extends RecyclerView.Adapter<NotificationSettingsAdapter.GroupHolder> {

    public interface NotificationToggleListener {
        /**
         * position is the group, mainIndex the topic inside it.
         */
        void onNotificationToggled(boolean isChecked, int position, int mainIndex, String topicName);

        void onCategoryClicked(NotificationItemModel item);
    }

    private final NotificationModel model;
    private final NotificationToggleListener listener;
    /**
     * Starts true, so rows are live until setAllEnabled(false) is called.
     */
    private boolean allEnabled = true;

    public NotificationSettingsAdapter(NotificationModel model, NotificationToggleListener listener) {
        this.model = model;
        this.listener = listener;
    }

    public void setAllEnabled(boolean enabled) {
        allEnabled = enabled;
        // A full rebind is needed because enabled state and click listeners are fixed into rows
        // only when they are built.
        notifyDataSetChanged();
    }

    /**
     * Called by SwitchCheckedListener with the values it captured when the row was bound.
     */
    static void handleCheckedChange(NotificationSettingsAdapter owner, List items, int position, Switch switchView,
                                    int switchId, CompoundButton button, boolean isChecked) {
        // switchId is the row index captured at bind, so it picks the same topic out of that
        // group's items. For example, the third topic of group 1 arrives as position 1 and
        // switchId 2.
        NotificationItemModel item = (NotificationItemModel) items.get(switchId);
        // Dims an off switch to 0.54 opacity, the same value onBindViewHolder uses.
        switchView.setAlpha(isChecked ? 1.0f : 0.54f);
        owner.listener.onNotificationToggled(isChecked, position, switchId, item.getType());
    }

    @NonNull
    @Override
    public GroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is a bare vertical LinearLayout made in code, and onBindViewHolder fills it
        // with rows.
        LinearLayout group = new LinearLayout(parent.getContext());
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GroupHolder(group);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupHolder holder, int position) {
        NotificationItem group = model.getNotifications().get(position);
        List<NotificationItemModel> items = group.getItems();
        // Clearing first keeps an earlier group's rows out of a recycled holder, and a group with
        // null items stays empty.
        holder.group.removeAllViews();
        if (items == null) return;
        LayoutInflater inflater = LayoutInflater.from(holder.group.getContext());
        for (int i = 0; i < items.size(); i++) {
            NotificationItemModel item = items.get(i);
            View row = inflater.inflate(R.layout.notification_toggle_item, holder.group, false);
            ((TextView) row.findViewById(R.id.title)).setText(item.getTitle());
            Switch switchView = row.findViewById(R.id.switch_button);
            View arrow = row.findViewById(R.id.arrow);
            row.setEnabled(allEnabled);
            // Dimming to 0.54 shows that the row is disabled.
            row.setAlpha(allEnabled ? 1.0f : 0.54f);
            // getCategories is a nullable Boolean, so null counts as false and the topic gets a
            // switch.
            if (item.getCategories() != null && item.getCategories()) {
                switchView.setVisibility(View.GONE);
                arrow.setVisibility(View.VISIBLE);
                // No listener is set while disabled, so a tap on the row does nothing.
                row.setOnClickListener(allEnabled ? v -> listener.onCategoryClicked(item) : null);
            } else {
                arrow.setVisibility(View.GONE);
                switchView.setVisibility(View.VISIBLE);
                // A null status shows as off.
                boolean on = item.getStatus() != null && item.getStatus();
                // The row is freshly inflated and its listener is attached afterwards, so setting
                // the initial state never reports a toggle.
                switchView.setChecked(on);
                switchView.setAlpha(on ? 1.0f : 0.54f);
                // Disabling the row does not disable its child views, so the switch is disabled
                // separately.
                switchView.setEnabled(allEnabled);
                switchView.setOnCheckedChangeListener(new SwitchCheckedListener(this, items, position, switchView, i));
            }
            holder.group.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // A null group list gives zero groups.
        return model.getNotifications() == null ? 0 : model.getNotifications().size();
    }

    static class GroupHolder extends RecyclerView.ViewHolder {
        final LinearLayout group;

        GroupHolder(LinearLayout group) {
            super(group);
            this.group = group;
        }
    }
}
