/*
 * Lists starred chat messages as bubbles: coach messages sit at the start with the coach's title,
 * the user's at the end, and any card buttons forward to the chat action listener. A long press
 * enters selection mode and selects that message; after that, single taps toggle messages until
 * the last one is deselected. Selection is kept both in each DataItem's flag and in selectedItems,
 * which the listener receives after every change. Each holder stores its adapter position in a
 * view tag, which toggleSelection and onViewAttachedToWindow read back to find the model.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.wysa.research.R;

import app.databinding.ButtonBinding;
import app.databinding.CoachMessageBindingBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StarMessageAdapter extends RecyclerView.Adapter {
    List items;
    /**
     * The selected DataItems in the order they were picked, passed by reference to the listener.
     */
    List selectedItems = new ArrayList();
    /**
     * True from the first long press until selectedItems becomes empty again.
     */
    private boolean selectionMode = false;
    private final StarSelectionListener listener;
    private CoachChatAdapter.ChatActionListener actionListener;

    public interface StarSelectionListener {
        void onStarredChanged(List selectedItems);
    }

    public StarMessageAdapter(List items, StarSelectionListener listener, CoachChatAdapter.ChatActionListener listener2) {
        this.items = items;
        this.listener = listener;
        this.actionListener = listener2;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final CoachMessageBindingBase starMessageItem = DataBindingUtil.inflate(LayoutInflater.from
                (parent.getContext()), R.layout.star_message_item, parent, false);
        return new StarMessageViewHolder(starMessageItem);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof StarMessageViewHolder) {
            StarMessageViewHolder messageHolder = (StarMessageViewHolder) holder;
            // The position tag is rewritten on each bind, so a reused holder points at the row it
            // currently shows.
            messageHolder.itemView.setTag(R.string.object_key, position);
            messageHolder.binding.setItem((DataItem) items.get(position));
            ((DataItem) items.get(position)).getTime();
            messageHolder.binding.setItem((DataItem) items.get(position));
            // Only a sender type of exactly "coach" gets the coach title and start gravity;
            // anything else is shown as the user's.
            if (((DataItem) items.get(position)).getSenderType().equals("coach")) {
                Map map = BillingManager.getProfileMap();
                // Without a profile map holding a "coach" entry, the title text is left as it was.
                if (map != null && map.containsKey("coach")) {
                    messageHolder.binding.titleText.setText(((BaseModel) BillingManager.getProfileMap().get("coach")).getTitle());
                }
                ((LinearLayout.LayoutParams) messageHolder.binding.otherLayout.getLayoutParams()).gravity = Gravity.START;

            } else {
                messageHolder.binding.titleText.setText("You");
                ((LinearLayout.LayoutParams) messageHolder.binding.otherLayout.getLayoutParams()).gravity = Gravity.END;
            }
            // Messages with buttons get full-width params, which replace the params whose gravity
            // was just set.
            if (((DataItem) items.get(position)).getButtons() != null && !((DataItem) items.get(position)).getButtons().isEmpty()) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                messageHolder.binding.otherLayout.setLayoutParams(lp);
                // Cleared before adding, so a reused holder does not keep another message's
                // buttons.
                messageHolder.binding.buttonsContainer.removeAllViews();
                for (final CardsItem.Buttons button : ((DataItem) items.get(position)).getButtons()) {
                    final ButtonBinding b = DataBindingUtil.inflate(LayoutInflater.from
                            (messageHolder.binding.buttonsContainer.getContext()), R.layout.button_binder, messageHolder.binding.buttonsContainer, false);
                    // Buttons on the user's own messages get the outlined blue style.
                    if (!((DataItem) items.get(position)).isCoach()) {
                        b.button.setBackgroundResource(R.drawable.rounded_button_blue_empty);
                        b.buttonText.setTextColor(ContextCompat.getColor(b.buttonText.getContext(), R.color.org));
                    }
                    messageHolder.binding.buttonsContainer.addView(b.getRoot());
                    b.setTitle(button.getTitle());
                    b.button.setTag(button);
                    // Each button carries its button model and its message, so onButtonClicked
                    // needs no position lookup.
                    b.button.setTag(R.string.object_key, items.get(position));
                    b.button.setOnClickListener(v -> onButtonClicked(v));
                }
            } else {
                messageHolder.binding.buttonsContainer.removeAllViews();
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams
                        (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Without buttons, the layout wraps its content and keeps the gravity chosen above
                // for the sender.
                lp.gravity = ((LinearLayout.LayoutParams) messageHolder.binding.otherLayout.getLayoutParams()).gravity;
                messageHolder.binding.otherLayout.setLayoutParams(lp);
            }
            // The handlers receive the holder rather than the bind position, so the position tag
            // is read at tap time.
            messageHolder.binding.bubbleContainer.setOnClickListener(v -> onMessageClicked(messageHolder, v));
            messageHolder.binding.bubbleContainer.setOnLongClickListener(v -> onMessageLongClicked(messageHolder, v));

        }
    }

    private void onButtonClicked(View v) {
        CardsItem.Buttons button = (CardsItem.Buttons) v.getTag();
        DataItem tag = (DataItem) v.getTag(R.string.object_key);
        actionListener.onButtonClick(button, tag);
    }

    /**
     * Outside selection mode, a tap only logs the event.
     */
    private void onMessageClicked(StarMessageViewHolder holder, View v) {
        ChatApplication.logEventName("SM_ONE_CLICK");
        if (selectionMode) {
            toggleSelection(holder);
        }
    }

    // A long press starts selection mode; later single taps toggle items until none is selected
    private boolean onMessageLongClicked(StarMessageViewHolder holder, View v) {
        ChatApplication.logEventName("LONG_PRESSED_SM_SCREEN");
        // Once selection mode is on, returning false leaves the long press unconsumed and selects
        // nothing more.
        if (!selectionMode) {
            selectionMode = true;
            toggleSelection(holder);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the steady background with no animation, for rows coming back on screen.
     */
    private void updateBackground(StarMessageViewHolder holder, int position) {
        if (((DataItem) items.get(position)).isSelected()) {
            holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), R.color.star_message_highlight_color)));
        } else {
            holder.itemView.setBackground(new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), R.color.bottom_tabs_background)));
        }
    }

    private void toggleSelection(StarMessageViewHolder holder) {
        Context context = holder.itemView.getContext();
        // The position comes from the tag written in onBindViewHolder.
        int position = (int) holder.itemView.getTag(R.string.object_key);
        // The flag and the list are changed together, so selectedItems matches the models'
        // selected flags.
        if (!((DataItem) items.get(position)).isSelected()) {
            ((DataItem) items.get(position)).setSelected(true);
            selectedItems.add(items.get(position));
            holder.itemView.clearAnimation();
            holder.itemView.setBackground(null);

            // Fades from the normal background to the highlight over 200 ms; the other branch
            // fades back the other way.
            ColorDrawable[] drawables = new ColorDrawable[]{
                    new ColorDrawable(ContextCompat.getColor(context, R.color.bottom_tabs_background)),
                    new ColorDrawable(ContextCompat.getColor(context, R.color.star_message_highlight_color))
            };
            TransitionDrawable transition = new TransitionDrawable(drawables);
            holder.itemView.setBackground(transition);
            transition.startTransition(200);
        } else {
            ((DataItem) items.get(position)).setSelected(false);
            // remove(Object) drops the first entry equal to this item.
            selectedItems.remove(items.get(position));
            holder.itemView.clearAnimation();
            holder.itemView.setBackground(null);

            ColorDrawable[] drawables = new ColorDrawable[]{
                    new ColorDrawable(ContextCompat.getColor(context, R.color.star_message_highlight_color)),
                    new ColorDrawable(ContextCompat.getColor(context, R.color.bottom_tabs_background))
            };
            TransitionDrawable transition = new TransitionDrawable(drawables);
            holder.itemView.setBackground(transition);
            transition.startTransition(200);
        }

        // Deselecting the last message leaves selection mode, so single taps do nothing until
        // another long press.
        if (selectedItems.isEmpty()) {
            selectionMode = false;
        }
        // Called after both selecting and deselecting, with the live list.
        listener.onStarredChanged(selectedItems);
    }

    static class StarMessageViewHolder extends RecyclerView.ViewHolder {
        CoachMessageBindingBase binding;

        public StarMessageViewHolder(CoachMessageBindingBase starMessageItem) {
            super(starMessageItem.getRoot());
            binding = starMessageItem;
        }
    }


    /**
     * A holder can return on screen without being rebound, and onBindViewHolder sets no
     * background, so the highlight is restored here from the model's flag.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof StarMessageViewHolder) {
            StarMessageViewHolder messageHolder = (StarMessageViewHolder) holder;
            int stylePosition = (int) messageHolder.itemView.getTag(R.string.object_key);
            updateBackground(messageHolder, stylePosition);
        }
    }
}
