/*
 * Builds the rows of a coach conversation from the DataItem list that CoachDataModel supplies.
 * Each item gets a layout chosen by its type and, failing that, by its sender. Binding attaches
 * buttons, link spans, long-press starring, step lists and inner document lists, and sends their
 * events to the nested ChatActionListener. Banner start buttons go instead to the
 * PlanEventListener set after construction. State shared across binds covers the highest animated
 * position, the long-press selection flag, the pending-read list that binds consume, and the
 * selected items that the action-mode callback reads and clears.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ActionMode;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.ButtonBinding;
import app.databinding.CardItemBindingBase;
import app.databinding.ChatItemBindingBase;
import app.databinding.ContainerBinding;
import app.databinding.DataItemBinding;
import app.databinding.DocumentViewBinding;
import app.databinding.HeaderTextBinding;
import app.databinding.ImageItemBinding;
import app.databinding.StepsItemBinding;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.CoachDataModel;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import viewholder.BannerViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Adapter for rendering various coach messages and interactive UI cards
 */
public class CoachChatAdapter extends RecyclerView.Adapter {

    /**
     * Distinct ids that tie getItemViewType to the holder made in onCreateViewHolder and to the
     * branch taken in onBindViewHolder. Any value not listed falls through to the date strip
     * holder and to the default bind branch.
     */
    private static final int VIEW_TYPE_COACH = 1123;
    private static final int VIEW_TYPE_USER = 1124;
    private static final int VIEW_TYPE_STEPS = 1432;
    private static final int VIEW_TYPE_BANNER = 3312;
    private static final int VIEW_TYPE_IMAGE = 3313;
    private static final int VIEW_TYPE_HEADER_IMAGE = 3315;
    private static final int VIEW_TYPE_CENTER_IMAGE = 3316;
    private static final int VIEW_TYPE_DATE_STRIP = 3317;
    private static final int VIEW_TYPE_DOCUMENT_VIEW = 3320;

    /**
     * A raw list whose elements are cast to DataItem on every read, so any other element type
     * throws ClassCastException when its row is typed or bound.
     */
    private List data;
    /**
     * Reset to false when the action mode is destroyed.
     */
    private boolean actionModeActive = false;
    /**
     * The items picked for deletion. An image row whose item is in this list shows the selection
     * overlay, the delete action reads the first entry, and closing the action mode empties the
     * list.
     */
    private List<DataItem> selectedItems = new ArrayList<>();
    /**
     * Refers to the nested ChatActionListener declared below, which shadows the interface of the
     * same name in package adapters.
     */
    private ChatActionListener listener;
    /**
     * True from a long press until its star result is applied, so repeated presses do not restart
     * the highlight.
     */
    private boolean selecting;
    private PlanEventListener settingsListener;
    /**
     * Items waiting to be marked read without telling the listener. A bind that finds a matching
     * id consumes the entry.
     */
    private List<DataItem> pendingItems = Collections.synchronizedList(new ArrayList<>());
    private AckCallback replyCallback;

    /**
     * Scales from half size to full size on both axes, pivoting on the view's bottom-left corner.
     */
    private ScaleAnimation zoomAnimation = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f,
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
    /**
     * Starts below zero so position 0 also gets the reveal the first time it binds.
     */
    private int maxAnimatedPosition = -1;
    /**
     * Sticky: once any bound item asks to animate, every later bind goes through animateIn, which
     * still hides only positions beyond the highest one seen.
     */
    boolean hasAnimated = false;


    /**
     * The adapter keeps the list returned by getCleanData and reads it for every count, type
     * lookup and bind.
     */
    public CoachChatAdapter(CoachDataModel data, ChatActionListener copyCallback) {
        this.data = data.getCleanData();
        zoomAnimation.setDuration(350);
        this.listener = copyCallback;
    }

    /**
     * Apply a reveal animation for a view holder if it hasn't been animated yet.
     *
     * @param holder the RecyclerView view holder
     * @param position index in the adapter
     */
    private void animateIn(RecyclerView.ViewHolder holder, int position) {
        // Only a position past the highest already animated is hidden and revealed later, so
        // scrolling back shows earlier rows at once. Example: after positions 0 to 5 animate,
        // binding 3 again changes nothing, while binding 6 hides it and raises the mark to 6.
        if (position > maxAnimatedPosition) {
            maxAnimatedPosition = position;
            holder.itemView.setVisibility(View.INVISIBLE);
            // The delay in milliseconds comes from Remote Config, and a missing key yields 0, so
            // the reveal is then posted with no delay. Posting to the main looper keeps the
            // visibility change on the UI thread.
            new Handler(Looper.getMainLooper()).postDelayed(() -> revealView(holder),
                    FirebaseRemoteConfig.getInstance().getLong("coach_view_animate_time"));
        }
    }

    /**
     * Reveal the provided holder view with animation
     */
    private static void revealView(RecyclerView.ViewHolder vh) {
        // This undoes the INVISIBLE set in animateIn before fading in; without it the row stays
        // hidden.
        vh.itemView.setVisibility(View.VISIBLE);
        // The fade runs for 700 ms after the posted delay, so a row is fully shown after that
        // delay plus 700 ms. With a delay of 300, the row appears at 300 ms and finishes fading at
        // 1000 ms.
        AppUtils.fadeIn(vh.itemView, 700);
    }

    /**
     * Handle click events on plan buttons showing actions or opening links
     */
    private void onPlanButtonClick(DataItem dataItem, View v) {
        // The tag is the plan item stored on the start button when the banner is bound.
        PlansModel.Item item = (PlansModel.Item) v.getTag();
        // With no settings listener set, nothing happens, even for the button types that go to the
        // chat listener.
        if (settingsListener != null) {
            // Only the first button decides the action. A web link goes to showMessage with its
            // URL and token type. Consent, external-app and session-booking types go to the chat
            // listener. Anything else, including an empty button list, selects the plan. Each
            // first-button type must be non-null.
            if (item.getButtons() != null && item.getButtons().size() > 0 && item.getButtons().get(0).getType().equals("web_url")) {
                SliderModel.ActionButtons actionButton = item.getButtons().get(0);
                settingsListener.showMessage(actionButton.getUrl(), actionButton.getTokenType());
            } else if (item.getButtons() != null && item.getButtons().size() > 0
                    && (item.getButtons().get(0).getType().equals("take_consent")
                    || item.getButtons().get(0).getType().equals("open_external_app")
                    || item.getButtons().get(0).getType().equals("book_session"))) {
                SliderModel.ActionButtons actionButton = item.getButtons().get(0);
                // Only the first button's type is passed on, together with the message; its URL
                // and title are not.
                listener.onActionButton(dataItem, actionButton.getType());
            } else {
                // Both flags are passed as false for a banner tap.
                settingsListener.onPlanItemSelected(item, false, false);
            }
        }
    }


    /**
     * Handle click events on card buttons
     */
    private void onCardButtonClick(View v) {
        // The default tag holds the button stored there when the coach bubble was bound.
        CardsItem.Buttons button = (CardsItem.Buttons) v.getTag();
        // The second tag, stored under object_key, carries the message that owns the button.
        DataItem dataItem = (DataItem)v.getTag(R.string.object_key);
        listener.onButtonClick(button, dataItem);
    }

    /**
     * Notify the listener to retry sending an unsent message
     */
    private void onUnsentRetryClick(DataItem dataItem, MeViewHolder meViewHolder, View v) {
        listener.retryUnsent(dataItem);
        // The retry indicator is hidden as soon as the retry is requested, without waiting for its
        // outcome.
        meViewHolder.binding.notSentIcon.setVisibility(View.GONE);
    }


    /**
     * Handle button click events within user messages
     */
    private void onChatButtonClick(View v) {
        // Reads the same tag pair that the user-bubble bind stores, so buttons under user messages
        // behave like those handled by onCardButtonClick.
        CardsItem.Buttons button = (CardsItem.Buttons) v.getTag();
        DataItem dataItem = (DataItem) v.getTag(R.string.object_key);
        listener.onButtonClick(button, dataItem);
    }

    /**
     * Banner taps do nothing until this is set, because onPlanButtonClick checks it first.
     */
    public void setSettingsListener(PlanEventListener settingsListener) {
        this.settingsListener = settingsListener;
    }

    public void setReplyCallback(AckCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    /**
     * Apply starred state to the data item and clear selection UI.
     */
    private void applyStarred(int position, View v, Boolean result) {
        ((DataItem) (data.get(position))).setStarred(result);
        // Ending the selection lets the next long press start a fresh highlight transition. The
        // background returns to the normal colour, and the row is rebound to show the new star
        // state.
        selecting = false;
        // This colour is the first layer of the long-press transition, so the row returns to the
        // colour the highlight started from.
        int color = ContextCompat.getColor(v.getContext(), R.color.bottom_tabs_background);
        // A plain colour replaces the transition drawable set in onLongPress.
        v.setBackgroundColor(color);
        // The rebind also reattaches the long-press listener and its position tag.
        notifyItemChanged(position);
    }

    /**
     * Handle long press events to toggle starred state for the selected item.
     */
    private boolean onLongPress(RecyclerView.ViewHolder vh, DataItem dataItem, View v) {
        // The event is logged on every long press, including repeats while a toggle is still
        // pending.
        ChatApplication.logEventName("T_LONG_PRESSED_CHAT");
        // The highlight fades in only on the first long press. While a toggle is still pending,
        // further presses send another toggle without restarting the transition.
        if (!selecting) {
            selecting = true;
            // Any animation still running on the view is stopped before its background is
            // replaced.
            v.clearAnimation();
            // Clearing the background first drops any earlier transition drawable before the new
            // one is set.
            v.setBackground(null);
            ColorDrawable[] colors = {
                    new ColorDrawable(ContextCompat.getColor(vh.itemView.getContext(),
                            R.color.bottom_tabs_background)),
                    new ColorDrawable(ContextCompat.getColor(vh.itemView.getContext(),
                            R.color.star_message_highlight_color))};
            // Layer 0 is the normal background and layer 1 the highlight, so startTransition(200)
            // crossfades to the highlight over 200 ms.
            TransitionDrawable mTransitionDrawable = new TransitionDrawable(colors);
            v.setBackground(mTransitionDrawable);
            mTransitionDrawable.startTransition(200);
        }
        // This is the position tag set in bindLongClick. It is the position at bind time and picks
        // the item that applyStarred updates.
        int index = (int) v.getTag();

        // index and v are captured now and used whenever the result arrives, so the update goes to
        // the position recorded at bind time.
        listener.toggleStar(dataItem, result -> {
            // The callback's result is taken as the new starred state and must be a Boolean.
            applyStarred(index, v, (Boolean) result);
        });
        // Returning false leaves the long click unconsumed, so other long-press handling on the
        // view can still run.
        return false;
    }

    /**
     * Attach long click listener to a view holder to toggle star state.
     */
    private void bindLongClick(DataItem dataItem, RecyclerView.ViewHolder holder, int position) {
        // For coach and user messages, the long press goes on the bubble's frame rather than the
        // whole row.
        View viewToSet = holder.itemView ;
        if(holder instanceof  OtherViewHolder){
            viewToSet = ((OtherViewHolder)holder).binding.frameLayout;
        } else if (holder instanceof MeViewHolder){
            viewToSet = ((MeViewHolder)holder).binding.mainContainer;
        }
        // Overwrites any earlier position tag on a reused view, so onLongPress reads this bind's
        // position.
        viewToSet.setTag(position);
        // The listener captures this bind's holder and item, so a press stars the item bound here.
        viewToSet.setOnLongClickListener(view -> onLongPress(holder, dataItem, view));
    }

    /**
     * Register a message that is marked read locally, without notifying the listener, when it is bound.
     */
    public void addPending(DataItem item) {
        // The synchronized wrapper lets single add and remove calls come from threads other than
        // the one binding rows.
        pendingItems.add(item);
    }

    @Override
    public int getItemCount() {
        // The data list must be non-null; an empty list shows no rows.
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An item's type wins over its sender. "action_card" is split by sender, so the coach
        // check must stay ahead of the plain "action_card" check. Empty or unknown types fall back
        // to the sender.
        if (!TextUtils.isEmpty(((DataItem) data.get(position)).getType())) {
            if (((DataItem) data.get(position)).getType().equals("banner")) {
                return VIEW_TYPE_BANNER;
            } else if (((DataItem) data.get(position)).getType().equals("image")) {
                return VIEW_TYPE_IMAGE;
            } else if (((DataItem) data.get(position)).getType().equals("center_image")) {
                return VIEW_TYPE_CENTER_IMAGE;
            } else if (((DataItem) data.get(position)).getType().equals("header")) {
                return VIEW_TYPE_HEADER_IMAGE;
            } else if (((DataItem) data.get(position)).getType().equals("action_card")
                    && ((DataItem) data.get(position)).getSenderType().equals("coach")) {
                return VIEW_TYPE_COACH;
            } else if (((DataItem) data.get(position)).getType().equals("action_card")) {
                return VIEW_TYPE_USER;
            } else if (((DataItem) data.get(position)).getType().equals("booked_session")) {
                // Booked sessions use the date strip layout and take their content from the item's
                // cards item.
                return VIEW_TYPE_DATE_STRIP;
            } else if (((DataItem) data.get(position)).getType().equals("steps")) {
                return VIEW_TYPE_STEPS;
            }else if (((DataItem) data.get(position)).getType().equals("file")) {
                // Example: type file builds an inner document list, while an unlisted type such as
                // video falls through to the sender check below.
                return VIEW_TYPE_DOCUMENT_VIEW;
            }
        }

        // A null sender type throws NullPointerException here, since a String switch cannot take
        // null.
        String senderType = ((DataItem) data.get(position)).getSenderType();
        switch (senderType) {
            case "coach":
                return VIEW_TYPE_COACH;
            case "user":
                return VIEW_TYPE_USER;
        }

        // Any other sender yields the position itself. That value matches no branch in
        // onCreateViewHolder, so the row gets a date strip holder.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is computed again from the item rather than read from the holder. The cast in
        // each branch must match the holder that onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);
        DataItem item = (DataItem) data.get(position);
            // Once one item is flagged to animate, every later row is routed through animateIn as
            // well.
            if (item.isAnimate() || hasAnimated) {
                hasAnimated = true;
                animateIn(holder, position);
            }
        // Only chat bubbles support long press to star.
        if (viewType == VIEW_TYPE_COACH || viewType == VIEW_TYPE_USER) {
            bindLongClick(item, holder, position);
        }
        // Only the banner branch reads the plan item.
        PlansModel.Item planItem = item.getItem();

            switch (viewType) {
                case VIEW_TYPE_COACH:
                    // The cast holds because onCreateViewHolder builds an OtherViewHolder for this
                    // type.
                    OtherViewHolder ovh = (OtherViewHolder) holder;

                    ovh.bindItem(item);

                    // With buttons the bubble spans the full width; without them it wraps its
                    // content. Old buttons are removed first so a rebind never duplicates them.
                    if (item.getButtons() != null && item.getButtons().size() > 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ovh.binding.bodyLayout.setLayoutParams(layoutParams);
                        ovh.binding.containerLayout.removeAllViews();
                        for (CardsItem.Buttons button : item.getButtons()) {
                            // Inflated against the container for its layout params but not
                            // attached; addView on the next line attaches it.
                            ButtonBinding buttonBinding = DataBindingUtil.inflate(LayoutInflater.from(ovh.binding.containerLayout.getContext()), R.layout.button_binder, ovh.binding.containerLayout, false);
                            ovh.binding.containerLayout.addView(buttonBinding.getRoot());
                            buttonBinding.setTitle(button.getTitle());
                            // Each button carries two tags: the default tag holds the button and
                            // object_key holds the message. The click handlers read both.
                            buttonBinding.button.setTag(button);
                            buttonBinding.button.setTag(R.string.object_key, item);
                            buttonBinding.button.setOnClickListener(this::onCardButtonClick);

                        }
                    } else {
                        ovh.binding.containerLayout.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        ovh.binding.bodyLayout.setLayoutParams(layoutParams);
                    }

                    // Only text containing "http" is rebuilt with link spans; other messages keep
                    // the text set by data binding.
                    if (!TextUtils.isEmpty(item.getMessage()) && item.getMessage().contains("http")) {
                        // Linkify marks only web URLs here, so phone numbers and email addresses
                        // stay plain text.
                        SpannableString s = new SpannableString(item.getMessage());
                        Linkify.addLinks(s, Linkify.WEB_URLS);
                        // getSpans collects every span Linkify just added, so each link is swapped
                        // exactly once.
                        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
                        // Replace the default link spans so clicks open in the app's own URL handler
                        for (URLSpan urlSpan : spans) {
                            ChatUrlSpan span = new ChatUrlSpan(urlSpan.getURL());
                            // The new span covers the same start and end as the one it replaces.
                            // SPAN_EXCLUSIVE_EXCLUSIVE keeps it from growing when text is inserted
                            // at its edges.
                            s.setSpan(span, s.getSpanStart(urlSpan), s.getSpanEnd(urlSpan),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Removing the default span leaves only ChatUrlSpan to handle the tap.
                            s.removeSpan(urlSpan);
                        }
                        // LinkMovementMethod makes the replaced spans react to taps; without it
                        // the links would only be styled.
                        ovh.binding.labelText.setMovementMethod(LinkMovementMethod.getInstance());
                        ovh.binding.labelText.setText(s, TextView.BufferType.SPANNABLE);
                    }
                    // Messages over 500 characters use a separate bubble drawable. The cast
                    // requires that drawable to be a GradientDrawable.
                    if (item.getMessage() != null && item.getMessage().length() > 500) {
                        ovh.binding.bodyLayout.setBackground(null);
                        GradientDrawable bubbleDrawable = (GradientDrawable) ContextCompat.getDrawable(ovh.binding.bodyLayout.getContext(), R.drawable.normal_coach_bubble);
                        ovh.binding.bodyLayout.setBackground(bubbleDrawable);
                    } else {
                        ovh.binding.bodyLayout.setBackground(null);
                        // Shorter messages get the regular coach bubble. Clearing to null first
                        // drops the previous drawable in both branches.
                        ovh.binding.bodyLayout.setBackground(ContextCompat.getDrawable(ovh.binding.bodyLayout.getContext(), R.drawable.coach_bubble));
                    }

                    // The coach layout's bindings run here, after the bubble and buttons are set
                    // up.
                    ovh.binding.executePendingBindings();
                    break;


                // This branch handles the user view type and any type without its own case.
                // Holders other than MeViewHolder return at once, which also skips the read
                // marking below.
                default:
                    if (!(holder instanceof MeViewHolder)) {
                        return;
                    }
                    MeViewHolder mvh = (MeViewHolder) holder;
                    // The retry view is shown only for unsent messages on API 17 and above;
                    // tapping the row then triggers the retry.
                    if (item.isNotSend() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        mvh.binding.notSentIcon.setVisibility(View.VISIBLE);
                        // The row's click listener is set only for unsent messages, so other user
                        // rows get no tap action from this adapter.
                        mvh.itemView.setOnClickListener(view -> onUnsentRetryClick(item, mvh, view));
                    }
                    // User bubbles switch width the same way coach bubbles do, but their buttons
                    // get a blue outline background and the user call-to-action text colour.
                    if (item.getButtons() != null && item.getButtons().size() > 0) {
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mvh.binding.mainContainer.setLayoutParams(layoutParams);
                        mvh.binding.buttonsContainer.removeAllViews();
                        for (CardsItem.Buttons button : item.getButtons()) {
                            ButtonBinding buttonBinding = DataBindingUtil.inflate(LayoutInflater.from(mvh.binding.buttonsContainer.getContext()), R.layout.button_binder, mvh.binding.buttonsContainer, false);
                            mvh.binding.buttonsContainer.addView(buttonBinding.getRoot());
                            buttonBinding.button.setBackgroundResource(R.drawable.rounded_button_blue_empty);
                            buttonBinding.setTitle(button.getTitle());
                            buttonBinding.buttonText.setTextColor(ContextCompat.getColor(buttonBinding.buttonText.getContext(), R.color.coach_user_cta_color));
                            buttonBinding.button.setTag(button);
                            buttonBinding.button.setTag(R.string.object_key, item);
                            buttonBinding.button.setOnClickListener(this::onChatButtonClick);
                        }
                    } else {
                        mvh.binding.buttonsContainer.removeAllViews();
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        mvh.binding.mainContainer.setLayoutParams(layoutParams);
                    }
                    // Bound after the buttons; this holder's bindItem runs the bindings at once.
                    mvh.bindItem(item);
                    // Unlike the coach branch, this reads the length directly, so messages bound
                    // here need a non-null message.
                    if (item.getMessage().length() > 500) {
                        mvh.binding.mainContainer.setBackground(null);
                        GradientDrawable bubbleDrawable = (GradientDrawable) ContextCompat.getDrawable(mvh.binding.mainContainer.getContext(), R.drawable.normal_user_coach_bubble);
                        mvh.binding.mainContainer.setBackground(bubbleDrawable);
                    } else {
                        mvh.binding.mainContainer.setBackground(null);
                        mvh.binding.mainContainer.setBackground(ContextCompat.getDrawable(mvh.binding.mainContainer.getContext(), R.drawable.right_chat_bg_coach));
                    }
                    break;
                case VIEW_TYPE_HEADER_IMAGE:
                    HeaderViewHolder hvh = (HeaderViewHolder) holder;
                    // Header rows show only the message text.
                    hvh.bindText(item.getMessage());
                    break;
                case VIEW_TYPE_CENTER_IMAGE:
                case VIEW_TYPE_IMAGE:
                    // Center and plain image rows share one holder and binding and differ only in
                    // view type.
                    ImageItemViewHolder ivh = (ImageItemViewHolder) holder;
                    // contains compares using DataItem.equals, so the overlay shows for any
                    // selected entry equal to this item.
                    if(selectedItems.contains(item)){
                        ivh.binding.selectionOverlay.setVisibility(View.VISIBLE);
                    } else {
                        ivh.binding.selectionOverlay.setVisibility(View.GONE);
                    }

                    // Deleted images show only the deleted label, and the break leaves the
                    // position tag unset.
                    if (((DataItem) data.get(position)).getDeleted()) {
                        ivh.binding.starIcon.setVisibility(View.GONE);
                        ivh.binding.timeText.setVisibility(View.GONE);
                        ivh.binding.statusIcon.setVisibility(View.GONE);
                        ivh.binding.deletedLabel.setVisibility(View.VISIBLE);
                        break;
                    } else {
                        ivh.bindImage(item);
                    }
                    // Stores this bind's position on the row view.
                    ivh.itemView.setTag(position);
                    break;
                case VIEW_TYPE_BANNER:
                    BannerViewHolder bannerHolder = (BannerViewHolder) holder;
                    // Banner items must carry a plan item, whose fields fill the card.
                    AppUtils.loadImageFromUrl(bannerHolder.imageOne, planItem.getImageUrl(), true);
                    bannerHolder.titleView.setText(planItem.getTitle());
                    bannerHolder.subtitleView.setText(planItem.getSubtitle());
                    bannerHolder.descriptionView.setText(planItem.getDescription());
                    bannerHolder.startView.setVisibility(View.VISIBLE);
                    // The first button's title labels the start view only for web_url and postback
                    // types; otherwise the generic start text is used.
                    if (planItem.getButtons() != null && planItem.getButtons().size() > 0 && (planItem.getButtons().get(0).getType().equals("web_url") || planItem.getButtons().get(0).getType().equals("postback"))) {
                        // Example: a first button of type postback titled Continue labels the
                        // start view Continue, while a first button of type take_consent leaves
                        // the generic start text.
                        bannerHolder.startView.setText(planItem.getButtons().get(0).getTitle());
                    } else {
                        bannerHolder.startView.setText(bannerHolder.itemView.getContext().getResources().getString(R.string.start));
                    }
                    bannerHolder.startView.setTag(planItem);
                    bannerHolder.startView.setOnClickListener(view->onPlanButtonClick(item,view));
                    // The read-more view is always hidden on chat banners.
                    bannerHolder.readMoreView.setVisibility(View.GONE);
                    break;
                case VIEW_TYPE_DATE_STRIP:
                    DateStripViewHolder dateStripView = (DateStripViewHolder) holder;
                    dateStripView.bindItem(item.getCardsItem());
                    break;
                case VIEW_TYPE_DOCUMENT_VIEW:
                    DocumentViewHolder  documentViewHolder = (DocumentViewHolder) holder;
                    // A new inner adapter is built from the item's content on every bind.
                    DocumentListAdapter documentAdapter = new DocumentListAdapter(item.getContent());
                    documentViewHolder.binding.recyclerView.setAdapter(documentAdapter);
                    // A new LinearLayoutManager is attached on every bind as well.
                    documentViewHolder.binding.recyclerView.setLayoutManager(new LinearLayoutManager(documentViewHolder.itemView.getContext()));
                    // The inner list reports its events to the same chat listener as this adapter.
                    documentAdapter.setCallback(listener);
                    break;
                case VIEW_TYPE_STEPS:
                    // The instanceof check leaves the row empty if the holder is of another type.
                    if(holder instanceof  StepsViewHolder){
                        StepsViewHolder stepsViewHolder = (StepsViewHolder) holder;
                        // The whole data list is passed in so that step taps can look up their
                        // step again at click time.
                        stepsViewHolder.bindSteps(data,position,listener);
                    }
                    break;
            }
        // User messages are never marked read. A pending item with a matching id is marked read
        // locally and dropped from the pending list without telling the listener. The method
        // returns right after the removal, so the for-each never continues over the changed list.
        if(viewType != VIEW_TYPE_USER && !item.getIsRead()){
            // The loop stops at the first pending item with the same id; any later duplicates stay
            // in the list.
            for (DataItem pending : pendingItems) {
                // Pending items need a non-null id for this comparison.
                if (pending.getId().equals(item.getId())) {
                    // The read flag is set locally, so later binds of this item skip the whole
                    // check.
                    item.setIsRead(true);
                    pendingItems.remove(pending);
                    return;
                }
            }
            // Reached only when no pending id matches. The item's read flag is not changed here,
            // so each later bind reports it again until something marks it read.
            listener.markAsRead(item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Each view type gets its own layout. Any type not listed, including the position fallback
        // from getItemViewType, gets the date strip layout.
        if (viewType == VIEW_TYPE_USER) {
            ChatItemBindingBase item = DataBindingUtil.inflate(inflater,
                    R.layout.me, parent, false);
            MeViewHolder meViewHolder = new MeViewHolder(item);
            return meViewHolder;

        } else if (viewType == VIEW_TYPE_COACH) {
            DataItemBinding okitem = DataBindingUtil.inflate(inflater,
                    R.layout.other, parent, false);
            OtherViewHolder otherViewHolder = new OtherViewHolder(okitem);
            return otherViewHolder;
        } else if(viewType == VIEW_TYPE_BANNER) {
            // Banner rows use a plain inflated view and BannerViewHolder, without data binding.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_banner, parent, false);
            BannerViewHolder viewHolder = new BannerViewHolder(view);
            return viewHolder;
        } else if(viewType == VIEW_TYPE_CENTER_IMAGE || viewType == VIEW_TYPE_IMAGE ) {
            ImageItemBinding imageItemBinding = DataBindingUtil.inflate(inflater,
                    R.layout.item_coach_image, parent , false);
            ImageItemViewHolder imageItemViewHolder = new ImageItemViewHolder(imageItemBinding);
            return  imageItemViewHolder;
        }else if(viewType == VIEW_TYPE_HEADER_IMAGE){
            HeaderTextBinding okitem = DataBindingUtil.inflate(inflater,  R.layout.header_text,
                    parent, false);
            HeaderViewHolder header = new HeaderViewHolder(okitem);
            return header;
        } else if(viewType == VIEW_TYPE_STEPS){
            // The steps layout is an empty linear container that bindSteps fills with views at
            // bind time.
            ContainerBinding stepsContainerBinding = DataBindingUtil.inflate(inflater,
                    R.layout.linear_layout, parent, false);
            return new StepsViewHolder(stepsContainerBinding);
        } else if(viewType == VIEW_TYPE_DOCUMENT_VIEW){
            DocumentViewBinding documentViewBinding = DataBindingUtil.inflate(inflater, R.layout.document_view,
                    parent, false);
            return new DocumentViewHolder(documentViewBinding);
        }
        
        CardItemBindingBase item = DataBindingUtil.inflate(inflater,  R.layout.date_strip,
                parent, false);
        DateStripViewHolder dvh = new DateStripViewHolder(item);
        return dvh;
    }

    /**
     * Callback interface for chat related events.
     */
    public interface ChatActionListener{
        /**
         * Called during binding for unread items that are not user messages and have no pending
         * match.
         */
        void markAsRead(DataItem dataItem);
        /**
         * Called when the row of an unsent user message is tapped.
         */
        void retryUnsent(DataItem dataItem);
        /**
         * Receives the message and the first button's type when a banner's first button is
         * consent, external-app or session-booking.
         */
        void onActionButton(DataItem dataItem, String type);
        /**
         * The delete action passes the whole data list and the first selected item.
         */
        void deleteItems(List items, DataItem dataItem);
        void openWebUrl(String url, String type, boolean flag);
        /**
         * The callback receives the new starred state as a Boolean, which applyStarred stores on
         * the item.
         */
        void toggleStar(DataItem dataItem, AckCallback callback);
        /**
         * Called for taps on buttons under both coach and user bubbles, with the button and the
         * message that owns it.
         */
        void onButtonClick(CardsItem.Buttons button, DataItem dataItem);
        /**
         * Receives the step found again at click time from its position and index.
         */
        void onStepSelected(DataItem.Steps stepsLink);
    }

    /**
     * Span implementation to handle URL clicks within coach messages.
     */
    private class ChatUrlSpan extends URLSpan {
        private ChatUrlSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View widget) {
            // getURL returns the link Linkify found, carried over when the default span was
            // replaced.
            String url = getURL();
            // A null URL makes the tap do nothing.
            if (url != null) {
                // The widget's context must be a FragmentActivity, or this cast throws. Links open
                // through the app's URL dialog instead of the default URLSpan handling.
                FragmentManager fm = ((FragmentActivity) widget.getContext()).getSupportFragmentManager();
                AppUtils.showUrlDialog(url, fm, true);
            }

        }
    }

    /**
     * ViewHolder representing messages from the user.
     */
    public static class MeViewHolder extends RecyclerView.ViewHolder {
        ChatItemBindingBase binding;

        public MeViewHolder(ChatItemBindingBase item){
            super(item.getRoot());
            binding = item;
            // Keeping this holder out of the recycled pool stops views changed during a bind, such
            // as the retry indicator or added buttons, from being reused for another message.
            setIsRecyclable(false);
        }

        /**
         * The bindings run at once instead of on the next frame, so the view shows this item
         * before onBindViewHolder sets the bubble background.
         */
        void bindItem(DataItem item){
            binding.setItem(item);
            binding.executePendingBindings();
        }
    }

    /**
     * ViewHolder for standard coach messages.
     */
    public static class OtherViewHolder extends RecyclerView.ViewHolder {
        DataItemBinding binding;

        public OtherViewHolder(DataItemBinding item){
            super(item.getRoot());
            binding = item;
            // Not recyclable, so buttons and bubble backgrounds added at bind time never carry
            // over to another message.
            setIsRecyclable(false);
        }

        void bindItem(DataItem item){
            // Only sets the item; the bindings run later in onBindViewHolder.
            binding.setItem(item);
        }
    }

    /**
     * Simple holder for header messages.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderTextBinding binding;

        public HeaderViewHolder(HeaderTextBinding item){
            super(item.getRoot());
            this.binding = item;
        }

        /**
         * Sets the header text and applies it at once.
         */
        void bindText(String text) {
            binding.setText(text);
            binding.executePendingBindings();
        }
    }

    /**
     * ViewHolder that renders a titled list of next steps.
     */
    static class StepsViewHolder extends RecyclerView.ViewHolder {
        ContainerBinding binding;

        public StepsViewHolder(ContainerBinding item){
            super(item.getRoot());
            this.binding = item;
        }

        /**
         * Rebuilds the card from scratch: first a title row, then one inflated row per next step
         * with its padding, colour and click wiring, and last the card's outer padding.
         */
        public void bindSteps(List<DataItem> items, int position, ChatActionListener listener) {
            LayoutInflater layoutInflater = LayoutInflater.from(binding.container.getContext());
        // container, containerView and binding.container all refer to the same view.
        ViewGroup container = binding.container;
        Context context = container.getContext();
        // The item at this position must have a non-null next-steps list.
        List<DataItem.Steps> link = items.get(position).getNextSteps();
        ViewGroup containerView = binding.container;
        // Clearing first makes each bind rebuild the title and step rows from scratch.
        containerView.removeAllViews();

        // The card's title is a plain TextView built in code, not inflated from a layout.
        TextView messageText = new TextView(context);
        // Padding values here and below are raw pixels, not dp.
        messageText.setPadding(70, 70, 50, 30);
        // 12 is in scaled pixels, the unit setTextSize uses by default.
        messageText.setTextSize(12);
        // Letter spacing is available only from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0.1 is measured in ems, so the spacing grows with the text size.
            messageText.setLetterSpacing(0.1f);
        }
        messageText.setBackgroundColor(ContextCompat.getColor(context,R.color.next_steps_bg));
        // A null or empty title shows as an empty string.
        messageText.setText(!TextUtils.isEmpty(items.get(position).getTitle()) ? items.get(position).getTitle() : "");


        ClipboardUtils.makeSelectable(messageText);
        messageText.setTextColor(ContextCompat.getColor(context, R.color.cta_blue));
        containerView.addView(messageText);
        // Steps are added in list order after the title; an empty list leaves only the title.
        for (int i = 0; i < link.size(); i++) {
            DataItem.Steps steps = link.get(i);

            // Each step row is inflated against the container for its params, then added at the
            // end of the loop.
            StepsItemBinding stepsItemBinding = DataBindingUtil.inflate(
                    layoutInflater,
                    R.layout.steps_layout,
                    binding.container,
                    false);

            stepsItemBinding.setSteps(steps);

            // Every step row starts with 50 px at the sides and 10 px above and below.
            stepsItemBinding.stepsLayout.setPadding(50, 10, 50, 10);
            // The last step gets extra bottom padding to close the card: 10 px under every other
            // step, 70 px under the last.
            if (i == link.size() - 1) {
                // With a single step, that row gets both the 10 px top and the 70 px bottom.
                stepsItemBinding.stepsLayout.setPadding(50, 10, 50, 70);
            }

            // The row is expanded only when the app's default night mode is forced on; following
            // the system setting counts as off.
            stepsItemBinding.setExpanded(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES);

            // Highlighted steps need a non-null icon state. The "current" step gets the strongest
            // text colour, other highlighted steps get the card text colour, and the rest get the
            // disabled colour.
            if(steps.isHighlighted()){
                // Example: a highlighted step with icon state current gets text_color_white_black,
                // a highlighted step with any other state gets coach_card_text, and a step that is
                // not highlighted gets text_disabled whatever its state.
                stepsItemBinding.descriptionText.setTextColor(steps.getIconState().equals("current") ?
                        ContextCompat.getColor(context, R.color.text_color_white_black) :
                        ContextCompat.getColor(context,R.color.coach_card_text));
            } else {
                stepsItemBinding.descriptionText.setTextColor(ContextCompat.getColor(context,R.color.text_disabled));
            }

            // The whole row is clickable when the step has a call to action with an action;
            // otherwise only the description text is.
            View view = steps.getCta() != null && steps.getCta().getAction() != null
                    ? stepsItemBinding.rootLayout : stepsItemBinding.descriptionText;

            // The clicked view holds the item position and the icon holds the step index, so
            // onStepClick can find the step again. Example: position 4 with index 2 resolves to
            // items.get(4).getNextSteps().get(2).
            view.setTag(position);
            stepsItemBinding.iconImage.setTag(i);
            // The listener captures this row's binding, so the index tag is read from this row's
            // own icon.
            view.setOnClickListener(stepView -> onStepClick(stepsItemBinding, listener, items, stepView));

            containerView.addView(stepsItemBinding.getRoot());
        }
        // Adds 100 px above and below the whole card once all rows are in.
        containerView.setPadding(0, 100, 0, 100);
        }

        /**
         * Handle step click events by notifying listener
         */
        private static void onStepClick(StepsItemBinding binding, ChatActionListener listener, List<DataItem> items, View view) {
            // Both tags must have been set by bindSteps, and the step is looked up in the list at
            // click time.
            int step = (int) view.getTag();
            int index = (int) binding.iconImage.getTag();
            DataItem.Steps steps = items.get(step).getNextSteps().get(index);
            listener.onStepSelected(steps);
        }
    }

    /**
     * ViewHolder that displays a list of documents.
     */
    public static class DocumentViewHolder extends RecyclerView.ViewHolder {
        DocumentViewBinding binding;
        public DocumentViewHolder(DocumentViewBinding item){
            super(item.getRoot());
            this.binding = item;
            // Kept out of the recycled pool, so a holder with its own inner list is not reused for
            // another message.
            setIsRecyclable(false);
        }
    }

    /**
     * ViewHolder that displays a booked session card using the date strip layout.
     */
    public static class DateStripViewHolder extends RecyclerView.ViewHolder {
        CardItemBindingBase binding;

        public DateStripViewHolder(CardItemBindingBase item){
            super(item.getRoot());
            // Unlike the user, coach and document holders, this holder stays recyclable; each bind
            // replaces the card on its binding.
            binding = item;
        }

        void bindItem(CardsItem item){
            // The bindings are applied on the next frame, since executePendingBindings is not
            // called here.
            binding.setCard(item);
        }
    }

    /**
     * Action mode callbacks to support deleting selected messages.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        // Handles the creation of the action mode
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            // The action-mode menu is inflated each time the mode is created.
            inflater.inflate(R.menu.actionmode_menu, menu);
            // The menu must hold at least two items; the second one is hidden.
            MenuItem item = menu.getItem(1);
            item.setVisible(false);
            // Returning true lets the action mode start.
            return true;
        }

        // Handles the selection of items within the action mode
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Only an item whose title is exactly Delete triggers deletion. Other items leave the
            // mode open but still count as handled.
            if (item.getTitle().equals("Delete")) {
                // selectedItems must hold at least one item here, or get(0) throws.
                listener.deleteItems(data, selectedItems.get(0));
                mode.finish(); // Close the action mode
            }
            return true;
        }

        // Handles what happens when the action mode is destroyed
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Resets the flag and the selection before the full rebind below.
            actionModeActive = false;
            selectedItems.clear();
            // A full rebind hides the overlays on image rows that were selected.
            notifyDataSetChanged();
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false reports that the menu was not changed.
            return false;
        }

    };

    }
