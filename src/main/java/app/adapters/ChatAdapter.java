/*
 * Turns a list of chat Content items into RecyclerView rows: text bubbles, replies, images, video
 * and audio cards, banners, card sliders and option buttons. getItemViewType maps each item's type
 * string and typing flag to an integer code. onCreateViewHolder picks a holder class for that
 * code, and onBindViewHolder fills the row and wires its taps to the ChatActionListener presenter
 * and the optional ContentActionListener. While chatEnded is false, one extra row past the list is
 * a spacer whose height comes from the static spaceMessage. Typing rows, per-row countdown timers
 * kept in the caller's countdownDurations map, tap counters and pop-in animation progress persist
 * between binds.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import base.BaseActivity;

import base.wysa.db.ContentPreference;

import adapters.ChatActionListener;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.Content;
import bot.touchkin.model.SliderModel;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.media.ExoPlayer;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.AutoResizeTextView;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ExpandableTextView;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.StreamUtils;
import bot.wysa.research.R;

import databinding.ChatToolsStartedItemBinding;

import app.databinding.image.ImageBindingAdapter;

import app.ui.styles.AppFlags;

import viewholder.BannerViewHolder;
import viewholder.LinearLayoutViewHolder;
import viewholder.NestedSliderViewHolder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A raw RecyclerView.Adapter, so onBindViewHolder casts each holder to the class that
 * onCreateViewHolder built for the same code. If the two switches disagree, the ClassCastException
 * is swallowed by the catch in onBindViewHolder.
 */
public class ChatAdapter extends RecyclerView.Adapter {
    /**
     * Static, so it is shared by every adapter instance. addTypingMessage may replace it with a
     * clone, and the remove methods find it again with contains, indexOf and remove.
     */
    public static Content typingMessage = new Content();
    /**
     * Only its answer container size is read, as the height of the trailing spacer row. The static
     * block gives it the type "space".
     */
    public static Content spaceMessage;
    /**
     * When true, getItemCount leaves out the trailing spacer row.
     */
    boolean chatEnded;
    /**
     * hideProfileImages starts true and is never reassigned in this class, so left-hand bubbles
     * always hide and shrink their profile image. fixedAnswerSize makes updateAnswerContainer use
     * 700 in place of the size it is given.
     */
    private boolean hideProfileImages = true, fixedAnswerSize;
    private List<Content> messages;
    /**
     * A single animation instance that every row's pop-in reuses.
     */
    private ScaleAnimation popAnimation;
    /**
     * The highest position animated so far. Starting at -1 lets position 0 animate.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Tap counters shared by all rows, not kept per message. Each is reset to 0 when it reaches 2.
     */
    private int revertedCount = 0, thumbsUpCount = 0;
    private ChatActionListener presenter;
    /**
     * Overwritten with the row being bound on every pass through onBindViewHolder. showFeedbackCue
     * and showReactionIcon read it, so they only work after that assignment.
     */
    private Content selectedContent;
    /**
     * typingActive stops addTypingMessage from adding a second typing row and stops the remove
     * methods from acting when no typing row exists. timerRunning is set by the countdown
     * callbacks.
     */
    private boolean timerRunning = false, typingActive = false;
    /**
     * A no-argument Handler posts to the looper of the thread that builds the adapter. It runs
     * typingRunnable.
     */
    private Handler handler = new Handler();
    private boolean animateItems = true;
    /**
     * The caller's own map, keyed by media value plus position, with remaining milliseconds as
     * Long values. The value 1L marks a countdown that has finished. Its entries therefore persist
     * beyond a single bind.
     */
    private Map countdownDurations;
    /**
     * At most one live timer per key, because startCountdown cancels and removes the old timer
     * before it stores a new one.
     */
    private final Map<String, CountDownTimer> countdownTimers = new HashMap<>();
    /**
     * Null when the three-argument constructor is used. The text binding then falls back to a
     * plain long-press handler and skips the reaction, review and science controls.
     */
    private ChatFragment.ContentActionListener contentActionListener;

    /**
     * The pop animation scales from half size to full size over 350 ms. Its pivot is the view's
     * left-bottom corner (x 0, y 1 relative to itself), so bubbles grow out of that corner.
     */
    public ChatAdapter(List<Content> messages, ChatActionListener presenter, Map countdownDurations, ChatFragment.ContentActionListener contentActionListener) {
        this.messages = messages;
        this.presenter = presenter;
        popAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        popAnimation.setDuration(350);
        this.contentActionListener = contentActionListener;
        this.countdownDurations = countdownDurations;
    }

    /**
     * Same setup without a ContentActionListener, which leaves contentActionListener null.
     */
    public ChatAdapter(List<Content> messages, ChatActionListener presenter, Map countdownDurations) {
        this.messages = messages;
        this.presenter = presenter;
        popAnimation = new ScaleAnimation(0.5f, 1, 0.5f, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
        popAnimation.setDuration(350);
        this.countdownDurations = countdownDurations;
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    private static boolean performLongPressFeedback(View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ChatApplication.logEventName("MESSAGE_LONG_PRESSED");
        return true;
    }

    /**
     * Focuses the row, announces it as selected, then moves accessibility focus to it, so a screen
     * reader reads the newest message.
     */
    private static void requestAccessibilityFocus(RecyclerView.ViewHolder holder) {
        holder.itemView.requestFocus();
        holder.itemView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        holder.itemView.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null);
    }

    /**
     * Decodes the URL as a bitmap into the view. loadPrivateImage uses it once StreamUtils has
     * resolved a private image.
     */
    private static void loadImage(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .asBitmap().load(url).into(imageView);
    }

    /**
     * The clicked view's tag holds the full reply. The method reads isExpanded before toggle, so
     * it sets the state being left: when expanded it shows the cut text and the expand icon,
     * otherwise the full text and the collapse icon. Example: a 250-character reply collapses to
     * its first 100 characters plus "…".
     */
    private static void toggleExpand(ImageView imageView, ExpandableTextView expandableTextView, View v) {
        String fullValue = (String) v.getTag();
        String newValue = fullValue.length() > 100 ? fullValue.substring(0, Math.min(fullValue.length(), 100)).concat("…") : fullValue;
        imageView.setImageResource(expandableTextView.isExpanded() ? R.drawable.expand : R.drawable.collaps);
        expandableTextView.setText(expandableTextView.isExpanded() ? newValue : fullValue);
        expandableTextView.toggle();
    }

    /**
     * Starts the player with the tapped row's Content as the Serializable "CONTENT" extra. The
     * scene transition passes only the play_pause view, named "appcard". The context must be an
     * Activity, or the cast throws.
     */
    private static void openPlayer(Context context, View view) {
        Content content = (Content) view.getTag();
        Intent intentActivity = new Intent(context, ExoPlayer.class);
        Bundle intent_data = new Bundle();
        intent_data.putSerializable("CONTENT", content);
        intentActivity.putExtras(intent_data);

        View sharedView1 = view.findViewById(R.id.play_pause);
        View sharedView2 = view.findViewById(R.id.type_one);

        Pair<View, String> p1 = new Pair<>(sharedView1, "appcard");
        Pair<View, String> p2 = new Pair<>(sharedView2, "tag_card");

        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, p1);

        ((Activity) context).startActivity(intentActivity, options.toBundle());
    }

    /**
     * Static accessors that the anonymous classes and inner classes below use to reach the
     * adapter's private state.
     */
    static Map getCountdownDurations(ChatAdapter adapter) {
        return adapter.countdownDurations;
    }

    static ChatActionListener getPresenter(ChatAdapter adapter) {
        return adapter.presenter;
    }

    static Content getSelectedContent(ChatAdapter adapter) {
        return adapter.selectedContent;
    }

    static List getMessages(ChatAdapter adapter) {
        return adapter.messages;
    }

    static void setTimerRunning(ChatAdapter adapter, boolean timerRunning) {
        adapter.timerRunning = timerRunning;
    }

    /**
     * Only the last message row, at index size - 1, gets focus, 500 ms after it is bound. The
     * trailing spacer and an empty list are skipped.
     */
    public void focusAfterBind(RecyclerView.ViewHolder holder, int position) {
        if (messages.size() <= 0 || position != messages.size() - 1) {
            return;
        }
        holder.itemView.postDelayed(() -> requestAccessibilityFocus(holder), 500);
    }

    /**
     * Index messages.size() is the trailing spacer, so this redraw assumes chatEnded is false. It
     * also assumes the spacer row exists.
     */
    public void updateAnswerContainer(int containerSize) {
        if (fixedAnswerSize) {
            spaceMessage.setAnswerContainerSize(700);
        } else {
            spaceMessage.setAnswerContainerSize(containerSize);
        }
        notifyItemChanged(messages.size());
    }

    /**
     * Schedules typingRunnable after the remote-config "timeout_delay" in ms. If no remove or
     * cancel call clears it first, the presenter's retry dialog opens. If the clone fails, the
     * previous typingMessage is reused. Nothing notifies the RecyclerView here, so the caller must
     * refresh it.
     */
    public void addTypingMessage(Content originalMessage) {
        if (!typingActive) {
            long delay = FirebaseRemoteConfig.getInstance().getLong("timeout_delay");
            handler.postDelayed(typingRunnable, delay);

            if (originalMessage != null) {
                try {
                    typingMessage = (Content) originalMessage.clone();
                } catch (CloneNotSupportedException e) {
                    Logger.error("EXCEPTION", e.getMessage());
                }
            }
            typingMessage.setIsTyping(true);
            messages.add(typingMessage);

            typingActive = true;
        }
    }

    /**
     * Rebinds every row. Each bind then overwrites selectedContent with its own row, so the value
     * set here lasts only until the next bind.
     */
    public void setSelectedContent(Content selectedContent) {
        this.selectedContent = selectedContent;
        notifyDataSetChanged();
    }

    public void setFixedAnswerSize(boolean fixedAnswerSize) {
        this.fixedAnswerSize = fixedAnswerSize;
    }

    /**
     * Example: 5 messages in an open chat give 6 rows, and position 5 is the spacer.
     */
    @Override
    public int getItemCount() {
        return messages.size() + (chatEnded ? 0 : 1);
    }

    /**
     * Ids follow position, so a row's id changes whenever earlier rows are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setAnimateItems(boolean animateItems) {
        this.animateItems = animateItems;
    }

    /**
     * Order matters. The spacer test must come first, because messages.get(size) would throw.
     * Typing rows win over their type string. "media" and "audio" share one code, "cards" is split
     * by sub-type, and an empty or unknown type, such as "energy_level", falls back to the text
     * code 8354.
     */
    @Override
    public int getItemViewType(int position) {
        if (isTypingPosition(position)) {
            return 3311;
        } else if (messages.get(position).isTyping()) {
            return 2323;
        } else if (!TextUtils.isEmpty(messages.get(position).getType())) {
            if (messages.get(position).getType().equals("text")) {
                return 8354;
            } else if (messages.get(position).getType().equals("replay")) {
                return 3847;
            } else if (messages.get(position).getType().equals("banner")) {
                return 3312;
            } else if (messages.get(position).getType().equals("image_icon")) {
                return 3542;
            } else if (messages.get(position).getType().equals("cards")) {
                return cardViewType(messages.get(position).getSubType());
            } else if (messages.get(position).getType().equals("locked_cards")) {
                return 2345;
            } else if (messages.get(position).getType().equals("media") || messages.get(position).getType().equals("audio")) {
                return 3342;
            } else if (messages.get(position).getType().equals("separator")) {
                return 9534;
            } else if (messages.get(position).getType().equals("ask_name")) {
                return 9090;
            } else if (messages.get(position).getType().equals("select_options")) {
                return 9091;
            }

        }

        return 8354;
    }

    /**
     * Acts only if the typing row is still in the list, then redraws everything. If it was already
     * removed elsewhere, typingActive stays true even though the runnable has been cancelled.
     */
    public void removeTypingMessage() {
        if (typingActive) {
            handler.removeCallbacks(typingRunnable);
            if (messages.contains(typingMessage)) {
                messages.remove(typingMessage);
                typingActive = false;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the index before removing, so notifyItemRemoved animates the row that actually left.
     */
    public void removeTypingMessageAt() {
        if (typingActive) {
            handler.removeCallbacks(typingRunnable);
            if (messages.contains(typingMessage)) {
                int pos = messages.indexOf(typingMessage);

                messages.remove(typingMessage);
                typingActive = false;
                notifyItemRemoved(pos);
            }
        }
    }

    /**
     * Removes the typing row without any notify call, so the caller must refresh the list.
     */
    public void cancelTypingMessage() {
        if (typingActive) {
            handler.removeCallbacks(typingRunnable);
            if (messages.contains(typingMessage)) {
                messages.remove(typingMessage);
                typingActive = false;
            }
        }
    }

    /**
     * Runs when the typing delay from addTypingMessage runs out.
     */
    private final Runnable typingRunnable = (this::showTypingIndicator);

    /**
     * The whole bind sits in one try block. Any exception is logged as a CHAT_ADAPTER error event,
     * and the row stays partly bound. The host context must be a BaseActivity for the cast below.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        try {
            Context context = holder.itemView.getContext();
            BaseActivity baseActivity = (BaseActivity) context;
            // The holder's own type code is what the reply, image and media switch uses further
            // down.
            int viewType = holder.getItemViewType();
            focusAfterBind(holder, position);

            // Tools rows set a rounded background. They give the title wrap_content size and text
            // only when a title is present.
            if (getItemViewType(position) == 8889) {
                ToolsHolder toolsHolder = ((ToolsHolder) holder);
                toolsHolder.toolBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.button_round));
                if (messages.get(position).getTitle() != null) {
                    toolsHolder.toolsTitle.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    toolsHolder.toolsTitle.setText(messages.get(position).getTitle());
                }

            } else if (getItemViewType(position) == 2323) {
                TypingHolder holder1 = ((TypingHolder) holder);
                View profileImage = holder1.profileImage;

                if (profileImage != null) {
                    profileImage.setVisibility(View.INVISIBLE);
                    LinearLayout.LayoutParams r1 = new LinearLayout.LayoutParams(35, 2);
                    holder1.profileImage.setLayoutParams(r1);
                }
                return;
            } else if (getItemViewType(position) == 9534) {
                // Separator rows get a tools title only when the trial is off and the title is
                // non-empty. removeAllViews clears children left in the recycled holder, so they
                // do not stack up.
                if (ChatApplication.isTrialOff() && !TextUtils.isEmpty(messages.get(position).getTitle())) {
                    SpaceHolder spaceHolder = (SpaceHolder) holder;
                    LinearLayout linearLayout = spaceHolder.itemView.findViewById(R.id.linearLayout);
                    linearLayout.removeAllViews();
                    ChatToolsStartedItemBinding chatToolsStartedItemBinding = DataBindingUtil.inflate(LayoutInflater.from(spaceHolder.itemView.getContext()), R.layout.chat_tools_started_item, null, false);
                    chatToolsStartedItemBinding.toolsTitle.setText(messages.get(position).getTitle());
                    linearLayout.setPadding(0, 30, 0, 30);
                    linearLayout.addView(chatToolsStartedItemBinding.getRoot());
                }
            } else if (getItemViewType(position) == 3311) {

                // The spacer's height is set straight from spaceMessage, which
                // updateAnswerContainer keeps current.
                LinearLayout spaceLayout = ((LinearLayout) ((TypingHolder) holder).itemView);
                spaceLayout.getLayoutParams().height = spaceMessage.getAnswerContainerSize();
                return;
            } else if (getItemViewType(position) == 2344 || getItemViewType(position) == 2345 || getItemViewType(position) == 2346) {
                try {
                    NestedSliderViewHolder holder2 = ((NestedSliderViewHolder) holder);
                    boolean isSensitive = getItemViewType(position) == 2346;
                    holder2.adapter = SliderAdapter.create(isSensitive);
                    ((SliderAdapter) holder2.adapter).setListener(presenter);
                    holder2.nestedView.setAdapter(holder2.adapter);
                    ((SliderAdapter) holder2.adapter).setSlides(messages.get(position).getElements());
                } catch (NullPointerException e) {
                    Logger.error("EXCEPTION", e.getMessage());
                }
                return;
            } else if (getItemViewType(position) == 3312) {
                BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
                Content content = messages.get(position);
                Content.Requirement requirement = content.getRequirement();
                AppUtils.loadImageFromUrl(bannerViewHolder.imageOne, ImageBindingAdapter.toModel(content.getImageUrl()), true);
                bannerViewHolder.titleView.setText(content.getTitle());
                bannerViewHolder.subtitleView.setText(content.getSubTitle());
                bannerViewHolder.descriptionView.setText(content.getDescription());
                bannerViewHolder.sessionsView.setText(String.format("Session Done: %d", content.getTaskCount()));
                if (requirement.getTime() == null) {
                    bannerViewHolder.timerView.setVisibility(View.GONE);
                } else {
                    bannerViewHolder.timerView.setText(String.format("%d min", requirement.getTime()));
                }
                bannerViewHolder.activityImage.setVisibility(requirement.getActivity() ? View.VISIBLE : View.GONE);
                bannerViewHolder.handsetImage.setVisibility(requirement.getHeadphone() ? View.VISIBLE : View.GONE);
                boolean shouldShowReadMore = false;
                bannerViewHolder.startView.setVisibility(View.GONE);
                // The loop overwrites on each match, so the last qualifying science_popup or
                // web_url button wins. Each button view gets the content under object_key and the
                // button as its default tag, the two tags actionClickListener reads.
                if (content.getButtons() != null) {
                    Iterator<SliderModel.ActionButtons> buttonIterator = content.getButtons().iterator();
                    while (buttonIterator.hasNext()) {
                        SliderModel.ActionButtons button = buttonIterator.next();
                        if (button.getType().equals("science_popup") && button.getPayload() != null && button.getPayload().containsKey("next_question_id")) {
                            bannerViewHolder.startView.setText(button.getTitle());
                            bannerViewHolder.startView.setTag(R.string.object_key, content);
                            bannerViewHolder.startView.setTag(button);
                            bannerViewHolder.startView.setVisibility(View.VISIBLE);
                            bannerViewHolder.startView.setOnClickListener(actionClickListener);
                        } else if (button.getType().equals("web_url")) {
                            shouldShowReadMore = true;
                            bannerViewHolder.readMoreView.setText(button.getTitle());
                            bannerViewHolder.readMoreView.setOnClickListener(actionClickListener);
                            bannerViewHolder.readMoreView.setTag(R.string.object_key, content);
                            bannerViewHolder.readMoreView.setTag(button);
                        }
                    }
                }
                // The read-more link is enabled and shown only when a web_url button was found.
                // Otherwise it is hidden.
                bannerViewHolder.readMoreView.setEnabled(shouldShowReadMore);
                if (!shouldShowReadMore) {
                    bannerViewHolder.readMoreView.setVisibility(View.GONE);
                } else {
                    bannerViewHolder.readMoreView.setVisibility(View.VISIBLE);
                }
                return;
            }

            // Option rows get one resizable text button per action button. A weight of 1 splits
            // the row width evenly, with 5-pixel margins. Each button's tag is its action, which
            // onActionButtonClick passes to the presenter.
            if (holder instanceof LinearLayoutViewHolder) {
                ((LinearLayoutViewHolder) holder).layout.removeAllViews();
                for (int index = 0; index < messages.get(position).getButtons().size(); index++) {
                    LinearLayoutViewHolder tHolder = ((LinearLayoutViewHolder) holder);

                    LayoutInflater vi = LayoutInflater.from(context);

                    AutoResizeTextView buttonx = (AutoResizeTextView) vi.inflate(R.layout.option_text, null);

                    buttonx.setText(messages.get(position).getButtons().get(index).getTitle());

                    LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    buttonLayoutParams.setMargins(5, 5, 5, 5);
                    buttonx.setLayoutParams(buttonLayoutParams);
                    tHolder.layout.addView(buttonx);

                    buttonx.setTag(messages.get(position).getButtons().get(index));
                    buttonx.setOnClickListener(this::onActionButtonClick);
                }
            }

            // Option, separator and tools holders stop here. Only ChatItemHolder rows continue to
            // bubble binding.
            if (!(holder instanceof ChatItemHolder)) {
                return;
            }

            ChatItemHolder chatItemHolder = (ChatItemHolder) holder;
            // The bubble layout is inflated fresh on every bind, so nothing from a recycled row's
            // earlier content survives.
            chatItemHolder.chatItemLayout.removeAllViews();
            FrameLayout layout;
            LayoutInflater li = LayoutInflater.from(context);
            TextView message;
            ImageView messageImage;
            selectedContent = messages.get(position);

            // The layout is picked in this order: the user's own message, then reply, then first,
            // then last, then middle. A user message therefore never uses the reply layout.
            boolean isRight = selectedContent.isCurrentUser();
            if (isRight) {
                layout = (FrameLayout) li.inflate(R.layout.chat_item_right, chatItemHolder.chatItemLayout, false);
                message = layout.findViewById(R.id.message);
                setBubbleBackground(message, position);
            } else if (viewType == 3847) {
                layout = (FrameLayout) li.inflate(R.layout.chat_reply_item, chatItemHolder.chatItemLayout, false);
                ExpandableTextView expandableTextView = layout.findViewById(R.id.text_reply);
                LinearLayout linearLayout = layout.findViewById(R.id.expand_container);
                expandableTextView.setInterpolator(new OvershootInterpolator());

                // Replies longer than 100 characters are cut and show the expand icon. The full
                // text goes into the container's tag for toggleExpand, so getReplay must not be
                // null.
                String newValue;
                String fullValue = selectedContent.getReplay();
                ImageView imageView = layout.findViewById(R.id.expand_icon);
                if (fullValue.length() > 100) {
                    newValue = fullValue.substring(0, Math.min(fullValue.length(), 100)).concat("…");
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.INVISIBLE);
                    newValue = fullValue;
                }
                expandableTextView.setText(newValue);
                linearLayout.setTag(fullValue);
                linearLayout.setOnClickListener(v -> toggleExpand(imageView, expandableTextView, v));
            } else if (selectedContent.isFirst()) {
                layout = (FrameLayout) li.inflate(R.layout.chat_item_left, chatItemHolder.chatItemLayout, false);
                TextView shownCue = layout.findViewById(R.id.tvFeedback);
                showFeedbackCue(shownCue);
                ImageView ivfeed = layout.findViewById(R.id.ivfeed);
                showReactionIcon(ivfeed);
            } else if (selectedContent.isLast()) {
                layout = (FrameLayout) li.inflate(R.layout.chat_item_left_last, chatItemHolder.chatItemLayout, false);
                View iv = layout.findViewById(R.id.profile_image);
                if (iv != null) {
                    iv.setVisibility(View.INVISIBLE);
                }

                TextView shownCue = layout.findViewById(R.id.tvFeedback);
                showFeedbackCue(shownCue);
                ImageView ivfeed = layout.findViewById(R.id.ivfeed);
                showReactionIcon(ivfeed);
            } else {
                layout = (FrameLayout) li.inflate(R.layout.chat_item_left_middle, chatItemHolder.chatItemLayout, false);
                View profileImage = layout.findViewById(R.id.profile_image);

                if (profileImage != null) {
                    profileImage.setVisibility(View.INVISIBLE);
                }

                TextView shownCue = layout.findViewById(R.id.tvFeedback);
                showFeedbackCue(shownCue);
                ImageView ivfeed = layout.findViewById(R.id.ivfeed);
                showReactionIcon(ivfeed);
            }

            // Every left-hand layout hides its profile image and shrinks it to a 35 by 2 pixel
            // slot.
            if (!isRight) {
                View profileImage = layout.findViewById(R.id.profile_image);
                if (hideProfileImages && profileImage != null) {
                    profileImage.setVisibility(View.INVISIBLE);
                    profileImage.setLayoutParams(new RelativeLayout.LayoutParams(35, 2));
                }
            }

            message = layout.findViewById(R.id.message);
            messageImage = layout.findViewById(R.id.item_image);
            ImageView ivfeed = layout.findViewById(R.id.ivfeed);

            // Clears any bitmap in the user's image view before the type-specific binding below.
            if (selectedContent.isCurrentUser()) {
                messageImage.setImageBitmap(null);
            }

            final RelativeLayout imageViewContainer = layout.findViewById(R.id.image_view_container);
            final RelativeLayout audioView = layout.findViewById(R.id.mp3_container);
            TextView imageText = layout.findViewById(R.id.image_text);

            ImageView imageView = imageViewContainer.findViewById(R.id.message_image);
            ImageView gifImageView = imageViewContainer.findViewById(R.id.imgPlayGIF);

            // media sent by the user is shown like an image
            int finalViewType = (isRight && viewType == 3342) ? 3542 : viewType;
            // Only image, media and text or reply codes add a layout. Other codes that reach here,
            // such as 9090 for ask_name, leave chatItemLayout empty.
            switch (finalViewType) {
                case 3542: {
                    chatItemHolder.chatItemLayout.setTag(selectedContent);
                    message.setVisibility(View.GONE);
                    messageImage.setVisibility(View.VISIBLE);
                    // A value URL wins over a local file. A tap passes the row's Content, taken
                    // from the container's tag, to the presenter together with the image view.
                    if (!TextUtils.isEmpty(selectedContent.getValue())) {

                        AppUtils.loadGifOrImage(messageImage, gifImageView, false, ImageBindingAdapter.toModel(selectedContent.getValue()), true, null, null);

                        chatItemHolder.chatItemLayout.setOnClickListener(v -> onImageClick(messageImage, v));
                    } else if (selectedContent.getFile() != null) {
                        // The signature keys Glide's cache, so a new file under the same path is not served stale.
                        Glide.with(context).load(selectedContent.getFile()).signature(new ObjectKey(selectedContent.getSignature())).into(messageImage);
                    } else {
                        messageImage.setImageBitmap(null);
                    }

                    chatItemHolder.chatItemLayout.addView(layout);
                    animateIn(messageImage, position, !selectedContent.isCurrentUser());

                    break;
                }
                case 3342: {
                    ImageView shareImage = layout.findViewById(R.id.share_image);
                    // The share icon appears only for shareable content. Its click shares
                    // the content of this row.
                    if (shareImage != null && selectedContent.isShareable()) {
                        // The question id is captured so ShareImageTarget can tag the share
                        // analytics event with it.
                        String questionUniqueKey = selectedContent.getQuestionId();
                        shareImage.setVisibility(View.VISIBLE);
                        shareImage.setTag(selectedContent);
                        shareImage.setOnClickListener(v -> shareImage(context, baseActivity, questionUniqueKey, v));
                    } else if (shareImage != null) shareImage.setVisibility(View.GONE);

                    imageViewContainer.setVisibility(View.VISIBLE);
                    message.setVisibility(View.GONE);

                    AppUtils.ImageLoadCallback imageLoadCallback = null;
                    imageText.setVisibility(View.GONE);

                    // A countdown label is shown for non-mp3 media that have a positive duration
                    // or are done. Its key is the value plus position, so "clip.gif" at position 7
                    // gives "clip.gif7". The load callback restarts the same key's countdown once
                    // the image arrives.
                    if (!selectedContent.getValue().matches(".+\\.mp3$") && ((selectedContent.getDuration() != null && selectedContent.getDuration() > 0) || selectedContent.isDone())) {
                        imageText.setVisibility(View.VISIBLE);
                        final TextView finalImageText = imageText;
                        finalImageText.setTag(selectedContent);
                        bindDuration(imageText, selectedContent, selectedContent.getValue() + position, position);
                        imageLoadCallback = () -> startCountdownForView(finalImageText, position);
                    }

                    imageView.setVisibility(View.VISIBLE);
                    imageView.setContentDescription(selectedContent.getContentDescription());
                    String url = selectedContent.getValue();
                    // A private image is resolved and loaded asynchronously, in addition to the
                    // loadGifOrImage call below.
                    loadPrivateImage(selectedContent, imageView);

                    // The lookbehind regex takes the text after "watch?v=", "/videos/" or "embed/"
                    // up to the first #, & or ?. Example: "…watch?v=abc123&t=5" gives "abc123",
                    // whose thumbnail URL replaces the value. A long press opens the link using
                    // the Content tag that is set on the container further down.
                    if (selectedContent.getValue().contains("youtube")) {
                        String pattern = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
                        Pattern compiledPattern = Pattern.compile(pattern);
                        Matcher matcher = compiledPattern.matcher(selectedContent.getValue());
                        if (matcher.find()) {
                            imageViewContainer.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
                            url = "https://img.youtube.com/vi/" + matcher.group() + "/0.jpg";
                            imageText.setVisibility(View.VISIBLE);
                            imageText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            imageText.setText(R.string.tap_to_watch);
                        }
                        chatItemHolder.chatItemLayout.setOnLongClickListener(this::onYoutubeLongClick);
                    } else if (selectedContent.getValue().matches(".+\\.mp4$")) {
                        imageViewContainer.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
                        url = selectedContent.getValue().replace(".mp4", ".jpg");
                    } else if (!selectedContent.getValue().matches(".+\\.mp3$") && !selectedContent.getType().equals("audio")) {
                        if (!selectedContent.getValue().contains(".jpg") && !selectedContent.getValue().contains(".jpeg") && !selectedContent.getValue().contains(".png") && !selectedContent.getValue().contains(".gif")) {
                            imageViewContainer.findViewById(R.id.play_button).setVisibility(View.VISIBLE);
                            if (!TextUtils.isEmpty(selectedContent.getThumbnail())) {
                                url = selectedContent.getThumbnail();
                            }
                            imageText.setVisibility(View.VISIBLE);
                            imageText.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                            imageText.setText(R.string.tap_to_watch);
                        }
                    } else {
                        imageViewContainer.setVisibility(View.GONE);
                        audioView.setVisibility(View.VISIBLE);
                        View type_one = audioView.findViewById(R.id.type_one);
                        View type_two = audioView.findViewById(R.id.type_two);
                        if (selectedContent.getPlayMode() == null || selectedContent.getPlayMode().equals("fullscreen")) {
                            type_one.setVisibility(View.VISIBLE);
                            type_two.setVisibility(View.GONE);
                            TextView t = audioView.findViewById(R.id.title_audio_card);
                            TextView sub = audioView.findViewById(R.id.sub_title_audio_card);
                            TextView dur = audioView.findViewById(R.id.duration_audio_card);
                            t.setText(selectedContent.getTitle());
                            sub.setText(selectedContent.getSubTitle());
                            dur.setText(String.format("%d min", selectedContent.getDuration()));
                            audioView.setTag(selectedContent);
                            audioView.setOnClickListener(v -> openPlayer(context, v));
                        } else {
                            type_one.setVisibility(View.GONE);
                            type_two.setVisibility(View.VISIBLE);
                            bindAudioPlayer(audioView, selectedContent, position);
                        }
                    }

                    // The server-down marker is swapped for a local drawable. The callback starts
                    // the countdown only after the image has loaded.
                    AppUtils.loadGifOrImage(imageView, gifImageView, selectedContent.isExercise(), url.equals(AppUtils.resServerDown) ? Integer.valueOf(R.drawable.server_down) : url, true, null, imageLoadCallback);
                    chatItemHolder.chatItemLayout.addView(layout);
                    chatItemHolder.chatItemLayout.setTag(selectedContent);

                    // Audio rows get no card click, because their own play control or card handles
                    // taps.
                    if (!(selectedContent.getValue().matches(".+\\.mp3$")))
                        chatItemHolder.chatItemLayout.setOnClickListener(v -> onCardClick(chatItemHolder, v));

                    animateIn(imageView, position, !selectedContent.isCurrentUser());

                    // The source label is shown only when a source is set. Otherwise it keeps the
                    // visibility from the freshly inflated layout.
                    TextView via_ = layout.findViewById(R.id.via_);
                    if (!TextUtils.isEmpty(selectedContent.getSrc())) {
                        via_.setText(selectedContent.getSrc());
                        via_.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case 3847:
                case 8354: {
                    // Turns an energy level into a face and rewrites the value and type for good,
                    // so later binds treat it as plain text. Example: 65 fails the checks at 15,
                    // 40 and 60 and passes < 70, giving the fourth face. A non-numeric value is
                    // logged and left unchanged.
                    if (selectedContent.getType().equals("energy_level")) {
                        try {
                            int level = Integer.parseInt(selectedContent.getValue());
                            String emoji = level <= 15 ? "😞" : level < 40
                                    ? "😕" : level < 60
                                    ? "😐" : level < 70
                                    ? "😌" : level < 80
                                    ? "🙂" : "😁";
                            selectedContent.setValue(emoji);
                            selectedContent.setType("text");
                        } catch (NumberFormatException e) {
                            Logger.error("EXCEPTION", e.getMessage());
                        }

                    }
                    message.setVisibility(View.VISIBLE);
                    // With review shown, a tap on a bot bubble counts toward a thumbs-up, and a
                    // tap on the reaction icon reverts the reaction. A long press on any bubble
                    // opens the message actions. The message's R.string.value tag points at the
                    // bubble layout.
                    if (contentActionListener != null) {
                        if (!AppFlags.hideReview) {
                            message.setTag(R.string.value, layout);
                            if (!selectedContent.isCurrentUser()) {
                                if (ivfeed != null) {
                                    ivfeed.setOnClickListener(v -> revertReaction(ivfeed, position, v));
                                    message.setOnClickListener(v -> onThumbsUpClick(position, v));
                                }
                            }
                            message.setOnLongClickListener(v -> onMessageLongClick(position, holder, v));

                            if (!selectedContent.isCurrentUser() && ivfeed != null) {
                                ImageView reviewIcon = layout.findViewById(R.id.review);
                                reviewIcon.setTag(R.string.value, layout);
                                reviewIcon.setOnClickListener(v -> onReviewClick(position, holder, v));

                                // The review icon is a candidate only on the item at index size -
                                // 2 (position 8 of 10) or on items with a non-zero emoji status.
                                // Any non-zero status, or an isLast item, hides it, though its
                                // image is still set: status 1 is thumbs up and status 2 is thumbs
                                // down.
                                if (messages.size() - 2 == position || selectedContent.getEmojiStatus() != 0) {
                                    if (selectedContent.isLast() || selectedContent.getEmojiStatus() != 0)
                                        reviewIcon.setVisibility(View.GONE);
                                    if (selectedContent.getEmojiStatus() == 1) {
                                        reviewIcon.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                                        reviewIcon.setBackgroundResource(R.drawable.shape);

                                    } else if (selectedContent.getEmojiStatus() == 2) {
                                        reviewIcon.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                                        reviewIcon.setBackgroundResource(R.drawable.shape);

                                    }

                                } else {
                                    reviewIcon.setVisibility(View.GONE);
                                }

                            }


                        } else {
                            if (!selectedContent.isCurrentUser()) {
                                if (ivfeed != null) {
                                    ivfeed.setOnClickListener(v -> onRevertClick(ivfeed, position, v));
                                    message.setOnClickListener(v -> onThumbsUpTap(position, v));
                                    message.setOnLongClickListener(v -> onLongPressMessage(position, holder, v));
                                }
                            }
                        }
                    } else {
                        // Without a ContentActionListener, a long press only gives haptic feedback
                        // and logs the event.
                        message.setOnLongClickListener(v -> performLongPressFeedback(v));
                    }

                    // INVISIBLE rather than GONE keeps the science button's space in the bubble
                    // when there is no science content.
                    if (!selectedContent.isCurrentUser() && contentActionListener != null) {
                        ImageView scienceButton = layout.findViewById(R.id.science_pop);
                        scienceButton.setOnClickListener(v -> onScienceClick(position, v));
                        scienceButton.setVisibility(selectedContent.hasScienceContent() ? View.VISIBLE : View.INVISIBLE);
                    }

                    imageView.setVisibility(View.GONE);
                    // Edited text, when present, is shown in place of the original value.
                    if (TextUtils.isEmpty(selectedContent.getEdited())) {
                        message.setText(selectedContent.getValue());
                    } else {
                        message.setText(selectedContent.getEdited());
                    }

                    // The links cover fixed character ranges of the value. The edited text is
                    // ignored here, and the value must be at least 53 characters long, or setSpan
                    // throws into the outer catch. Each link logs the FAQ-seen event and asks the
                    // presenter to open tab 11 or 12.
                    if (!TextUtils.isEmpty(selectedContent.getValue()) && selectedContent.getValue().contains("Privacy")) {
                        Spannable s = new SpannableString(selectedContent.getValue());
                        // fixed character ranges of the two links in the consent message
                        int[] termsIndices = {47, 53};
                        int[] privacyIndices = {28, 42};

                        ClickableSpan termsSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                Bundle analyticsData = new Bundle();
                                analyticsData.putString("TYPE", "Terms");
                                ChatApplication.trackEvent(new AnalyticsEvents.Event("ONBOARDING_FAQ_SEEN", analyticsData));
                                getPresenter(ChatAdapter.this).openTab(11, "WYSA_CHAT");
                            }
                        };

                        ClickableSpan privacySpan = new ClickableSpan() {
                            @Override
                            public void onClick(View v) {
                                Bundle analyticsData = new Bundle();
                                analyticsData.putString("TYPE", "Privacy Policy");
                                ChatApplication.trackEvent(new AnalyticsEvents.Event("ONBOARDING_FAQ_SEEN", analyticsData));
                                getPresenter(ChatAdapter.this).openTab(12, "WYSA_CHAT");
                            }
                        };

                        s.setSpan(privacySpan, privacyIndices[0], privacyIndices[1], 0);
                        s.setSpan(termsSpan, termsIndices[0], termsIndices[1], 0);

                        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.org)), privacyIndices[0], privacyIndices[1], 0);
                        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.org)), termsIndices[0], termsIndices[1], 0);

                        s.setSpan(new UnderlineSpan(), privacyIndices[0], privacyIndices[1], 0);
                        s.setSpan(new UnderlineSpan(), termsIndices[0], termsIndices[1], 0);
                        // LinkMovementMethod is what delivers taps to ClickableSpans. Without it
                        // the links would not respond.
                        message.setMovementMethod(LinkMovementMethod.getInstance());
                        message.setText(s, TextView.BufferType.SPANNABLE);
                        message.setSelected(true);
                    } else if (!TextUtils.isEmpty(selectedContent.getValue()) && selectedContent.getValue().contains("http")) {
                        Spannable spannable = new SpannableString(selectedContent.getValue());
                        Linkify.addLinks(spannable, Linkify.WEB_URLS);
                        URLSpan[] urlSpans = spannable.getSpans(0, spannable.length(), URLSpan.class);
                        for (URLSpan span : urlSpans) {
                            LinkSpan c = new LinkSpan(span.getURL());
                            spannable.setSpan(c, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            spannable.removeSpan(span);
                        }

                        message.setMovementMethod(LinkMovementMethod.getInstance());
                        message.setText(spannable, TextView.BufferType.SPANNABLE);

                    }


                    chatItemHolder.chatItemLayout.addView(layout);
                    animateIn(message, position, !selectedContent.isCurrentUser());
                    break;
                }
            }

            // The animateIn call inside the case already raised lastAnimatedPosition to this
            // position. This second call therefore animates the container only when the switch did
            // not animate anything.
            animateIn(chatItemHolder.chatItemLayout, position, !selectedContent.isCurrentUser());
        } catch (Exception e) {
            ChatApplication.logErrorEvent("CHAT_ADAPTER", e.getMessage(), null);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2323:
                return new TypingHolder(inflater.inflate(R.layout.chat_typing, parent, false));
            case 8889:
                return new ToolsHolder(inflater.inflate(R.layout.chat_tools_started_item, parent, false));
            case 9091:
                return new LinearLayoutViewHolder(inflater.inflate(R.layout.input_options, parent, false));
            case 9534:
                return new SpaceHolder(inflater.inflate(R.layout.linear_layout, parent, false));
            case 3311:
                return new TypingHolder(inflater.inflate(R.layout.chat_space, parent, false));
            case 3312:
                return new BannerViewHolder(inflater.inflate(R.layout.item_banner, parent, false));
            case 2344:
            case 2345:
            case 2346:
                return new NestedSliderViewHolder(inflater.inflate(R.layout.nested_recycler_view, parent, false));
            default:
                return new ChatItemHolder(inflater.inflate(R.layout.chat_item, parent, false));
        }
    }

    /**
     * Passes the row's Content and the whole row view to the listener for the message-actions UI.
     */
    private boolean onMessageLongClick(int position, RecyclerView.ViewHolder holder, View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        contentActionListener.onMessageAction(messages.get(position), holder.itemView);
        return true;
    }

    private void onReviewClick(int position, RecyclerView.ViewHolder holder, View v) {
        contentActionListener.onMessageAction(messages.get(position), holder.itemView);
    }

    /**
     * Because the count is shared across rows, every second tap on any bubble records thumbs_up on
     * the tapped row. The tapped row is rebound each time.
     */
    private void onThumbsUpClick(int position, View v) {
        thumbsUpCount++;
        if (thumbsUpCount == 2) {
            messages.get(position).setReaction("thumbs_up");
            presenter.onContentViewed(messages.get(position));
            thumbsUpCount = 0;
        }
        notifyItemChanged(position);
    }

    /**
     * Acts only while the icon is visible, and hiding it stops repeat taps until the row is
     * rebound. Every tap records "reverted", and every second tap across all rows also calls
     * onReactionSelected. Example: a tap on row 3 and then on row 7 reports the selection for row
     * 7.
     */
    private void revertReaction(ImageView ivfeed, int position, View v) {
        if (ivfeed.getVisibility() == View.VISIBLE) {
            ivfeed.setVisibility(View.GONE);
            messages.get(position).setReaction("reverted");
            presenter.onContentViewed(messages.get(position));
            revertedCount++;
            if (revertedCount == 2) {
                presenter.onReactionSelected("reverted", messages.get(position));
                revertedCount = 0;
            }
            notifyItemChanged(position);
        }
    }

    /**
     * Same as onMessageLongClick, plus the long-press analytics event.
     */
    private boolean onLongPressMessage(int position, RecyclerView.ViewHolder holder, View v) {
        v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        ChatApplication.logEventName("MESSAGE_LONG_PRESSED");
        contentActionListener.onMessageAction(messages.get(position), holder.itemView);
        return true;
    }

    /**
     * Used when review is hidden. It shares thumbsUpCount with onThumbsUpClick, so taps on either
     * path count toward the same pair.
     */
    private void onThumbsUpTap(int position, View v) {
        thumbsUpCount++;
        if (thumbsUpCount == 2) {
            messages.get(position).setReaction("thumbs_up");
            presenter.onContentViewed(messages.get(position));
            thumbsUpCount = 0;
        }
        notifyItemChanged(position);
    }

    /**
     * Used when review is hidden, and shares revertedCount with revertReaction.
     */
    private void onRevertClick(ImageView ivfeed, int position, View v) {
        if (ivfeed.getVisibility() == View.VISIBLE) {
            ivfeed.setVisibility(View.GONE);
            messages.get(position).setReaction("reverted");
            presenter.onContentViewed(messages.get(position));
            revertedCount++;
            if (revertedCount == 2) {
                presenter.onReactionSelected("reverted", messages.get(position));
                revertedCount = 0;
            }
            notifyItemChanged(position);
        }
    }

    /**
     * The "shouldDisplayCues" flag must be exactly Boolean.TRUE and the cue non-empty. Every
     * qualifying bind marks the cue shown and logs CHAT_CUE_SHOWN again.
     */
    private void showFeedbackCue(TextView shownCue) {
        if (BillingManager.getFlags().containsKey("shouldDisplayCues")
                && Boolean.TRUE.equals(BillingManager.getFlags().get("shouldDisplayCues"))
                && !TextUtils.isEmpty(selectedContent.getFeedbackCue())) {
            shownCue.setVisibility(View.VISIBLE);
            shownCue.setText(selectedContent.getFeedbackCue());
            selectedContent.setCueShown(true);
            ChatApplication.logEventName("CHAT_CUE_SHOWN");
        }
    }

    /**
     * Any non-empty reaction other than "reverted" shows the icon. Only thumbs_up and thumbs_down
     * change its image, and other values keep the layout's default.
     */
    private void showReactionIcon(ImageView ivfeed) {
        if (!TextUtils.isEmpty(selectedContent.getReaction())
                && !selectedContent.getReaction().equals("reverted")) {
            ivfeed.setVisibility(View.VISIBLE);

            switch (selectedContent.getReaction()) {
                case "thumbs_up":
                    ivfeed.setImageResource(R.drawable.ic_thumb_up_black_24dp);
                    break;
                case "thumbs_down":
                    ivfeed.setImageResource(R.drawable.ic_thumb_down_black_24dp);
                    break;
            }
        }
    }

    /**
     * The starting time is read from countdownDurations, which bindDuration fills first. A missing
     * key would fail when the null value is unboxed. Ticks arrive every 1000 ms.
     */
    private void startCountdown(TextView textView, Content selectedContent, String key, int position) {
        CountDownTimer previousTimer = countdownTimers.remove(key);
        if (previousTimer != null) {
            previousTimer.cancel();
        }
        countdownTimers.put(key, new CountDownTimer((Long) getCountdownDurations(ChatAdapter.this).get(key), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setTimerRunning(ChatAdapter.this, true);
                // Each tick stores the remaining time, so the next bind of this row resumes from
                // it rather than restarting.
                getCountdownDurations(ChatAdapter.this).put(key, millisUntilFinished);
                // Example: 125000 ms gives 125 s, which is 2 minutes and 5 seconds and shows
                // "02:05 min". 45000 ms shows "45 sec". Whole hours are dropped by the % 3600.
                long duration = millisUntilFinished / 1000;
                long mins = (duration % 3600) / 60;
                long secs = duration % 60;
                // The label updates only while this row is the last message. Otherwise, or at zero
                // seconds, the countdown is marked finished with 1L, and the content is marked
                // done once and the presenter refreshed.
                if (duration != 0 && position == getMessages(ChatAdapter.this).size() - 1) {

                    String time;
                    if (mins == 0) {
                        time = String.format(Locale.getDefault(), "%02d sec", secs);
                    } else {
                        time = String.format(Locale.getDefault(), "%02d:%02d min", mins, secs);
                    }
                    textView.setText(time);
                    new StringBuilder().append("onTick: TICK ").append(duration);
                } else {
                    getCountdownDurations(ChatAdapter.this).put(key, 1L);
                    textView.setText("");
                    if (!selectedContent.isDone()) {
                        selectedContent.setDone(true);
                        getPresenter(ChatAdapter.this).onRefresh();
                    }
                }
            }

            @Override
            public void onFinish() {
                // Besides the tick-time cleanup, finishing zeroes the content's duration and
                // clears timerRunning.
                setTimerRunning(ChatAdapter.this, false);
                selectedContent.setDuration(0);
                getCountdownDurations(ChatAdapter.this).put(key, 1L);
                textView.setText("");
                if (!selectedContent.isDone()) {
                    selectedContent.setDone(true);
                    getPresenter(ChatAdapter.this).onRefresh();
                }
            }
        }.start());
    }

    /**
     * Only assistant messages at positions beyond the highest one already animated get the pop.
     * Scrolling back or rebinding does not replay it, because lastAnimatedPosition only grows.
     */
    private void animateIn(View view, int position, boolean assistantMessage) {
        if (animateItems && position > lastAnimatedPosition && assistantMessage) {
            view.startAnimation(popAnimation);
            lastAnimatedPosition = position;
        }
    }

    /**
     * The play state picks the control: "Pause" shows the play icon, "PLAYING" the pause icon, and
     * "PREPARING" a spinner in place of the button. A null or other state keeps the layout's
     * visibilities with the pause icon.
     */
    private void bindAudioPlayer(RelativeLayout audioView, Content content, int position) {
        Context context = audioView.getContext();
        SeekBar seekBar = audioView.findViewById(R.id.seek_bar);
        TextView dur = audioView.findViewById(R.id.duration_text);
        ImageView playMp3Button = audioView.findViewById(R.id.play_mp3_button);
        ProgressBar progressBar = audioView.findViewById(R.id.progress_bar_play);
        progressBar.getIndeterminateDrawable().setColorFilter(
                ContextCompat.getColor(audioView.getContext(), R.color.light_theme),
                PorterDuff.Mode.MULTIPLY);
        int playPauseButtonIcon = R.drawable.pause_bubble;
        if (content.isPlaying() != null) {
            switch (content.isPlaying()) {
                case "Pause":
                    progressBar.setVisibility(View.GONE);
                    playMp3Button.setVisibility(View.VISIBLE);
                    playPauseButtonIcon = R.drawable.play_bubble;
                    break;
                case "PLAYING":
                    progressBar.setVisibility(View.GONE);
                    playMp3Button.setVisibility(View.VISIBLE);
                    break;
                case "PREPARING":
                    progressBar.setVisibility(View.VISIBLE);
                    playMp3Button.setVisibility(View.GONE);
                    break;
            }
        }
        playMp3Button.setImageResource(playPauseButtonIcon);
        BackgroundDrawables.tint(ContextCompat.getColor(context, R.color.lite_grey), playMp3Button);

        seekBar.getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(context, R.color.lite_grey),
                        PorterDuff.Mode.SRC_IN);

        seekBar.getThumb().setColorFilter(ContextCompat.getColor(context, R.color.lite_grey),
                PorterDuff.Mode.SRC_IN);

        // The range comes from getProgressSeek and the position from getSeekbar. User drags are
        // reported only when touch starts and stops.
        seekBar.setMax(content.getProgressSeek());
        seekBar.setProgress(content.getSeekbar());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the seek bar detaches the audio sync. Releasing it reports the new
                // position.
                getPresenter(ChatAdapter.this).onAudioDetached();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getPresenter(ChatAdapter.this).onAudioAttached(seekBar.getProgress());
            }
        });
        dur.setText(content.getSeekbarText());

        // onPlayMp3Click reads the position tag and the Content tag back from the button.
        playMp3Button.setTag(R.string.position, position);
        playMp3Button.setTag(content);

        playMp3Button.setOnClickListener(this::onPlayMp3Click);
    }

    /**
     * Example: at position 0 the plain background is used. If the previous message is the user's
     * and the next exists and is not, the end shape is used. If only the previous is the user's,
     * the middle shape is used, and otherwise the plain one. Positions above 0 read index position
     * - 1.
     */
    private void setBubbleBackground(TextView message, int position) {
        if (position == 0)
            message.setBackgroundResource(R.drawable.right_chat_bg);
        else if (messages.size() > position + 1 && !messages.get(position + 1).isCurrentUser() && messages.get(position - 1).isCurrentUser()) {
            message.setBackgroundResource(R.drawable.right_cb_end);
        } else if (messages.get(position - 1).isCurrentUser()) {
            message.setBackgroundResource(R.drawable.right_cb_middle);
        } else {
            message.setBackgroundResource(R.drawable.right_chat_bg);
        }
    }

    /**
     * Only the sub-type "custom" gives 2346. Null, empty and every other sub-type give 2344.
     */
    private int cardViewType(String sub) {
        if (!TextUtils.isEmpty(sub)) {
            if (sub.equals("custom")) {
                return 2346;
            }
        }
        return 2344;
    }

    /**
     * The stored time is the duration in seconds times 1000 plus 1000 ms, so 30 seconds becomes
     * 31000 ms. Only the first bind of a key stores it and calls onMediaTimerEnded. Replies stop
     * after that step. Done items and keys already at 1L clear the label, and the rest count down
     * only for exercises or when autoplay is on, which is the default.
     */
    private void bindDuration(final TextView textView, final Content selectedContent, final String key, final int position) {
        long duration = selectedContent.getDuration() * 1000 + 1000L;

        textView.setTextColor(textView.getResources().getColor(R.color.colorPrimary));

        if (!getCountdownDurations(ChatAdapter.this).containsKey(key)) {
            getCountdownDurations(ChatAdapter.this).put(key, duration);
            presenter.onMediaTimerEnded(key, selectedContent.isLast());
        }
        if (selectedContent.getType().equals("replay")) {
            return;
        }
        if (selectedContent.isDone() || (((Long) getCountdownDurations(ChatAdapter.this).get(key)) == 1L)) {
            selectedContent.setDuration(0);
            textView.setText("");

        } else {
            if (selectedContent.isExercise() || ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.AUTOPLAY_GIF, true)) {
                startCountdown(textView, selectedContent, key, position);
            }
        }
    }

    /**
     * StreamUtils resolves the private value first, and the string it returns is then loaded as
     * the image URL.
     */
    private void loadPrivateImage(Content selectedContent, ImageView messageImage) {
        if (selectedContent.isPrivateImg()) {
            StreamUtils.makeApiCall(selectedContent.getValue(), given0 -> loadImage(messageImage, (String) given0));
        }
    }

    /**
     * True only for the trailing row just past the last message, which binds as the spacer.
     */
    private boolean isTypingPosition(int position) {
        return position == messages.size();
    }

    /**
     * Marks the content PREPARING and rebinds before handing off, so the spinner shows while the
     * presenter starts playback.
     */
    private void onPlayMp3Click(View v) {
        Content content = (Content) v.getTag();
        content.setPlaying("PREPARING");
        int position = (int) v.getTag(R.string.position);
        notifyItemChanged(position);
        presenter.onContentCardClicked("Auto", content.getValue(), content, position);
    }

    /**
     * Runs once the typing delay set in addTypingMessage runs out.
     */
    private void showTypingIndicator() {
        presenter.showRetryDialog("typing…");
    }

    /**
     * The tag is the action button set when the option row was built.
     */
    private void onActionButtonClick(View v) {
        SliderModel.ActionButtons button = (SliderModel.ActionButtons) v.getTag();
        presenter.onActionButtonClicked(button);
    }

    private void onScienceClick(int position, View v) {
        contentActionListener.onWhyClicked(messages.get(position));
    }

    /**
     * The clicked container's tag is the row's Content, and the image view goes along with it.
     */
    private void onImageClick(ImageView iv, View v) {
        Content content = (Content) v.getTag();
        presenter.onContentShared(content, iv);
    }

    /**
     * Loads the image of the tapped row's content, read from the view tag.
     */
    private void shareImage(final Context context, final BaseActivity baseActivity, final String questionId, View v) {
        Content content = (Content) v.getTag();
        // Glide delivers the bitmap to ShareImageTarget, which caches and shares it.
        Glide.with(context).asBitmap().load(content.getValue()).into(new ShareImageTarget(baseActivity, questionId, context, content));
    }

    /**
     * Uses the same value-plus-position key as bindDuration, so it replaces, rather than
     * duplicates, any timer already running for the row.
     */
    private void startCountdownForView(TextView textView, int position) {
        Content content = (Content) textView.getTag();
        startCountdown(textView, content, content.getValue() + position, position);
    }

    /**
     * Returns true so the long press is consumed and no click follows.
     */
    private boolean onYoutubeLongClick(View v) {
        Content content = (Content) v.getTag();
        presenter.openVideoLink(content.getValue(), content.getSubTitle(), true);
        return true;
    }

    /**
     * Sends the tapped row's Content with its container view to the presenter.
     */
    private void onCardClick(ChatItemHolder holder, View v) {
        Content content = (Content) v.getTag();
        presenter.onContentShared(content, holder.chatItemLayout);
    }

    static {
        // Flagging typingMessage as typing makes getItemViewType return the typing code for it,
        // even before any clone replaces it.
        spaceMessage = new Content();
        spaceMessage.setType("space");
        typingMessage.setIsTyping(true);
    }

    /**
     * Reads the two tags set during banner binding: the Content under object_key and the button as
     * the default tag. "locked" falls through to a phone call, "postback" needs the Content tag,
     * and unknown types are ignored.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Content content = (Content) v.getTag(R.string.object_key);
            SliderModel.ActionButtons action = (SliderModel.ActionButtons) v.getTag();
            switch (action.getType()) {
                case "web_url":
                    getPresenter(ChatAdapter.this).openWebUrl((String) action.getPayload().get("url"));
                    break;
                case "science_popup":
                    getPresenter(ChatAdapter.this).showScienceDialog((String) action.getPayload().get("next_question_id"));
                    break;
                case "locked":
                case "phone_number":
                    getPresenter(ChatAdapter.this).callNumber(action.getNumber());
                    break;
                case "sms":
                    getPresenter(ChatAdapter.this).sendSms(action.getValue(), action.getBody());
                    break;
                case "postback":
                    getPresenter(ChatAdapter.this).onPostBack(content.getTargetUrl(), action.getPayload());
                    break;
                case "open_image":
                    getPresenter(ChatAdapter.this).onContentShared(content, new View(v.getContext()));
                    break;
            }
        }
    };


    private static class SpaceHolder extends RecyclerView.ViewHolder {
        public SpaceHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * chatItemLayout is the container that onBindViewHolder empties and refills on every bind.
     */
    public static class ChatItemHolder extends RecyclerView.ViewHolder {
        LinearLayout chatItemLayout;

        public ChatItemHolder(View itemView) {
            super(itemView);
            chatItemLayout = itemView.findViewById(R.id.chat_item_layout);
        }

    }

    /**
     * profileImage may be null in the spacer layout, which is why the typing bind checks it first.
     */
    private class TypingHolder extends RecyclerView.ViewHolder {
        View profileImage;

        public TypingHolder(View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.profile_image);
        }
    }

    private class ToolsHolder extends RecyclerView.ViewHolder {
        TextView toolsTitle;
        ImageView toolImage;
        View toolBackground;

        public ToolsHolder(View view) {
            super(view);
            toolsTitle = view.findViewById(R.id.tools_title);
            toolImage = view.findViewById(R.id.tool_image);
            toolBackground = view.findViewById(R.id.start_new_tool_background);
        }
    }

    /**
     * Sends link taps to the presenter, and a span with no URL does nothing.
     */
    private class LinkSpan extends URLSpan {

        private LinkSpan(String url) {
            super(url);
        }

        @Override
        public void onClick(View view) {
            String uri = getURL();
            if (uri == null) return;

            getPresenter(ChatAdapter.this).openWebUrl(uri);
        }
    }
}
