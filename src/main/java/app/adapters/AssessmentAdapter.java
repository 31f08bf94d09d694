/*
 * Shows assessment models in a RecyclerView in one of two layouts fixed at construction: a grid of
 * toggleable option cards, or a list where each question row builds its own answer buttons from
 * its options. Taps go back to the host through AssessmentListener. The check-in constructor wraps
 * an OptionListener in one of these, forces grid mode with multi-select, and draws rows whose
 * action is "left" or "right" as chat bubbles. In that mode the other models are held in
 * pendingModels and re-added one every 250 ms on the main thread; when none remain,
 * onLayoutComplete fires. The host changes the models itself and calls refreshItems to redraw.
 */
package app.adapters;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.model.AssessmentModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

public class AssessmentAdapter extends RecyclerView.Adapter {
    /**
     * The caller's own list object, not a copy: in check-in mode the constructor removes entries
     * from it and revealNext appends to it, so the caller sees those changes.
     */
    private List items;
    private AssessmentListener listener;
    /**
     * Either AssessmentViewTypes.TYPE_GRID or TYPE_LIST; any value other than TYPE_GRID gets the
     * list layout in onCreateViewHolder and onBindViewHolder.
     */
    private int viewType;
    // When set, grid selections are reported through onMultiItemSelected instead of onItemSelected
    private boolean multiSelect=false;

    public AssessmentAdapter(List items, AssessmentListener listener, int viewType) {
        this.listener = listener;
        this.viewType = viewType;
        // Each model's level starts at -1 in list mode, so onBindViewHolder highlights no answer
        // button until a tap stores a real level, unless an option's own level is -1.
        if(viewType==AssessmentViewTypes.TYPE_LIST)
            for(AssessmentModel m:(List<AssessmentModel>)items)
                m.setLevel(-1);
        this.items = items;
    }

    /**
     * Same as the three-argument constructor; multiSelect decides whether a grid tap reaches
     * onMultiItemSelected or onItemSelected.
     */
    public AssessmentAdapter(List items, AssessmentListener listener, int viewType, boolean multiSelect) {
        this.listener = listener;
        this.viewType = viewType;
        if(viewType==AssessmentViewTypes.TYPE_LIST)
            for(AssessmentModel m:(List<AssessmentModel>)items)
                m.setLevel(-1);
        this.items = items;
        this.multiSelect=multiSelect;
    }

    /**
     * Check-in mode: the chat lines ("left"/"right" rows) show at once and the options after them
     * are taken out of the list and put back one at a time. Taps reach the OptionListener.
     */
    public AssessmentAdapter(List items, OptionListener optionListener) {
        this.optionListener = optionListener;
        this.viewType = AssessmentViewTypes.TYPE_GRID;
        this.multiSelect = true;
        // Maps the generic listener onto the OptionListener: both grid selection callbacks become
        // onOptionSelected, a custom-option tap becomes onAddCustomRequested, and the list-row
        // position callback is dropped.
        this.listener = new AssessmentListener() {
            @Override
            public void onItemSelected(AssessmentModel obj) {
                optionListener.onOptionSelected(obj);
            }

            @Override
            public void onMultiItemSelected(AssessmentModel obj) {
                optionListener.onOptionSelected(obj);
            }

            @Override
            public void onOptionSelected(int position) {
            }

            @Override
            public void onCustomClick(AssessmentModel obj) {
                optionListener.onAddCustomRequested(obj);
            }
        };
        // Field initializers run before this body, so pendingModels already exists; every non-chat
        // model is queued in its original order.
        for (AssessmentModel m : (List<AssessmentModel>) items) {
            if (!isChatRow(m)) {
                pendingModels.add(m);
            }
        }
        // Taking the queued options out of the list leaves only the chat lines visible at first.
        items.removeAll(pendingModels);
        this.items = items;
        // With nothing queued this calls onLayoutComplete at once, before the constructor returns.
        revealNext();
    }

    /**
     * Check-in callbacks; onLayoutComplete fires after the last queued option is shown, or
     * straight away if none were queued.
     */
    public interface OptionListener {
        void onLayoutComplete();
        void onAddCustomRequested(AssessmentModel item);
        void onOptionSelected(AssessmentModel item);
    }

    /**
     * These differ from the grid and list codes, so getItemViewType can mix chat bubbles and
     * option cards in one list.
     */
    private static final int TYPE_CHAT_LEFT = 4412;
    private static final int TYPE_CHAT_RIGHT = 4413;
    /**
     * Milliseconds between reveals; for example, three queued options are all shown after about
     * 750 ms, and then onLayoutComplete runs.
     */
    private static final long REVEAL_DELAY = 250;

    private OptionListener optionListener;
    private final List<AssessmentModel> pendingModels = new ArrayList<>();
    /**
     * Posts to the main looper so that list changes and notifyItemInserted run on the UI thread;
     * commitPending clears its queue.
     */
    private final Handler revealHandler = new Handler(Looper.getMainLooper());

    /**
     * A row is a chat line only when its action is exactly "left" or "right"; a null action is not
     * one.
     */
    private static boolean isChatRow(AssessmentModel m) {
        return "left".equals(m.getAction()) || "right".equals(m.getAction());
    }

    /**
     * Each posted task appends the first queued model and schedules the next, so options appear in
     * queue order until the queue is empty. It is reached only from the check-in constructor,
     * where optionListener is set.
     */
    private void revealNext() {
        if (pendingModels.isEmpty()) {
            optionListener.onLayoutComplete();
            return;
        }
        revealHandler.postDelayed(() -> {
            // The row must be appended before notifyItemInserted, so that items.size() - 1 is the
            // index of the new row.
            items.add(pendingModels.remove(0));
            notifyItemInserted(items.size() - 1);
            revealNext();
        }, REVEAL_DELAY);
    }

    /**
     * The host changed the models or the list (selection, added or removed options).
     */
    public void refreshItems() {
        // Redraws every row, because the adapter cannot tell which models the host changed.
        notifyDataSetChanged();
    }

    /**
     * Stops revealing. Options not yet shown stay in getPendingModels(), for the host to count.
     */
    public void commitPending() {
        // A null token drops every posted reveal task, so onLayoutComplete is not called for the
        // options still queued.
        revealHandler.removeCallbacksAndMessages(null);
    }

    public List<AssessmentModel> getPendingModels() {
        // Returns the live queue itself, which shrinks as reveals run.
        return pendingModels;
    }

    /**
     * Holds one chat bubble, reusing the option item layout and its text view.
     */
    static class ChatRowHolder extends RecyclerView.ViewHolder {
        TextView messageText;

        ChatRowHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.resizeable_tv_grid);
        }
    }

    /**
     * onOptionSelected receives the adapter position of a list row whose answer was tapped; the
     * other methods receive the tapped grid model.
     */
    public interface AssessmentListener {
        void onItemSelected(AssessmentModel obj);
        void onMultiItemSelected(AssessmentModel obj);
        void onOptionSelected(int position);
        public void onCustomClick(AssessmentModel obj);
    }

    /**
     * Shared by every answer button in list mode. Each button carries three tags set in
     * onBindViewHolder: the question model, its position under object_key, and its option under
     * option.
     */
    View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AssessmentModel obj = (AssessmentModel) v.getTag();
            // Copying the option's level onto the question is what marks it answered; the next
            // bind highlights the button whose level matches.
            obj.setLevel(((AssessmentModel.Option)v.getTag(R.string.option)).getLevel());
            int position = (int) v.getTag(R.string.object_key);
            listener.onOptionSelected(position);
            View temp = v.findViewById(R.id.resizeable_tv_grid);
            // Highlights the tapped button at once; the full refresh then rebuilds every row from
            // the stored levels.
            styleOptionView(temp,null,true);
            notifyDataSetChanged();
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    public abstract static class AssessmentViewTypes {
        public static int TYPE_GRID = 2212;
        public static int TYPE_LIST = 3312;
    }

    @Override
    public int getItemViewType(int position) {
        // Chat rows are recognised only in check-in mode, where optionListener is set; every other
        // row gets the adapter-wide view type.
        if (optionListener != null && isChatRow((AssessmentModel) items.get(position))) {
            return "right".equals(((AssessmentModel) items.get(position)).getAction()) ? TYPE_CHAT_RIGHT : TYPE_CHAT_LEFT;
        }
        return viewType;
    }

    /**
     * List-mode row: a header holding the question and a container that onBindViewHolder refills
     * with one button per option.
     */
    public static class AssessmentViewHolder extends RecyclerView.ViewHolder {
        View seldomButton;
        View oftenButton;
        View mostlyButton;
        View neverButton;
        LinearLayout buttonContainer;
        TextView headerText;
        LinearLayout itemParent;

        public AssessmentViewHolder(View itemView) {
            super(itemView);
            buttonContainer = itemView.findViewById(R.id.button_container);
            seldomButton = buttonContainer.findViewById(R.id.seldom);
            headerText = itemView.findViewById(R.id.header_assessment_two);
            oftenButton = buttonContainer.findViewById(R.id.often);
            mostlyButton = buttonContainer.findViewById(R.id.mostly);
            neverButton = buttonContainer.findViewById(R.id.never);
            itemParent=itemView.findViewById(R.id.assessment_item_parent);
        }
    }

    public static class GridViewHolder extends RecyclerView.ViewHolder {
        TextView questionText;
        LinearLayout outerLayout;
        View customButton;

        public GridViewHolder(View itemView) {
            super(itemView);
            questionText = itemView.findViewById(R.id.resizeable_tv_grid);
            outerLayout = itemView.findViewById(R.id.outer_layout);
            // The same density-scaled 20 that styleOptionView applies, so the padding does not
            // jump when a card is restyled.
            int scaledPadding = ((int) AppUtils.scaleByDensity(20f, itemView.getContext()));
            customButton = itemView.findViewById(R.id.custom_btn);
            outerLayout.setPadding(scaledPadding, scaledPadding, scaledPadding, scaledPadding);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final AssessmentModel obj = (AssessmentModel) items.get(position);
        // Chat bubbles show the long question, take their background and side from the action, and
        // skip all option handling below.
        if (holder instanceof ChatRowHolder) {
            ChatRowHolder ch = (ChatRowHolder) holder;
            boolean right = getItemViewType(position) == TYPE_CHAT_RIGHT;
            ch.messageText.setText(obj.getLongQuestion());
            ch.messageText.setBackgroundResource(right ? R.drawable.right_chat_bg_coach : R.drawable.coach_bubble);
            ((LinearLayout) ch.itemView).setGravity(right ? Gravity.END : Gravity.START);
            return;
        }
        if (getItemViewType(position) == AssessmentViewTypes.TYPE_GRID) {
            final GridViewHolder dh = ((GridViewHolder) holder);
            dh.questionText.setText(obj.getQuestion());
            dh.outerLayout.setTag(obj);
            // Elevation exists only from Lollipop on, so older devices get no shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dh.questionText.setElevation(4);
            }
            // Only an "add_custom" option shows the extra button, which always calls
            // onCustomClick, and a stored custom value replaces its label. Other rows hide the
            // button, because holders are reused.
            if (!TextUtils.isEmpty(obj.getAction()) && obj.getAction().equals("add_custom")) {
                dh.customButton.setVisibility(View.VISIBLE);
                dh.customButton.setTag(obj);
                dh.customButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AssessmentModel obj = (AssessmentModel) v.getTag();
                        listener.onCustomClick(obj);
                    }
                });
                if (ContentPreference.getInstance().contains(ContentPreference.PreferenceKey.Custom_value_SET))
                    dh.questionText.setText(ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.Custom_value_SET));
            } else
                dh.customButton.setVisibility(View.GONE);
            // Selection styling is redone on every bind because a recycled card may still show
            // another row's state.
            styleOptionView(dh.questionText, dh.outerLayout, ((AssessmentModel) items.get(position)).getSelected());
            dh.outerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the model from the tag set during the latest bind, so a recycled card
                    // reports the row it now shows.
                    AssessmentModel obj = (AssessmentModel) v.getTag();
                    boolean selectedIsChecked = obj.getSelected();

                    // An add_custom card whose question is exactly "Custom" opens the custom
                    // prompt instead of toggling; any other card flips its selected flag.
                    if (!TextUtils.isEmpty(obj.getAction()) && obj.getAction().equals("add_custom") && obj.getQuestion().equals("Custom"))
                        listener.onCustomClick(obj);
                    else {
                        // Restyles only this card and flips its flag without notifying the
                        // adapter; other cards change only when the host calls refreshItems.
                        styleOptionView(dh.questionText, dh.outerLayout, !selectedIsChecked);
                        obj.setSelected(!selectedIsChecked);
                        if(multiSelect)
                            listener.onMultiItemSelected(obj);
                        else
                            listener.onItemSelected(obj);
                    }
                }
            });
        } else {
            AssessmentViewHolder vh = ((AssessmentViewHolder) holder);
            // A non-empty long question takes precedence over the short one for the header.
            if (!TextUtils.isEmpty(((AssessmentModel)items.get(position)).getLongQuestion()))
                vh.headerText.setText(((AssessmentModel)items.get(position)).getLongQuestion());
            else
                vh.headerText.setText(((AssessmentModel)items.get(position)).getQuestion());

            vh.itemView.setTag(items.get(position));

            // Rows alternate between two background colours by even and odd position.
            vh.itemParent.setBackgroundResource((position%2==0)?R.color.open_dass_recycler_bg1:R.color.open_dass_recycler_bg2);


            // Cleared first, because a recycled row still holds the previous row's buttons.
            vh.buttonContainer.removeAllViews();
            final Context context = vh.itemView.getContext();
            final LayoutInflater inflater = LayoutInflater.from(context);
            View buttonView;
            List<AssessmentModel.Option> optionList=((AssessmentModel)items.get(position)).getOptions();
            for(AssessmentModel.Option option:optionList){
                // Inflated without a parent, so the layout's root layout attributes are dropped
                // and the container's defaults apply.
                buttonView = inflater.inflate(R.layout.ass_item_two,null);
                TextView optionTextView=buttonView.findViewById(R.id.resizeable_tv_grid);
                optionTextView.setText(option.getContent());
                int scaledPadding = ((int) AppUtils.scaleByDensity(20f, context));

                optionTextView.setPadding(scaledPadding, scaledPadding, scaledPadding, scaledPadding);
                View seperatorView=new View(context);
                seperatorView.setBackgroundColor(ContextCompat.getColor(context,R.color.e_zero));
                // A full-width line one pixel high.
                seperatorView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1));

                // The option whose level equals the question's stored level is drawn as chosen; at
                // the initial -1 normally none is.
                if(option.getLevel()==obj.getLevel()) {
                    styleOptionView(optionTextView,null,true);
                }
                // These three tags are what optionClickListener reads back on a tap.
                buttonView.setTag(obj);
                buttonView.setTag(R.string.object_key,position);
                buttonView.setTag(R.string.option,option);
                buttonView.setOnClickListener(optionClickListener);
                vh.buttonContainer.addView(buttonView);
                // Separator between options, none after the last one
                if(optionList.get(optionList.size()-1)!=option)
                vh.buttonContainer.addView(seperatorView);
            }
        }
    }

    /**
     * With a parent, the background and padding go on the parent card; otherwise they go on the
     * view itself. The text colour always goes on tv, which must be a TextView: white on the
     * selected drawable, grey on the empty one.
     */
    private void styleOptionView(View tv, View parent, boolean isSelect) {
        int r = (int) AppUtils.scaleByDensity(20f, tv.getContext());
        TextView textView = (TextView) tv;
        if (parent != null) {
            parent.setBackgroundResource(isSelect ? R.drawable.assesment_recycler_selected_bg :
                    R.drawable.assesment_empty);
            parent.setPadding(r, r, r, r);
        } else {
            tv.setBackgroundResource(isSelect ? R.drawable.assesment_recycler_selected_bg :
                    R.drawable.assesment_empty);
            textView.setPadding(r, r, r, r);
        }
        textView.setTextColor(ContextCompat.getColor(tv.getContext(), isSelect ?
                R.color.white : R.color.grey));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both chat types share one holder and layout; side and background are set in
        // onBindViewHolder.
        if (viewType == TYPE_CHAT_LEFT || viewType == TYPE_CHAT_RIGHT) {
            return new ChatRowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ass_item_two, parent, false));
        }
        if (AssessmentViewTypes.TYPE_GRID == viewType) {
            View inflatDash = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_one, parent, false);
            return new GridViewHolder(inflatDash);
        } else {
            View inflatDash = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessment_item, parent, false);
            return new AssessmentViewHolder(inflatDash);
        }
    }


}
