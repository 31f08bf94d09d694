/*
 * Shows a timeline of sessions grouped under headers and fetches each group's sessions lazily. The
 * constructor flattens the session summary into one list: for each calendar key, a header item
 * followed by whatever summaries are already loaded for that key. When a header attaches while the
 * device is online, and its key has endpoints but no loaded summaries, onViewAttachedToWindow asks
 * the JourneyListener to fetch them. showLoader, removeLoader and loadSummaries then splice a
 * loader and the fetched items in right after that header. Attached items also get an entry
 * animation, and the item at position 1 pulses.
 */
package app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.utils.NetworkChecker;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.databinding.BaseModelBinding;
import app.databinding.ModelScreenBinding;
import viewholder.SimpleTextViewHolder;

public class JourneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A single shared loader item, found again with contains and indexOf; its "loader" type falls
     * through getItemViewType's default to the header type.
     */
    private static JourneyItemModel loaderItem = new JourneyItemModel();
    private List items = new ArrayList();
    private JourneyListener listener;
    private JourneyModel.SessionSummary sessionSummary;
    private Map summaries;
    private AnimationSet pulseAnimation;
    Context context;
    /**
     * Turned off by loadSummaries so a freshly inserted batch doesn't animate, and turned back on
     * once the view at lastLoadedPosition attaches.
     */
    private boolean animateItems = true;
    /**
     * Set to the loaded header's position plus 3; for example, a header at 5 gives 8.
     */
    private int lastLoadedPosition;

    static {
        loaderItem.setType("loader");
    }

    /**
     * summary must be non-null, since it is dereferenced at once, and a null calendar leaves the
     * list empty. A key with no summaries yet gets only its header, which later triggers the lazy
     * request.
     */
    public JourneyAdapter(Context context, final JourneyModel.SessionSummary summary) {
        this.sessionSummary = summary;
        summaries = sessionSummary.getSummaries();
        this.context = context;
        initAnimations();
        if (summary.getCalendar() != null) {
            for (String summaryKey : summary.getCalendar()) {
                JourneyItemModel header = new JourneyItemModel();
                header.setTitle(summaryKey);
                header.setType("HEADER");
                this.items.add(header);
                if (summary.getSummaries().containsKey(summaryKey)) {
                    this.items.addAll((Collection) summary.getSummaries().get(summaryKey));
                }

            }
        }
    }

    /**
     * Any running animation is reset and cancelled before the shared pulse starts, so a recycled
     * view doesn't keep an old animation.
     */
    private void restartAnimation(View view) {
        if (pulseAnimation == null) {
            initAnimations();
        }
        if (view.getAnimation() != null) {
            view.getAnimation().reset();
            view.getAnimation().cancel();
        }
        view.clearAnimation();
        view.startAnimation(pulseAnimation);
    }

    /**
     * The set's 1500 ms duration applies to both children, and both repeat forever in reverse,
     * giving a slow scale pulse about the view's centre.
     */
    private void initAnimations() {
        Animation scale = new ScaleAnimation(0.99f, 1f, 0.99f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        Animation fade = new AlphaAnimation(0.9f, 1.1f);
        fade.setRepeatCount(Animation.INFINITE);
        fade.setRepeatMode(Animation.REVERSE);

        pulseAnimation = new AnimationSet(true);
        pulseAnimation.addAnimation(fade);
        pulseAnimation.addAnimation(scale);
        pulseAnimation.setDuration(1500);

    }

    /**
     * The model comes from the tag set in onBindViewHolder; with no listener the tap is ignored.
     */
    private void onItemClick(int adapterPosition, View v) {
        BaseModel model = (BaseModel) v.getTag();
        if (listener != null) {
            listener.onItemSelected(model, adapterPosition);
        }
    }


    private void onSessionClick(int adapterPosition, View v) {
        BaseModel model = (BaseModel) v.getTag();
        if (listener != null) {
            listener.onItemSelected(model, adapterPosition);
        }
    }

    /**
     * Expects the fetched list under key in summaries. When that list is non-empty, it is stored
     * in the session summary so the key isn't requested again, and the values of every map entry
     * are inserted right after the header. Each entry goes to the same index, so later entries
     * land in front of earlier ones, and nothing is inserted when the header is last. Example:
     * header at 4, 10 items, one entry of 3 gives items 5 to 7 and the range (5, 3).
     */
    public void loadSummaries(final int adapterPosition, final String key, final Map summaries) {
        this.animateItems = false;
        lastLoadedPosition = adapterPosition + 3;
        if (summaries.get(key) != null && ((List) summaries.get(key)).size() > 0) {
            sessionSummary.getSummaries().put(key, (List) summaries.get(key));
            final int countBefore = items.size();
            for (final Map.Entry el : (Set<Map.Entry>) summaries.entrySet()) {
                if (adapterPosition + 1 < items.size()) {
                    items.addAll(adapterPosition + 1, (Collection) el.getValue());
                }
            }

            notifyItemChanged(adapterPosition);

            notifyItemRangeInserted(adapterPosition + 1, items.size() - countBefore);
        } else {
            // An empty or missing result removes the key from the calendar and the endpoint map,
            // so attaching its header won't request it again.
            sessionSummary.getCalendar().remove(key);
            sessionSummary.getStringObjectMap().remove(key);
        }
    }

    /**
     * pos is read before removal; if exactly pos items remain, the loader was last and one removal
     * is reported, otherwise the whole list refreshes.
     */
    public void removeLoader() {
        if (items.contains(loaderItem)) {
            final int pos = items.indexOf(loaderItem);
            items.remove(loaderItem);
            if (items.size() == pos) {
                notifyItemRemoved(pos);
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void setListener(JourneyListener listener) {
        this.listener = listener;
    }

    /**
     * Puts the loader right after adapterPosition, appending it when that is the last item, and
     * ignores a position past the end. Example: with 6 items, position 5 appends the loader at 6.
     */
    public void showLoader(final int adapterPosition) {
        if (adapterPosition + 1 == getItemCount()) {
            items.add(loaderItem);
        } else if (adapterPosition + 1 < getItemCount()) {
            items.add(adapterPosition + 1, loaderItem);
        } else {
            return;
        }
        notifyItemInserted(items.indexOf(loaderItem));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 3312 list, 3313 session, 3314 timestamp header, 3315 journey start
    @Override
    public int getItemViewType(int position) {
        // A missing type, like an empty list, maps to the header type 3314, as do "HEADER" and
        // "loader".
        String type;
        if (items == null || items.size() <= 0 || ((JourneyItemModel) items.get(position)).getType() == null) {
            type = "";
        } else {
            type = ((JourneyItemModel) items.get(position)).getType();
        }

        switch (type) {
            case "local_session":
            case "session":
                return 3313;
            case "list":
                return 3312;
            case "journey_start":
                return 3315;
            default:
                return 3314;
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        final JourneyItemModel item = (JourneyItemModel) items.get(position);
        holder.itemView.setTag(item);
        switch (type) {
            case 3312:
                if (holder instanceof ListItemViewHolder) {
                    // The list type turns gratitude on and shows the secondary icon; the
                    // journey-start type below does the reverse.
                    item.setHasGratitude(true);
                    ((ListItemViewHolder) holder).primaryIcon.setVisibility(View.GONE);
                    ((ListItemViewHolder) holder).secondaryIcon.setVisibility(View.VISIBLE);
                    ((ListItemViewHolder) holder).bind(item);

                    ((ListItemViewHolder) holder).itemView.setOnClickListener(v -> onItemClick(position, v));
                }
                break;
            case 3313:
                if (holder instanceof SessionItemViewHolder) {
                    ((SessionItemViewHolder) holder).bind(item);
                    ((SessionItemViewHolder) holder).itemView.setOnClickListener(v -> onSessionClick(position, v));
                }
                break;
            case 3315:
                if (holder instanceof ListItemViewHolder) {
                    item.setHasGratitude(false);
                    ((ListItemViewHolder) holder).primaryIcon.setVisibility(View.VISIBLE);
                    ((ListItemViewHolder) holder).secondaryIcon.setVisibility(View.GONE);
                    ((ListItemViewHolder) holder).bind(item);
                    // Logged on every bind of the journey-start item, so scrolling it back into
                    // view logs the event again.
                    ChatApplication.logEventName("JOURNEY_END_REACHED");
                }
                break;
            case 3314:
                if (holder instanceof SimpleTextViewHolder) {
                    SimpleTextViewHolder section = (SimpleTextViewHolder) holder;
                    // Header text is set only from a non-empty title.
                    if (item != null && !TextUtils.isEmpty(item.title)) {
                        section.textView.setText(item.getTitle());
                    }
                }
                break;
            default:
                break;
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.text_view, parent, false);

        switch (viewType) {
            case 3313:
                BaseModelBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.journey_session_item, parent, false);
                return new SessionItemViewHolder(binding);
            case 3312:
            case 3315:
                ModelScreenBinding modelScreenBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.journey_list_item, parent, false);
                return new ListItemViewHolder(modelScreenBinding);
            case 3314:
                return new SimpleTextViewHolder(inflate);
            default:
                return new SimpleTextViewHolder(inflate);
        }
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Lazy loading runs only while connected. A header's title is its calendar key, and a
        // request goes out when that key has endpoints but no loaded summaries. listener is called
        // here without a null check, so it must be set before headers attach online.
        if (NetworkChecker.isNetworkConnected(holder.itemView.getContext())) {

            String key = ((JourneyItemModel) items.get(holder.getLayoutPosition())).getTitle();
            if (sessionSummary.getStringObjectMap().containsKey(key) && !sessionSummary.getSummaries().containsKey(key)) {
                Map<String, String> endpoints = (Map) sessionSummary.getStringObjectMap().get(key);
                listener.onSummariesRequested(key, endpoints, holder.getLayoutPosition());
            }

        }
        // Reaching the last position of a loaded batch turns entry animations back on.
        if (holder.getLayoutPosition() == lastLoadedPosition) {
            animateItems = true;
        }

        // Headers and position 1 never get the entry animation; position 1 gets the endless pulse
        // instead.
        if (animateItems && getItemViewType(holder.getLayoutPosition()) != 3314 && holder.getLayoutPosition() != 1) {
            Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
            holder.itemView.startAnimation(animation);
        }

        if (holder.getLayoutPosition() == 1) {
            restartAnimation(holder.itemView);
        }
    }

    public interface JourneyListener {
        void onItemSelected(BaseModel model, int position);

        /**
         * position is the header's layout position, the index that showLoader and loadSummaries
         * insert after.
         */
        void onSummariesRequested(String key, Map endpoints, int position);
    }

    public static class SessionItemViewHolder extends RecyclerView.ViewHolder {
        BaseModelBinding binding;

        public SessionItemViewHolder(BaseModelBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * executePendingBindings applies the model now rather than on the next frame, so a
         * recycled view shows the new item at once.
         */
        public void bind(BaseModel model) {
            binding.setModel(model);
            binding.executePendingBindings();
        }
    }

    public static class ListItemViewHolder extends RecyclerView.ViewHolder {
        ModelScreenBinding binding;
        ImageView primaryIcon;
        ImageView secondaryIcon;

        /**
         * Caches the two icon views that onBindViewHolder switches between list and journey-start
         * items.
         */
        public ListItemViewHolder(ModelScreenBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            primaryIcon = binding.logoImage;
            secondaryIcon = binding.iconImage;
        }

        public void bind(BaseModel model) {
            binding.setModel(model);
            binding.executePendingBindings();
        }
    }
}
