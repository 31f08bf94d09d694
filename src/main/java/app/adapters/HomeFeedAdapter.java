/*
 * Shows the home feed as a RecyclerView list of card rows. getItemViewType turns each card's type
 * string from the shared OnboardingViewModel into a numeric view type, onCreateViewHolder inflates
 * the matching data-binding layout and holder, and onBindViewHolder logs a first-seen impression
 * before handing the model and position to that holder. Clicks on cards, buttons, pills and nested
 * lists go to CardActionListener, either as the card itself or as a new CardsItem that carries
 * only an action string. Adapter state such as selectedIndex, compact, seenElements and the pulse
 * animation is read by several holders, and setSelectedIndex and setResumeVisible rebind the rows
 * that depend on it. The model must already hold its card list, since the item count, view types
 * and every bind read it by position.
 */
package app.adapters;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.databinding.ChipCloudFeedBaseBinding;
import databinding.CoachLandCardBinding;
import app.databinding.FeedStressShieldBinding;
import app.databinding.LoadMoreBindingBase;
import app.databinding.OnboardingBinding2;
import app.databinding.OnboardingBinding3;
import app.databinding.OnboardingItemBinding;
import app.databinding.OnboardingOptionsBinding;
import app.databinding.OnboardingStepBinding;
import app.databinding.OnboardingStepBinding3;
import app.databinding.RecyclerBaseBinding;
import app.databinding.SocialProofBinding;
import databinding.ToolPackListBaseBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.HomeScreen.ButtonOption;
import bot.touchkin.model.PlansModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.ui.onboarding.HomeFragment;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.chips.ChipListener;
import bot.wysa.research.R;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import viewholder.BindingCardViewHolder;

import java.text.NumberFormat;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Adapter of the home screen
 */

public class HomeFeedAdapter extends RecyclerView.Adapter {
    public boolean animatedIn;
    boolean pulsing;
    private OnboardingViewModel feedItems;
    private CardActionListener cardActionListener;
    /**
     * When true, onViewAttachedToWindow plays the slide-up animation each time a row is attached,
     * including rows scrolled back into view, not only on first display.
     */
    private boolean animateItems = true;
    /**
     * Element ids already reported through bundleListener. The set lives as long as the adapter,
     * so each id is logged at most once per adapter even though rows are rebound many times while
     * scrolling.
     */
    private Set seenElements = new HashSet<>();
    private HomeFragment homeFragment;
    /**
     * A count set through setSelectedIndex. The coach and upcoming-session rows display it, and
     * their buttons set it back to 0 when the coach chat opens.
     */
    private int selectedIndex = 0;
    private PlanEventListener settingsCallback;
    /**
     * Passed into every BindingCardViewHolder.bind call and changed through setResumeVisible,
     * which rebinds the whole list so each row picks up the new value.
     */
    private boolean compact = false;
    /**
     * One AnimationSet shared by startPulse, built by initAnimations in the constructor and
     * rebuilt lazily if it is ever null.
     */
    private AnimationSet pulseAnimation;
    private final ToolAdapter.Listener toolListener;
    private final AckCallback ackCallback;
    /**
     * May be null, so both places that call applyUnreadCount check it first.
     */
    CoachLandingViewModel coachListener;
    private BundleListener bundleListener;

    /**
     * Stores the collaborators, builds the pulse animation at once and re-enables the one-time
     * social-proof counter animation. Everything the holders need is in place before the first
     * bind.
     */
    public HomeFeedAdapter(HomeFragment context, OnboardingViewModel onboardingViewModel, CardActionListener onboardingActions, BundleListener bundleListener, PlanEventListener callBack, CoachLandingViewModel coachViewModel, ToolAdapter.Listener toolListener, AckCallback ack) {

        this.feedItems = onboardingViewModel;
        this.cardActionListener = onboardingActions;
        this.bundleListener = bundleListener;
        this.homeFragment = context;
        this.settingsCallback = callBack;
        this.toolListener = toolListener;
        this.ackCallback = ack;

        animatedIn = true;
        initAnimations();
        // Each new adapter sets CAN_ANIMATE_TEXT back to true. animateSocialProof clears it on its
        // first run, so the counter animates once per adapter and not on every rebind.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, true);
        coachListener = coachViewModel;
    }

    /**
     * Restarts the shared pulse on a view. Any animation already on it is reset and cancelled
     * first, so a recycled view that was sliding in or pulsing does not keep its old state.
     */
    private void startPulse(View itemView) {
        if (pulseAnimation == null) initAnimations();
        if (itemView.getAnimation() != null) {
            itemView.getAnimation().reset();
            itemView.getAnimation().cancel();
        }
        itemView.clearAnimation();
        // Only the row at position 0 calls this. The infinite pulse stops when
        // onViewDetachedFromWindow clears the view's animation.
        itemView.startAnimation(pulseAnimation);
        if (pulsing) pulsing = false;
    }

    /**
     * Builds an endless breathing effect: a scale around the view's centre between 99% and 100% of
     * its size, combined with an alpha change from 0.9 to 1.1. Both repeat in REVERSE mode, so
     * each pass runs back the other way.
     */
    private void initAnimations() {
        // Sets the end scale of each axis to full size, so the card never grows past its laid-out
        // size.
        float dropHeight = 1.0f;
        Animation scale = new ScaleAnimation(.99f, dropHeight, .99f, dropHeight, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        scale.setRepeatCount(Animation.INFINITE);
        scale.setRepeatMode(Animation.REVERSE);

        Animation anim = new AlphaAnimation(0.9f, 1.1f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        // With true, both child animations use the set's interpolator and run in step.
        pulseAnimation = new AnimationSet(true);
        pulseAnimation.addAnimation(anim);
        pulseAnimation.addAnimation(scale);
        // setDuration on the set overrides the duration of each child. One pass takes 1500 ms, so
        // a full shrink-and-grow cycle takes 3000 ms.
        pulseAnimation.setDuration(1500);
    }


    /**
     * Handles taps on the generic card types (3312, 3431 and 9847). It logs FEED_CARD_CLICKED with
     * the card's element, title, index, stored subscription flag and action, then opens the card
     * or, for a locked card, asks for the plan screen.
     */
    private void onFeedCardClicked(int position, View view) {
        // The stored flag is a string. It is logged exactly as stored and parsed below.
        String isPremium = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.SUBSCRIPTION_FOR_FOR_NOW);
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", feedItems.getCard(position).getElementId());
        bundle.putString("TITLE", feedItems.getCard(position).getTitle());
        bundle.putString("INDEX", String.valueOf(position));
        bundle.putString("ISPREMIUM", isPremium);
        bundle.putString("ACTION", feedItems.getCard(position).getAction());

        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("FEED_CARD_CLICKED", bundle), true);

        // A crown card opens only when the flag parses as true. Boolean.parseBoolean ignores case,
        // so "TRUE" opens the card, while null, "yes" or "1" send onPlanAction(null) instead.
        if (feedItems.getCards().get(position).isCrown()) {
            if (isPremium != null && Boolean.parseBoolean(isPremium)) {
                // Forwards the view's tag, which onBindViewHolder set to the card at this position
                // just before wiring this listener.
                cardActionListener.onCardClick((CardsItem) view.getTag());
            } else {
                cardActionListener.onPlanAction(null);
            }
        } else {
            cardActionListener.onCardClick((CardsItem) view.getTag());
        }
    }

    /**
     * Passed to the coach card as its countdown-finished callback, so the row is rebound once the
     * expiry passes.
     */
    private void refreshItem(int position) {
        notifyItemChanged(position);
    }

    /**
     * Wired to the coach card's dismiss button. It hands the listener the card itself, so the
     * card's own action decides what happens.
     */
    private void onCardActionClicked(int position, View view) {
        cardActionListener.onCardClick(feedItems.getCard(position));
    }

    /**
     * Handles the coach card's main button. A subscriber gets a CardsItem with the action
     * "open_coach_chat"; anyone else gets one with "open_coach_plans_popup".
     * UpcomingSessionViewHolder.onSessionButtonClicked repeats this flow, so a change here usually
     * belongs there too.
     */
    private void onCoachButtonClicked(int position, View view) {
        if (BillingManager.isSubscribed()) {
            CardsItem tempItem = new CardsItem();
            tempItem.setAction("open_coach_chat");
            // The reset and its side effects run only for a positive count. For example, with
            // selectedIndex 3 it becomes 0, onPageChanged(1, 0) and applyUnreadCount(0) are
            // called, the open is logged, and the row is rebound with 0. With 0 already, only the
            // chat-open click is sent.
            if (selectedIndex > 0) {
                selectedIndex = 0;
                settingsCallback.onPageChanged(1, selectedIndex);
                if (coachListener != null) coachListener.applyUnreadCount(selectedIndex);
                ChatApplication.logEventName("COACH_CHAT_SCREEN_OPENED");
                notifyItemChanged(position);
            }
            cardActionListener.onCardClick(tempItem);
        } else {
            CardsItem tempItem = new CardsItem();
            tempItem.setAction("open_coach_plans_popup");
            cardActionListener.onCardClick(tempItem);
        }
    }

    /**
     * Used by the customer_support row (8847). It logs the same FEED_CARD_CLICKED bundle as
     * onFeedCardClicked but never applies the crown check, so the tagged card always opens.
     */
    private void onFeedCardClickedSimple(int position, View view) {
        String isPremium = ContentPreference.getInstance().getString(ContentPreference.PreferenceKey.SUBSCRIPTION_FOR_FOR_NOW);
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", feedItems.getCard(position).getElementId());
        bundle.putString("TITLE", feedItems.getCard(position).getTitle());
        bundle.putString("INDEX", String.valueOf(position));
        bundle.putString("ISPREMIUM", isPremium);
        bundle.putString("ACTION", feedItems.getCard(position).getAction());

        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("FEED_CARD_CLICKED", bundle), true);
        cardActionListener.onCardClick((CardsItem) view.getTag());
    }

    /**
     * Turns a dynamically built coach-land button into a card action. The button's action,
     * payload, uri, host type and token type are copied onto the card, so the listener sees the
     * card as if it were that button.
     */
    private void onCardButtonClicked(TextView b, CardsItem cardsItem, View v) {
        // The tag was set to the Buttons object when the TextView was created in onBindViewHolder.
        CardsItem.Buttons button = (CardsItem.Buttons) b.getTag();
        cardsItem.setAction(button.getButtonAction());
        cardsItem.setPayload(button.getPayload());
        cardsItem.setUri(button.getUri());
        cardsItem.setHostType(button.getHostType());
        cardsItem.setTokenType(button.getTokenType());
        cardActionListener.onCardClick(cardsItem);
    }

    /**
     * Sends the same FEED_CARD_CLICKED event as the click handlers but without ISPREMIUM. The card
     * row for types 2467 and 3498 calls it before opening its card.
     */
    private void logCardOpened(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("ELEMENT", feedItems.getCard(position).getElementId());
        bundle.putString("TITLE", feedItems.getCard(position).getTitle());
        bundle.putString("INDEX", String.valueOf(position));
        bundle.putString("ACTION", feedItems.getCard(position).getAction());
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("FEED_CARD_CLICKED", bundle), true);

    }


    public void setAnimateItems(boolean animateItems) {
        this.animateItems = animateItems;
    }

    public void setCompact(boolean isCompact) {
        this.compact = isCompact;
    }

    /**
     * The resume bar covers the bottom of the feed while it shows, so the last card then keeps
     * its bottom spacer (the compact flag bound into each card).
     */
    public void setResumeVisible(boolean visible) {
        // Returns early when the value is unchanged, so showing or hiding the resume bar twice in
        // a row does not rebind the whole list.
        if (compact == visible) return;
        setCompact(visible);
        // Every bound card reads compact, so the whole list is rebound rather than one row.
        notifyDataSetChanged();
    }

    /**
     * Stores the new count and rebinds only the therapy and session_reminder rows, the two types
     * whose holders read selectedIndex. For example, with cards [tool_card, therapy, pill], a
     * change from 0 to 2 calls notifyItemChanged(1) only. The same value does nothing.
     */
    public void setSelectedIndex(int limitCount) {
        if (selectedIndex != limitCount) {
            selectedIndex = limitCount;
            for (int i = 0; i < feedItems.getCards().size(); i++) {
                if ("therapy".equals(feedItems.getCards().get(i).getCardType()) || "session_reminder".equals(feedItems.getCards().get(i).getCardType())) {
                    notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count is read live from the model. Any change to the model's list must be followed
        // by a matching notify call before the next layout.
        return feedItems.getCards().size();
    }

    /**
     * Maps card type strings to view type numbers. A null, empty or unlisted type falls back to
     * 3312, so unknown cards render with the generic card layout. A new number added here needs
     * its own branch in onCreateViewHolder and in onBindViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        final String cardType = feedItems.getCards().get(position).getCardType();
        if (TextUtils.isEmpty(cardType)) return 3312;
        switch (cardType) {
            case "right_icon_small":
                return 9847;
            case "tool_card":
                return 43234;
            case "shield":
                return 2342;
            case "tool_pack":
                return 7327;
            case "session_reminder":
                return 1972;
            // This type and the empty/default type have different layouts, but both bind through
            // the same BindingCardViewHolder branch.
            case "wysa_card_compat":
                return 3431;
            case "wysa_card":
                return 2467;
            case "flat_large":
                return 3472;
            case "spotlight":
                return 3454;
            case "left_icon_card":
                return 3498;
            case "mini_slider":
                return 2332;
            case "customer_support":
                return 8847;
            case "social_proof":
                return 23232323;
            case "pill":
                return 122323;
            case "load_more":
                return 8787;
            case "banner_card":
                return 4128;
            case "therapy":
                return 432;
            default:
                return 3312;
        }
    }

    /**
     * Binds one row in two stages: a one-time impression log, then a dispatch on the view type to
     * the matching holder. The whole body is inside the try, so a bad cast, a missing field or an
     * unparsable date is logged and the row keeps whatever was bound before the exception.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        try {
            int type = getItemViewType(position);
            // Impressions skip shield rows (2342), cards without an element id and ids already in
            // seenElements. A card scrolled away and back is therefore logged once.
            if (type != 2342 && !TextUtils.isEmpty(feedItems.getCards().get(position).getElementId()) && !seenElements.contains(feedItems.getCards().get(position).getElementId())) {
                CardsItem item = feedItems.getCards().get(position);
                seenElements.add(item.getElementId());
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(item.getElementId())) {
                    bundle.putString("ELEMENT", item.getElementId());
                }
                if (!TextUtils.isEmpty(item.getTitle())) {
                    bundle.putString("TITLE", item.getTitle());
                }
                // INDEX is stored as an int here, while the click events store INDEX as a string,
                // so anything reading these bundles must expect that type.
                bundle.putInt("INDEX", position);
                bundle.putString("ISPREMIUM", String.valueOf(item.isCrown()));
                bundleListener.onLogEvent(bundle);
                // FEED_END_REACHED fires only when the last card is logged for the first time. For
                // example, with 10 cards it fires on the first bind of position 9, and never if
                // that card has an empty or already-seen element id.
                if (feedItems.getCards().size() - 1 == position) {
                    ChatApplication.logEventName("FEED_END_REACHED");
                }
            }

            // Three view types share BindingCardViewHolder. The instanceof guard skips binding if
            // a different holder ever arrives for these types.
            if (type == 3312 || type == 3431 || type == 9847) {
                if (holder instanceof BindingCardViewHolder) {
                    BindingCardViewHolder cardViewHolder = (BindingCardViewHolder) holder;
                    cardViewHolder.itemView.setTag(feedItems.getCards().get(position));
                    cardViewHolder.itemView.setContentDescription(feedItems.getCards().get(position).getTitle());
                    cardViewHolder.bind(feedItems, position, compact);
                    // Only the first row pulses. The shared animation is restarted on each rebind
                    // of position 0.
                    if (position == 0)
                        startPulse(cardViewHolder.itemView);
                    // The lambda keeps the position this row was bound at, while the card itself
                    // travels in the view tag set above.
                    cardViewHolder.itemView.setOnClickListener(v -> onFeedCardClicked(position, v));
                }
            } else if (type == 23232323) {
                ((SocialProofViewHolder) holder).animateSocialProof();
            } else if (type == 122323) {
                // This cast and the ones below are unchecked. A holder of the wrong class throws
                // here, and the catch below logs it.
                FeedForNowViewHolder pillsHolder = (FeedForNowViewHolder) holder;
                pillsHolder.bindPills();
            } else if (type == 43234) {
                ToolSliderViewHolder toolSliderViewHolder = (ToolSliderViewHolder) holder;
                toolSliderViewHolder.bindTools(feedItems, toolListener);
            } else if (type == 7327) {
                ToolPackViewHolder ToolPackViewHolder = (ToolPackViewHolder) holder;
                ToolPackViewHolder.bindToolPacks(toolListener, feedItems, position, settingsCallback);
            } else if (type == 8787) {
                LoadMoreViewHolder loadMoreViewHolder = (LoadMoreViewHolder) holder;
                loadMoreViewHolder.bindLoadMore();
            } else if (type == 2342) {
                StressShieldViewHolder shieldViewHolder = (StressShieldViewHolder) holder;
                shieldViewHolder.bindShield(shieldViewHolder.binding, feedItems, position, cardActionListener, ackCallback);
            } else if (type == 432) {
                CoachCardViewHolder coachCardViewHolder = (CoachCardViewHolder) holder;
                // The countdown's finish callback rebinds this row, so the timer is rebuilt from
                // the card's now-past expiry.
                coachCardViewHolder.bindCoachCard(feedItems, selectedIndex, () -> refreshItem(position));
                coachCardViewHolder.binding.dismissButton.setOnClickListener((v) -> onCardActionClicked(position, v));
                coachCardViewHolder.binding.ctaButton.setOnClickListener((v) -> onCoachButtonClicked(position, v));
            } else if (type == 2467 || type == 3498) {
                WysaCardViewHolder wysaCardViewHolder = (WysaCardViewHolder) holder;
                wysaCardViewHolder.bindWysaCard(position, type);
            } else if (type == 1972) {
                UpcomingSessionViewHolder upcomingSessionViewHolder = (UpcomingSessionViewHolder) holder;
                upcomingSessionViewHolder.bindSessionContent();
            } else if (type == 8847) {
                // The customer_support row uses the same holder class as the generic cards but a
                // separate click handler without the crown check.
                BindingCardViewHolder card = (BindingCardViewHolder) holder;
                card.bind(feedItems, position, compact);
                card.itemView.setTag(feedItems.getCards().get(position));
                card.itemView.setOnClickListener((v) -> onFeedCardClickedSimple(position, v));
            } else if (type == 2332) {
                MiniSliderViewHolder sliderViewHolder = (MiniSliderViewHolder) holder;
                sliderViewHolder.bindMiniCards(feedItems, toolListener, position);
            } else if (type == 3454) {
                CheckInViewHolder checkInViewHolder = (CheckInViewHolder) holder;
                checkInViewHolder.itemView.setTag(feedItems.getCard(position));
                checkInViewHolder.bindCheckInContent(position);
            } else if (type == 4128) {
                VideoCardViewHolder videoCardViewHolder = (VideoCardViewHolder) holder;
                videoCardViewHolder.bindVideo(position);
            } else if (type == 3472) {
                CoachLandCardViewHolder coachLandCardViewHolder = (CoachLandCardViewHolder) holder;
                CardsItem item = feedItems.getCards().get(position);
                // Recycled holders still contain the buttons from their last card, so the
                // container is emptied before buttons are rebuilt from this card's list.
                coachLandCardViewHolder.buttonCloud.removeAllViews();
                if (item.getButtons() != null && item.getButtons().size() > 0) {
                    int index = 0;
                    for (CardsItem.Buttons button : item.getButtons()) {
                        TextView b = new TextView(coachLandCardViewHolder.itemView.getContext());
                        b.setTextColor(ContextCompat.getColor(coachLandCardViewHolder.itemView.getContext(), R.color.org));
                        // The first button gets the orange selector background and bold text.
                        // Every later button gets a transparent background and normal weight, so
                        // the first one reads as the primary action.
                        if (index == 0) {
                            b.setBackground(ContextCompat.getDrawable(coachLandCardViewHolder.itemView.getContext(), R.drawable.org_selector));
                            b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                        } else {
                            b.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                            b.setBackgroundColor(ContextCompat.getColor(coachLandCardViewHolder.itemView.getContext(), android.R.color.transparent));
                        }
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Margins and padding are raw pixel values. A single button gets 20 above
                        // and 60 below; with two or more, each gets 10 above and below.
                        if (item.getButtons().size() == 1) {
                            params.setMargins(0, 20, 0, 60);
                        } else {
                            params.setMargins(0, 10, 0, 10);
                        }
                        b.setLayoutParams(params);
                        b.setText(button.getTitle());
                        b.setPadding(40, 50, 40, 50);
                        // Letter spacing, text size (14 sp) and centre alignment are set only on
                        // Lollipop and later. Older devices keep the TextView defaults for all
                        // three.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setLetterSpacing(0.1f);
                            b.setTextSize(14);
                            b.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        }
                        b.setTag(button);
                        coachLandCardViewHolder.buttonCloud.addView(b);
                        // Each listener captures its own TextView and this row's card, so the
                        // tapped button's tag decides the action that onCardButtonClicked copies
                        // onto the card.
                        b.setOnClickListener(v -> onCardButtonClicked(b, item, v));
                        ++index;
                    }
                }
                // Called after the buttons are built so the binding's variables are applied and
                // flushed with executePendingBindings.
                coachLandCardViewHolder.bindCoachLand(feedItems, position);
                coachLandCardViewHolder.itemView.setTag(feedItems.getCards().get(position));
                ImageView tagIcon = coachLandCardViewHolder.itemView.findViewById(R.id.upcoming_coach_badge);
                Drawable unwrapped = AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.upcoming_coach_badge);
                // AppCompatResources can return null, in which case the badge keeps its previous
                // background. Otherwise the badge drawable is wrapped and tinted: the
                // ongoing_session colour when the card has no title, the orange colour otherwise.
                if (unwrapped != null) {
                    if (TextUtils.isEmpty(feedItems.getCards().get(position).getTitle())) {
                        Drawable wrapped = DrawableCompat.wrap(unwrapped);
                        DrawableCompat.setTint(wrapped, ContextCompat.getColor(holder.itemView.getContext(), R.color.ongoing_session));
                        tagIcon.setBackground(wrapped);
                    } else {
                        Drawable wrapped = DrawableCompat.wrap(unwrapped);
                        DrawableCompat.setTint(wrapped, ContextCompat.getColor(holder.itemView.getContext(), R.color.org));
                        tagIcon.setBackground(wrapped);
                    }
                }
            }
        } catch (Exception e) {
            // Only the error is logged. The row is left as it was, and the element id is appended
            // to an empty string so a null id is sent as the text "null".
            ChatApplication.logErrorEvent("onBindViewHolder", e.getMessage(), "" + feedItems.getCard(position).getElementId());
        }
    }

    /**
     * Inflates the layout for a view type and wraps it in its holder. Each layout must generate
     * the binding class it is cast to, or creation throws here, outside onBindViewHolder's try.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder view;
        LayoutInflater inflator = LayoutInflater.from(parent.getContext());
        ViewDataBinding binding;

        if (viewType == 3431) {
            // attachToParent is false because RecyclerView attaches the holder's root view itself.
            binding = DataBindingUtil.inflate(inflator, R.layout.home_wysa_item_zero, parent, false);
            view = new BindingCardViewHolder((OnboardingItemBinding) binding);
        } else if (viewType == 3312) {
            binding = DataBindingUtil.inflate(inflator, R.layout.home_wysa_item, parent, false);
            view = new BindingCardViewHolder(binding);
        } else if (viewType == 8847) {
            binding = DataBindingUtil.inflate(inflator, R.layout.rename_card, parent, false);
            view = new BindingCardViewHolder(binding);
        } else if (viewType == 9847) {
            binding = DataBindingUtil.inflate(inflator, R.layout.item_right_image, parent, false);
            view = new BindingCardViewHolder(binding);
        } else if (viewType == 23232323) {
            binding = DataBindingUtil.inflate(inflator, R.layout.social_proof, parent, false);
            view = new SocialProofViewHolder((SocialProofBinding) binding);
        } else if (viewType == 122323) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_for_now_item, parent, false);
            view = new FeedForNowViewHolder((ChipCloudFeedBaseBinding) binding);
        } else if (viewType == 43234) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_tool_slider, parent, false);
            view = new ToolSliderViewHolder((RecyclerBaseBinding) binding);
        } else if (viewType == 2332) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_tool_slider, parent, false);
            view = new MiniSliderViewHolder((RecyclerBaseBinding) binding);
        } else if (viewType == 7327) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_tool_pack, parent, false);
            view = new ToolPackViewHolder((ToolPackListBaseBinding) binding);
        } else if (viewType == 8787) {
            binding = DataBindingUtil.inflate(inflator, R.layout.load_more, parent, false);
            view = new LoadMoreViewHolder((LoadMoreBindingBase) binding);
        } else if (viewType == 432) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_coach_card, parent, false);
            view = new CoachCardViewHolder((OnboardingOptionsBinding) binding);
        } else if (viewType == 2467 || viewType == 3498) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_wysa_card, parent, false);
            view = new WysaCardViewHolder((OnboardingStepBinding3) binding);
        } else if (viewType == 1972) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_upcoming_session, parent, false);
            view = new UpcomingSessionViewHolder((OnboardingBinding3) binding);
        } else if (viewType == 2342) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_stress_shield, parent, false);
            view = new StressShieldViewHolder((FeedStressShieldBinding) binding);
        } else if (viewType == 3454) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_check_in_card, parent, false);
            view = new CheckInViewHolder((OnboardingStepBinding) binding);
        } else if (viewType == 3472) {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_coach_land_card, parent, false);
            view = new CoachLandCardViewHolder((CoachLandCardBinding) binding);
        } else if (viewType == 4128) {
            binding = DataBindingUtil.inflate(inflator, R.layout.video_card, parent, false);
            view = new VideoCardViewHolder((OnboardingBinding2) binding);
        } else {
            binding = DataBindingUtil.inflate(inflator, R.layout.feed_tool_slider, parent, false);
            view = new ToolSliderViewHolder((RecyclerBaseBinding) binding);
        }
        return view;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (animateItems) {
            // startAnimation replaces any animation already running on the row's view.
            Animation animation = AnimationUtils.loadAnimation(holder.itemView.getContext(), R.anim.item_animation_from_bottom);
            holder.itemView.startAnimation(animation);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops the endless pulse and any unfinished slide-in when a row leaves the window, so a
        // recycled view does not carry them into its next position.
        holder.itemView.clearAnimation();
    }

    /**
     * Receives the feed's actions. onCardClick gets either a model card or a new CardsItem
     * carrying only an action string. onPillOption gets a pill with an empty option string, or
     * null with "open_i_want" from the pill section's see-all link.
     */
    public interface CardActionListener {
        void onCardClick(CardsItem cardsItem);

        void onCardSelected(CardsItem cardsItem, PlansModel.Item planItem, Pair<View, String> offtagView, int position, String planId);

        void onPlanAction(String item);

        void onPillOption(ButtonOption item, String option);
    }

    /**
     * Receives the impression bundle that onBindViewHolder builds the first time a card's element
     * id is bound.
     */
    public interface BundleListener {
        void onLogEvent(Bundle bundle);
    }

    /**
     * An inner class so it can read feedItems and cardActionListener directly. It shows a
     * banner_card row and opens that card on tap.
     */
    private class VideoCardViewHolder extends RecyclerView.ViewHolder {
        OnboardingBinding2 binding;

        public VideoCardViewHolder(OnboardingBinding2 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onVideoClicked(View v) {
            // The position is read when the tap happens, so the current card at this row is opened
            // even if rows moved since the bind.
            cardActionListener.onCardClick(feedItems.getCard(getAbsoluteAdapterPosition()));
        }

        public void bindVideo(int position) {
            binding.setItem(feedItems);
            binding.setIndex(position);
            itemView.setOnClickListener(this::onVideoClicked);
        }
    }

    /**
     * A static holder for flat_large rows. The button container is looked up by id once here
     * because onBindViewHolder rebuilds its children on every bind.
     */
    private static class CoachLandCardViewHolder extends RecyclerView.ViewHolder {
        LinearLayout buttonCloud;
        CoachLandCardBinding binding;

        CoachLandCardViewHolder(CoachLandCardBinding binding) {
            super(binding.getRoot());
            buttonCloud = binding.getRoot().findViewById(R.id.button_cloud);
            this.binding = binding;
        }

        public void bindCoachLand(OnboardingViewModel onboardingViewModel, int position) {
            binding.setViewModel(onboardingViewModel);
            binding.setIndex(position);
            // The card's tag text decides a boolean layout variable: true when the tag is null or
            // empty.
            binding.setTagEmpty(TextUtils.isEmpty(onboardingViewModel.getCards().get(position).getTag()));
            // Flushes the variables at once so the row is laid out with this card's data in the
            // same frame, not on the next frame.
            binding.executePendingBindings();
        }
    }

    private class CheckInViewHolder extends RecyclerView.ViewHolder {

        OnboardingStepBinding binding;

        public CheckInViewHolder(OnboardingStepBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

        }


        /**
         * Relies on onBindViewHolder having set itemView's tag to the card just before this call,
         * because the click handler forwards that tag.
         */
        private void bindCheckInContent(int position) {
            binding.setState(feedItems);
            binding.setPosition(position);
            itemView.setOnClickListener(this::onCheckInClicked);
        }

        private void onCheckInClicked(View v) {
            cardActionListener.onCardClick((CardsItem) itemView.getTag());
        }

    }

    public static class MiniSliderViewHolder extends RecyclerView.ViewHolder {
        RecyclerBaseBinding binding;

        MiniSliderViewHolder(RecyclerBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }


        /**
         * Shows a card's mini elements as a horizontal row. A new ToolPackAdapter and layout
         * manager are created on every bind, so a recycled holder never shows the previous card's
         * elements.
         */
        void bindMiniCards(OnboardingViewModel onboardingViewModel, ToolAdapter.Listener toolListener, int position) {
            // Pixel padding of 40 on the left and right sides.
            binding.recyclerView.setPadding(40, 0, 40, 0);
            ToolPackAdapter packAdapter = new ToolPackAdapter(onboardingViewModel.getCards().get(position).getMiniCardElements(), toolListener, "feed");
            packAdapter.setMiniMode(true);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.titleView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            binding.recyclerView.setAdapter(packAdapter);
            // SnapHelper.attachToRecyclerView throws IllegalStateException when another
            // OnFlingListener is already set, so the helper is attached only on the first bind of
            // this holder's list.
            if (binding.recyclerView.getOnFlingListener() == null)
                new LinearSnapHelper().attachToRecyclerView(binding.recyclerView);
            binding.titleView.setText(onboardingViewModel.getCards().get(position).getTitle());
        }
    }

    /**
     * Binds wysa_card (2467) and left_icon_card (3498) rows: data-binding variables, optional HTML
     * subtitle, title click and a Lottie animation loaded from the card's URL.
     */
    private class WysaCardViewHolder extends RecyclerView.ViewHolder {
        OnboardingStepBinding3 binding;

        public WysaCardViewHolder(OnboardingStepBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bindWysaCard(int position, int type) {
            binding.setStep(feedItems);
            binding.setPosition(position);
            // Only left_icon_card sets the visible variable. Holders are pooled per view type, so
            // a 2467 holder never inherits true from a 3498 card.
            if (type == 3498)
                binding.setVisible(true);

            // The session time is treated as HTML and replaces the subtitle only when present.
            // Otherwise the layout's bound text stays.
            if (!TextUtils.isEmpty(feedItems.getCards().get(position).getSessionTime())) {
                binding.subtitleView.setText(Html.fromHtml(feedItems.getCards().get(position).getSessionTime()));
            }
            // The position is stored on the title view, and the click handler reads it back to
            // pick the card to open.
            binding.titleView.setTag(position);
            binding.titleView.setOnClickListener((v) -> onWysaCardClicked(position, v));
            LottieAnimationView animationView = binding.getRoot().findViewById(R.id.lottie_view);

            if (animationView != null) {
                String lottieUrl = feedItems.getCards().get(position).getLottieUrl();
                // Starts an asynchronous load on every bind. Success passes the composition to
                // setLottieComposition; failure logs LOTTIE_LOADING_FAILED with the URL details.
                LottieCompositionFactory.fromUrl(itemView.getContext(), lottieUrl).addListener((animation) -> setLottieComposition(animationView, (LottieComposition) animation)).addFailureListener((throwable) -> logLottieFailure(lottieUrl, (Throwable) throwable));
            }
        }

        private void onWysaCardClicked(int position, View v) {
            logCardOpened(position);
            cardActionListener.onCardClick(feedItems.getCard((Integer) v.getTag()));
        }


        /**
         * Builds the failure event from the URL's file name, the full URL, its host when one can
         * be parsed, and the throwable's text.
         */
        private void logLottieFailure(String lottieUrl, Throwable throwable) {
            Bundle bundle = new Bundle();
            bundle.putString("FILENAME", AppUtils.getFileNameWithoutExtension(lottieUrl));
            bundle.putString("URI", lottieUrl);
            if (AppUtils.getHostFromUrl(lottieUrl) != null)
                bundle.putString("DOMAIN", AppUtils.getHostFromUrl(lottieUrl));
            bundle.putString("STATUS", "failure");
            bundle.putString("REASON", throwable.toString());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("LOTTIE_LOADING_FAILED", bundle));
        }


        /**
         * Plays the animation at once but leaves it hidden for 1500 ms, then reveals it with a
         * 1000 ms fade. The first frames play out of sight, and the view appears about 1.5 s after
         * loading.
         */
        public void setLottieComposition(LottieAnimationView animationView, LottieComposition animation) {
            animationView.setComposition(animation);
            animationView.playAnimation();
            animationView.postDelayed(() -> {
                showLottie(animationView);
            }, 1500);
        }

        private void showLottie(LottieAnimationView lottieAnimationView) {
            // The visibility check makes a second composition on the same view play without fading
            // in again.
            if (lottieAnimationView.getVisibility() != View.VISIBLE) {
                lottieAnimationView.setVisibility(View.VISIBLE);
                AppUtils.fadeIn(lottieAnimationView, 1000);
            }
        }

    }

    /**
     * A static holder for therapy rows that may show a live countdown to the card's expiry. One
     * CountDownTimer per holder is cancelled at the start of every bind, so a recycled holder
     * stops updating the previous card's countdown.
     */
    private static class CoachCardViewHolder extends RecyclerView.ViewHolder {
        CountDownTimer timer;
        OnboardingViewModel viewModel;
        int position;
        OnboardingOptionsBinding binding;


        CoachCardViewHolder(OnboardingOptionsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The int argument is the adapter's selectedIndex, not a row, so the position field and
         * the progress variable hold that count. The card itself is always looked up with
         * getAdapterPosition.
         */
        void bindCoachCard(OnboardingViewModel onboardingViewModel, int position, Runnable runnable) {
            this.position = position;
            this.viewModel = onboardingViewModel;
            if (timer != null) timer.cancel();
            binding.setHasSecondary(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY));
            binding.setStep(viewModel);
            binding.setIndex(getAdapterPosition());
            binding.setProgress(this.position);
            String expiry = viewModel.getCards().get(getAdapterPosition()).getExpiry();
            String expiryTime = viewModel.getCards().get(getAdapterPosition()).getExpiryTime();
            boolean showExpiry = false;
            // The countdown needs both an expiry date and a template text. Joda's DateTime
            // constructor throws IllegalArgumentException for a string it cannot parse, which
            // onBindViewHolder's catch logs.
            if (!TextUtils.isEmpty(expiry) && !TextUtils.isEmpty(expiryTime)) {
                long epoch = new DateTime(expiry).getMillis();
                // An expiry already in the past shows no countdown and lets hasPrimary depend only
                // on the session time below.
                if (epoch > System.currentTimeMillis()) {
                    showExpiry = true;
                    binding.expiryView.setVisibility(View.VISIBLE);
                    // Counts down from the remaining milliseconds, ticking every second. onFinish
                    // runs the adapter's refresh, which rebinds this row after the expiry has
                    // passed.
                    timer = new CountDownTimer(epoch - System.currentTimeMillis(), 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // Builds hh:mm:ss with each part taken modulo 60. For example,
                            // 3,725,000 ms gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5
                            // seconds, so "01:02:05"; 61 hours would show as "01".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));
                            // The {expiry_time} placeholder in the card's template is replaced
                            // each second, and the result is rendered as HTML.
                            binding.expiryView.setText(Html.fromHtml(expiryTime.replace("{expiry_time}", hms)));
                        }

                        @Override
                        public void onFinish() {
                            runnable.run();
                        }
                    }.start();
                }
            }
            // The primary variable is true only when no countdown is running and the card has no
            // session time. Either of those turns it off.
            if (!showExpiry && TextUtils.isEmpty(viewModel.getCards().get(getAdapterPosition()).getSessionTime())) {
                binding.setHasPrimary(true);
            } else {
                binding.setHasPrimary(false);
            }
        }
    }

    /**
     * Binds the social_proof row: a counter that animates from a start number to an end number,
     * and a seek bar that ignores touches.
     */
    private class SocialProofViewHolder extends RecyclerView.ViewHolder {

        SocialProofBinding binding;

        public SocialProofViewHolder(SocialProofBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void updateCounter(ValueAnimator animation) {
            TextView view = binding.getRoot().findViewById(R.id.counter_text);
            // A grouping number formatter in the default locale. For example, 12345 becomes
            // "12,345" in an English locale.
            NumberFormat countingFormat = NumberFormat.getInstance();
            countingFormat.setGroupingUsed(true);
            String counter = countingFormat.format(animation.getAnimatedValue());
            view.setText(counter);
        }

        /**
         * Returns true for every event, so the seek bar consumes all touches and cannot be
         * dragged. It only displays the bound value.
         */
        private boolean consumeTouch(View view, MotionEvent event) {
            return true;
        }

        void animateSocialProof() {
            // The preference is cleared before the animation starts, so only the first bind after
            // the adapter is built counts up. Later binds just show the bound data.
            if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT)) {
                ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, false);
                feedItems.getCards().get(getAdapterPosition()).getSocialProof().setCanAnimate(false);
                // An exception while setting up or starting the animator is logged, and the
                // counter keeps the text the layout binds.
                try {
                    ValueAnimator valueAnimator = new ValueAnimator();
                    valueAnimator.setObjectValues(feedItems.getCards().get(getAdapterPosition()).getSocialProof().getStartNumber(), feedItems.getCards().get(getAdapterPosition()).getSocialProof().getEndNumber());
                    valueAnimator.addUpdateListener(this::updateCounter);
                    valueAnimator.setDuration(2000);
                    valueAnimator.start();
                } catch (Exception e) {
                    ChatApplication.logErrorEvent("ValueAnimator", e.getMessage(), null);
                }
            }
            // Runs on every bind, animated or not, so the row always receives its social-proof
            // data.
            binding.setVariable(63, feedItems.getCards().get(getAdapterPosition()).getSocialProof());
            binding.getRoot().findViewById(R.id.seek_bar).setOnTouchListener(this::consumeTouch);
        }

    }

    private class UpcomingSessionViewHolder extends RecyclerView.ViewHolder {

        OnboardingBinding3 binding;

        public UpcomingSessionViewHolder(OnboardingBinding3 binding) {
            super(binding.getRoot());
            this.binding = binding;

        }


        /**
         * Binds the session_reminder row. The loading flag is true only when the card has neither
         * an expiry time nor a session time.
         */
        private void bindSessionContent() {
            binding.setVisible(ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY));
            binding.setViewModel(feedItems);
            binding.setCount(getAdapterPosition());

            if (TextUtils.isEmpty(feedItems.getCards().get(getAdapterPosition()).getExpiryTime()) && TextUtils.isEmpty(feedItems.getCards().get(getAdapterPosition()).getSessionTime())) {
                binding.setLoading(true);
            } else {
                binding.setLoading(false);
            }

            // The CTA is wrapped in <u> tags so it renders underlined. A null CTA becomes the text
            // "null" through string concatenation.
            String html = "<u>" + feedItems.getCards().get(getAdapterPosition()).getCta() + "</u>";
            binding.titleView.setText(Html.fromHtml(html));
            binding.titleView.setContentDescription(Html.fromHtml(html));
            // Shows the adapter's selectedIndex. setSelectedIndex rebinds session_reminder rows so
            // this value stays current.
            binding.setIndex(selectedIndex);
            binding.titleView.setOnClickListener(this::onSessionClicked);
            // The bind-time position is stored on the icon so the button handler can rebind this
            // row after resetting the count.
            binding.iconView.setTag(getAdapterPosition());
            binding.iconView.setOnClickListener(this::onSessionButtonClicked);
        }

        private void onSessionClicked(View v) {
            cardActionListener.onCardClick(feedItems.getCard(getAdapterPosition()));
        }

        /**
         * Repeats onCoachButtonClicked: the count is reset and the row refreshed only when it is
         * positive, then the chat or plans popup action is sent depending on the subscription.
         */
        private void onSessionButtonClicked(View v) {
            if (BillingManager.isSubscribed()) {
                CardsItem tempItem = new CardsItem();
                tempItem.setAction("open_coach_chat");
                if (selectedIndex > 0) {
                    selectedIndex = 0;
                    settingsCallback.onPageChanged(1, selectedIndex);
                    if (coachListener != null) coachListener.applyUnreadCount(selectedIndex);
                    ChatApplication.logEventName("COACH_CHAT_SCREEN_OPENED");
                    notifyItemChanged((int) v.getTag());
                }
                cardActionListener.onCardClick(tempItem);
            } else {
                CardsItem tempItem = new CardsItem();
                tempItem.setAction("open_coach_plans_popup");
                cardActionListener.onCardClick(tempItem);
            }
        }

    }

    public static class ToolPackViewHolder extends RecyclerView.ViewHolder {

        ToolPackListBaseBinding binding;

        ToolPackViewHolder(ToolPackListBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Fills the tool_pack row: translated see-all text, the card's tool packs in a two-column
         * vertical staggered grid, and the card's title. A new adapter is created on every bind.
         */
        public void bindToolPacks(ToolAdapter.Listener listener, OnboardingViewModel onboardingViewModel, int position, PlanEventListener callback) {
            binding.seeAllView.setText(TranslationManager.getTranslation(binding.seeAllView.getContext(), "see_all_cta", R.string.see_all_cta));
            ToolPackAdapter packAdapter = new ToolPackAdapter(onboardingViewModel.getCards().get(position).getToolPacks(), listener, "feed");
            binding.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, LinearLayoutManager.VERTICAL));
            binding.recyclerView.setAdapter(packAdapter);
            binding.titleView.setText(onboardingViewModel.getCards().get(position).getTitle());

            binding.seeAllView.setOnClickListener((v) -> onPacksClicked(callback, v));
        }

        /**
         * The see-all link does not open a list here. It calls the plan callback's showPlanError
         * with the arguments 2 and "feed".
         */
        private static void onPacksClicked(PlanEventListener callback, View v) {
            callback.showPlanError(2, "feed");
        }
    }

    public static class ToolSliderViewHolder extends RecyclerView.ViewHolder {
        RecyclerBaseBinding binding;

        ToolSliderViewHolder(RecyclerBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Lists the card's feed tools vertically under its category title. The card is looked up
         * through getAdapterPosition at bind time.
         */
        void bindTools(OnboardingViewModel onboardingViewModel, ToolAdapter.Listener toolListener) {
            ToolAdapter adapter = new ToolAdapter(onboardingViewModel.getCard(getAdapterPosition()).getFeedTools(), toolListener, "feed");
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext(), LinearLayoutManager.VERTICAL, false));
            binding.recyclerView.setAdapter(adapter);
            binding.titleView.setText(onboardingViewModel.getCard(getAdapterPosition()).getCategoryTitle());
        }
    }

    public class FeedForNowViewHolder extends RecyclerView.ViewHolder {
        ChipCloudFeedBaseBinding binding;

        public FeedForNowViewHolder(ChipCloudFeedBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onSeeAllClicked(View v) {
            cardActionListener.onPillOption(null, "open_i_want");
        }

        /**
         * Rebuilds the pill chips on every bind: old chips are removed, labels come from the
         * card's feed pills, and taps are routed through a ChipListener.
         */
        void bindPills() {
            binding.setOnboardingModel(feedItems);
            binding.setIndex(getAdapterPosition());
            binding.chipCloud.removeAllViews();
            binding.chipCloud.setSpacing(.09f);
            binding.seeAllView.setText(TranslationManager.getTranslation(binding.seeAllView.getContext(), "see_all_cta", R.string.see_all_cta));
            int txt_color = ContextCompat.getColor(binding.chipCloud.getContext(), R.color.feed_pill_title);
            binding.chipCloud.setChips(feedItems.getButtonLabels(feedItems.getCard(getAdapterPosition()).getFeedPills()), txt_color, R.drawable.pill_fade);
            binding.chipCloud.build();
            binding.chipCloud.setUnselectedFontColor(R.color.feed_pill_title);
            binding.chipCloud.setSelectedFontColor(ContextCompat.getColor(binding.chipCloud.getContext(), R.color.feed_pill_title));
            binding.chipCloud.setTextColor(ContextCompat.getColor(binding.chipCloud.getContext(), R.color.feed_pill_title));
            binding.chipCloud.setChipListener(new ChipListener() {
                private void refreshSelf() {
                    notifyItemChanged(getAdapterPosition());
                }

                @Override
                public void chipSelected(int index) {
                    // The chip index is used directly as an index into getFeedPills, so the labels
                    // given to setChips must keep that list's order.
                    ButtonOption listener = feedItems.getCard(getAdapterPosition()).getFeedPills().get(index);
                    cardActionListener.onPillOption(listener, "");
                    // After 100 ms the row is rebound, which rebuilds the chip cloud for the card
                    // now at this position.
                    binding.chipCloud.postDelayed(this::refreshSelf, 100);
                }

                @Override
                public void chipDeselected(int index) {
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(27, 30);
            params.setMargins(20, 20, 20, 20);
            // The see-all link sends onPillOption with no pill and the option "open_i_want".
            binding.seeAllView.setOnClickListener((v) -> onSeeAllClicked(v));
            // Flushes the binding variables now so the chip cloud and labels match this card in
            // the same frame.
            binding.executePendingBindings();
        }

    }

    public static class StressShieldViewHolder extends RecyclerView.ViewHolder {
        FeedStressShieldBinding binding;

        StressShieldViewHolder(FeedStressShieldBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Shows the stress shield card's items in a horizontal list backed by a new
         * StressShieldAdapter, and hides the divider.
         */
        void bindShield(FeedStressShieldBinding binding, OnboardingViewModel feed, int position, CardActionListener cardActionListener, AckCallback ack) {
            StressShieldAdapter shieldAdapter = new StressShieldAdapter(feed.getCards().get(position), cardActionListener, "stress_shield", ack);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(binding.getRoot().getContext(), LinearLayoutManager.HORIZONTAL, false));
            binding.recyclerView.setAdapter(shieldAdapter);
            binding.dividerView.setVisibility(View.GONE);
            // The title uses the card's header when present, otherwise "SELF HELP" when the trial
            // is off. In any other case the title keeps its previous text.
            if (!TextUtils.isEmpty(feed.getCards().get(position).getHeader())) {
                binding.titleView.setText(feed.getCards().get(position).getHeader());
            } else if (ChatApplication.isTrialOff()) {
                binding.titleView.setText("SELF HELP");
            }
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        LoadMoreBindingBase binding;
        /**
         * The bounce currently running on the icon, kept so the next bind can stop it before
         * starting a new one.
         */
        private YoYo.YoYoString bounce;

        public LoadMoreViewHolder(LoadMoreBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onLoadMoreClicked(View v) {
            ChatApplication.logEventName("FEED_LOAD_MORE_CLICKED");
            // Asks the model for more cards, then reports one new row directly after the load-more
            // row.
            feedItems.loadMoreCards();
            notifyItemInserted(getAdapterPosition() + 1);
        }

        /**
         * Restarts an endlessly repeating bounce on the icon and wires the button. The previous
         * bounce is stopped first so rebinds do not stack animations on the same view.
         */
        public void bindLoadMore() {
            binding.iconView.clearAnimation();
            if (bounce != null) bounce.stop();

            bounce = YoYo.with(Techniques.Bounce).repeatMode(Animation.INFINITE).repeat(Animation.INFINITE).duration(1500).playOn(binding.iconView);

            binding.loadMoreButton.setOnClickListener(this::onLoadMoreClicked);
        }

    }

}
