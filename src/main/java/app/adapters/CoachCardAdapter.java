/*
 * Shows the coach landing cards in a RecyclerView through one shared adapter instance.
 * getItemViewType maps each card's type string to an int code, onCreateViewHolder picks a layout
 * and holder for that code, and onBindViewHolder fills the holder from the view model. Depending
 * on the card, binding adds a column of buttons, applies disabled styling, runs a countdown or
 * fills a shield day list. Taps go back through CardActions, mostly by reading the CardsItem
 * stored as the item view's tag. The countdown timer and expiry time are adapter fields, so only
 * one timer runs at a time, and getInstance cancels it when the view model is replaced.
 */
package app.adapters;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.PlansModel;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import app.viewholders.SupportCardHolder;

import java.util.List;

import app.databinding.FeedStressShieldBinding;
import app.databinding.TextImageBinding;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CoachCardAdapter extends RecyclerView.Adapter {
    /**
     * The one shared adapter. getInstance creates it once, and clearInstance drops it so the next
     * getInstance call builds a new one.
     */
    private static CoachCardAdapter instance;
    /**
     * Card type strings matched in getItemViewType. flat_large and any unrecognised type fall to
     * the same default code.
     */
    private final String flatLargeType = "flat_large";
    private final String plainType = "plain";
    private final String raisedSmallType = "raised_small";
    private final String raisedSmallIconType = "raised_small_icon";
    private final String raisedLargeType = "raised_large";
    private final String countdownType = "countdown";
    private final String therapyShieldType = "therapy_shield";
    /**
     * Source of the cards. getInstance replaces it when the instance is reused, so positions
     * always refer to the latest view model.
     */
    private CoachLandingViewModel coachScreen;
    /**
     * Set only in the constructor, so the actions passed to a later getInstance call on an
     * existing instance are not stored.
     */
    private final CardActions actions;
    /**
     * Countdown timer for the countdown card, or null when none is running. A new timer starts
     * only while this is null; onFinish and getInstance set it back to null.
     */
    private CountDownTimer countDownTimer;
    private AnimationSet animationSet;
    /**
     * Expiry as epoch millis, parsed from the countdown card's payload. It is null until such a
     * card is bound and becomes 0 when the timer finishes. A rebind whose payload still has
     * "expiry" parses it again.
     */
    private Long expiryTime = null;

    /**
     * Only passed on to ShieldViewHolder.bind, so it is null there unless setListener ran before
     * the shield card was bound.
     */
    private HomeFeedAdapter.CardActionListener listener;

    private CoachCardAdapter(CoachLandingViewModel coachScreen, CardActions actions) {
        this.coachScreen = coachScreen;
        this.actions = actions;
        initAnimations();
        // The CAN_ANIMATE_TEXT preference is set to true only when a new instance is built, not
        // when an existing one is reused.
        ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.CAN_ANIMATE_TEXT, true);
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * On reuse, the view model is swapped and a full rebind is requested. Any running timer is
     * then cancelled. The rebind happens on a later layout pass, so the countdown card sees a null
     * timer and starts a fresh one from the new data.
     */
    public static CoachCardAdapter getInstance(CoachLandingViewModel coachLandingViewModel, CardActions actions) {

        Logger.log("TIMER", "getInstance called");
        if (instance == null) {
            instance = new CoachCardAdapter(coachLandingViewModel, actions);
        } else {
            instance.coachScreen = coachLandingViewModel;
            instance.notifyDataSetChanged();
            if (instance.countDownTimer != null) {
                instance.countDownTimer.cancel();
                instance.countDownTimer = null;
            }
        }

        return instance;
    }

    /**
     * Builds a pulse effect. Scale goes from 99% to 100% about the view centre and alpha goes from
     * 0.9 to 1.1. Both repeat forever in reverse. Setting the duration on the set gives each child
     * a 1.5 s cycle.
     */
    private void initAnimations() {
        ScaleAnimation scaleAnimation = new ScaleAnimation(
                .99f, 1f,
                .99f, 1f,
                Animation.RELATIVE_TO_SELF, .5f,
                Animation.RELATIVE_TO_SELF, .5f
        );

        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setRepeatMode(Animation.REVERSE);

        AlphaAnimation alphaAnimation = new AlphaAnimation(
                0.9f, 1.1f
        );

        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(Animation.REVERSE);

        animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnimation);
        animationSet.addAnimation(scaleAnimation);

        animationSet.setDuration(1500);
    }

    /**
     * Forwards a button tap with its card and that exact button.
     */
    private void onButtonClicked(CardsItem cardsItem, CardsItem.Buttons button, View v) {
        actions.onButtonClicked(cardsItem, button);
    }

    /**
     * Used by the countdown card's single call-to-action. Only the first button is reported, and
     * the caller sets this up only when the list is non-empty.
     */
    private void onButtonListClicked(CardsItem cardsItem, List<CardsItem.Buttons> buttons, View v) {
        actions.onButtonClicked(cardsItem, buttons.get(0));
    }

    /**
     * This handler and the two below read the CardsItem that onBindViewHolder stored as the view
     * tag. All three report it through onItemClicked.
     */
    private void onUpgradeCardClicked(View view) {
        CardsItem cardsItem = (CardsItem) view.getTag();
        actions.onItemClicked(cardsItem);
    }

    private void onCardClicked(View view) {
        CardsItem cardsItem = (CardsItem) view.getTag();
        actions.onItemClicked(cardsItem);
    }

    private void onSupportCardClicked(View view) {
        CardsItem cardsItem = (CardsItem) view.getTag();
        actions.onItemClicked(cardsItem);
    }

    public void setListener(HomeFeedAdapter.CardActionListener listener) {
        this.listener = listener;

    }

    @Override
    public int getItemCount() {
        // Follows the view model's current landing list, which getInstance may swap.
        return coachScreen.getLandingCards().size();
    }


    @Override
    public int getItemViewType(int position) {

        // A null card type would throw NullPointerException in the string switch below.
        String cardType = coachScreen.getCard(position).getCardType();

        // Each code must match the branches in onCreateViewHolder and onBindViewHolder. For
        // example, "countdown" maps to 6134, which inflates coach_countdown_card into a
        // CountdownViewHolder.
        switch (cardType) {
            case plainType:
                return 5452;
            case raisedSmallType:
                return 2323;
            case raisedSmallIconType:
                return 5423;
            case raisedLargeType:
                return 3313;
            case countdownType:
                return 6134;
            case therapyShieldType: {
                return 7675;
            }
            case flatLargeType:
            default: {
                return 3312;
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The type is worked out again from the position rather than read from the holder, so it
        // relies on the card list not having changed since the holder was created.
        int viewType = getItemViewType(position);
        if (viewType == 3312) {
            LandCardViewHolder landCardViewHolder = (LandCardViewHolder) holder;
            CardsItem cardsItem = ((CardsItem) coachScreen.getLandingCards().get(position));
            // A recycled holder still has the previous card's buttons, so they are removed before
            // this card's buttons are added.
            landCardViewHolder.buttonContainer.removeAllViews();
            // When the trial is off, the subtitle gets the coach_card_text colour. Nothing in this
            // branch sets it back for other cases.
            if (ChatApplication.isTrialOff()) {
                TextView subtitle = landCardViewHolder.itemView.findViewById(R.id.subtitle);
                subtitle.setTextColor(ContextCompat.getColor(landCardViewHolder.itemView.getContext(), R.color.coach_card_text));
            }

            // One TextView is built per button. A null or empty list leaves the container empty.
            if (cardsItem.getButtons() != null && cardsItem.getButtons().size() > 0) {
                int i = 0;
                for (CardsItem.Buttons button : cardsItem.getButtons()) {
                    TextView textView = new TextView(holder.itemView.getContext());
                    textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.org));
                    // The first button is styled as the primary one, with the selector background
                    // and bold text. Later buttons are transparent with normal weight. For
                    // example, with three buttons only the first is highlighted.
                    if (i == 0) {
                        textView.setBackground(ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.org_selector));
                        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
                    } else {
                        textView.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
                        textView.setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), android.R.color.transparent));
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Margins are in pixels. A lone button gets 20 above and 50 below; with two or
                    // more buttons, each gets 10 above and below.
                    if (cardsItem.getButtons().size() == 1) {
                        lp.setMargins(0, 20, 0, 50);
                    } else {
                        lp.setMargins(0, 10, 0, 10);
                    }
                    textView.setLayoutParams(lp);
                    textView.setText(button.getTitle());
                    textView.setPadding(40, 50, 40, 50);
                    // setLetterSpacing needs API 21, so spacing, the 14 sp text size and centring
                    // are all applied only from Lollipop onward.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        textView.setLetterSpacing(0.1f);
                        textView.setTextSize(14);
                        textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    }

                    landCardViewHolder.buttonContainer.addView(textView);
                    // The lambda captures this card and this button, so each view reports its own
                    // button.
                    textView.setOnClickListener(v -> onButtonClicked(cardsItem, button, v));
                    i++;
                }
            }
            // The card's fields are bound after the buttons are built, and the card is stored as
            // the tag. This branch does not set a click listener on the whole card.
            landCardViewHolder.bind(coachScreen, position);
            landCardViewHolder.itemView.setTag(coachScreen.getLandingCards().get(position));
            ImageView badge = landCardViewHolder.itemView.findViewById(R.id.upcoming_coach_badge);
            Drawable drawable = AppCompatResources.getDrawable(holder.itemView.getContext(), R.drawable.upcoming_coach_badge);

            // The badge is tinted with ongoing_session when the card's title is empty and with org
            // otherwise. Tinting goes through a DrawableCompat wrapper.
            if (drawable != null) {
                if (TextUtils.isEmpty(coachScreen.getLandingCards().get(position).getTitle())) {
                    final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.
                            setTint(wrappedDrawable, ContextCompat.getColor(
                                    holder.itemView.getContext(),
                                    R.color.ongoing_session
                            ));
                    badge.setBackground(wrappedDrawable);
                } else {
                    final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.
                            setTint(wrappedDrawable, ContextCompat.getColor(
                                    holder.itemView.getContext(),
                                    R.color.org
                            ));
                    badge.setBackground(wrappedDrawable);
                }

            }

        } else if (viewType == 6134) {
            CardsItem item = coachScreen.getLandingCards().get(position);
            CountdownViewHolder countdownViewHolder = (CountdownViewHolder) holder;
            List<CardsItem.Buttons> buttons = item.getButtons();
            // The call-to-action shows the first button's title, or is hidden when there are no
            // buttons.
            if (buttons != null && buttons.size() > 0) {
                countdownViewHolder.ctaView.setVisibility(View.VISIBLE);
                countdownViewHolder.ctaView.setText(buttons.get(0).getTitle());
                countdownViewHolder.ctaView.setOnClickListener(view -> {
                    onButtonListClicked(item, buttons, view);
                });
            } else {
                countdownViewHolder.ctaView.setVisibility(View.GONE);

            }

            // The payload value is cast to String, so a non-String value throws
            // ClassCastException. Joda's DateTime(Object) parses an ISO-8601 string and throws
            // IllegalArgumentException on a malformed one.
            if (item.getPayload() != null && item.getPayload().containsKey("expiry")) {
                String s = (String) item.getPayload().get("expiry");

                DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
                expiryTime = new DateTime(s).getMillis();

                Logger.log("TIMER", "  " + expiryTime);

            }

            // a running timer keeps its views as they are
            if (countDownTimer == null) {
                // A timer starts only for an expiry in the future. For example, an expiry 90 s
                // ahead starts a 90000 ms timer that ticks once a second.
                if (expiryTime != null && expiryTime > System.currentTimeMillis()) {
                    countdownViewHolder.prefixView.setVisibility(View.VISIBLE);
                    countdownViewHolder.timerView.setVisibility(View.VISIBLE);
                    countdownViewHolder.prefixView.setText(item.getSubtitle());
                    // The duration is the time left when the card is bound. Later rebinds do not
                    // restart it while it runs, because countDownTimer is no longer null.
                    countDownTimer = new CountDownTimer(expiryTime - System.currentTimeMillis(), 1_000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The remaining time is split into whole minutes and seconds. For
                            // example, 125400 ms gives 125 s, shown as "2 min 5 sec".
                            long totalSeconds = millisUntilFinished / 1000;
                            long minutes = totalSeconds / 60;
                            long seconds = totalSeconds % 60;
                            countdownViewHolder.timerView.setText(String.format("%d min %d sec", minutes, seconds));
                        }

                        @Override
                        public void onFinish() {
                            // Clearing the timer lets a later bind start a new one. Setting the
                            // expiry to 0 marks it as past. The views hidden here are the ones
                            // captured when the timer started, and then actions is told the timer
                            // ended.
                            countDownTimer = null;
                            expiryTime = 0L;
                            countdownViewHolder.prefixView.setVisibility(View.GONE);
                            countdownViewHolder.timerView.setVisibility(View.GONE);
                            actions.onTimerFinished();
                            Logger.log("DEBUG!", "onfinish");
                        }
                    }.start();
                } else {
                    // With no future expiry, both the prefix and the timer text are hidden.
                    countdownViewHolder.prefixView.setVisibility(View.GONE);
                    countdownViewHolder.timerView.setVisibility(View.GONE);

                }
            }
        } else if (viewType == 5423) {
            // raised_small_icon cards use the upgrade_plan_card layout, and a tap on the whole
            // card goes to onUpgradeCardClicked.
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            cardViewHolder.bind(coachScreen, position);
            cardViewHolder.itemView.setTag(coachScreen.getLandingCards().get(position));

            cardViewHolder.itemView.setOnClickListener(v -> onUpgradeCardClicked(v));
        } else if (viewType == 7675) {
            // The instanceof guard skips binding if the holder is not a ShieldViewHolder.
            if (holder instanceof ShieldViewHolder) {
                ShieldViewHolder shieldViewHolder = (ShieldViewHolder) holder;
                CardsItem cardsItem = coachScreen.getLandingCards().get(position);
                shieldViewHolder.bind(actions, listener, cardsItem);
            }
        } else {
            // The remaining codes land here. plain cards have a SupportCardHolder, while
            // raised_small, raised_large and flat-style fallbacks are handled as CardViewHolder
            // when that is the holder type.
            if (holder instanceof CardViewHolder) {
                CardViewHolder cardViewHolder = (CardViewHolder) holder;
                cardViewHolder.bind(coachScreen, position);
                cardViewHolder.itemView.setTag(coachScreen.getLandingCards().get(position));
                // Enabled cards get white text and a click handler. If an earlier disabled bind
                // saved the defaults, the original background and elevation are restored, because
                // a recycled holder may still show the disabled look.
                if (!coachScreen.getLandingCards().get(position).isDisabled()) {
                    TextView subtitle = cardViewHolder.itemView.findViewById(R.id.subtitle);
                    if (subtitle != null) {
                        subtitle.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }
                    TextView title = cardViewHolder.itemView.findViewById(R.id.title);
                    if (subtitle != null) {
                        title.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
                    }
                    cardViewHolder.itemView.setOnClickListener(v -> onCardClicked(v));
                    if (cardViewHolder.defaultsSaved) {
                        cardViewHolder.itemView.findViewById(R.id.card_view_home).setBackground(cardViewHolder.defaultBackground);
                        ((CardView) cardViewHolder.itemView.findViewById(R.id.card_view)).setCardElevation(cardViewHolder.defaultElevation);
                    }

                } else {
                    // Disabled cards lose their click handler and clickability.
                    cardViewHolder.itemView.setOnClickListener(null);
                    cardViewHolder.itemView.setClickable(false);


                    // raised_large cards (3313) are not restyled when disabled. Other cards save
                    // their background and elevation once per holder before changing them, so a
                    // later enabled bind can put them back.
                    if (getItemViewType(position) != 3313) {
                        if (!cardViewHolder.defaultsSaved) {
                            cardViewHolder.defaultBackground = cardViewHolder.itemView.findViewById(R.id.card_view_home).getBackground();
                            cardViewHolder.defaultElevation = ((CardView) cardViewHolder.itemView.findViewById(R.id.card_view)).getCardElevation();
                            cardViewHolder.defaultsSaved = true;
                        }
                        cardViewHolder.itemView.findViewById(R.id.card_view_home).setBackground(new ColorDrawable(ContextCompat.getColor(holder.itemView.getContext(), R.color.card_disabled)));
                        TextView textView = cardViewHolder.itemView.findViewById(R.id.subtitle);
                        textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_disabled));
                        textView = cardViewHolder.itemView.findViewById(R.id.title);
                        textView.setTextColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.text_disabled));
                        CardView cardView = cardViewHolder.itemView.findViewById(R.id.card_view);
                        cardView.setCardElevation(0);
                    }
                }

            } else if (holder instanceof SupportCardHolder) {
                SupportCardHolder supportCardHolder = (SupportCardHolder) holder;
                CardsItem cardsItem = coachScreen.getLandingCards().get(position);
                // An empty string is passed as the icon when the card has no icon URL.
                supportCardHolder.bind(cardsItem.getIconUrl() != null ? cardsItem.getIconUrl().getIcon() : "",
                        cardsItem.getTitle(), cardsItem.getCtaType());
                holder.itemView.setTag(cardsItem);
                holder.itemView.setOnClickListener(v -> onSupportCardClicked(v));
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Creates the holder for each view-type code from getItemViewType. Any other code,
        // including the flat_large default 3312, gets coach_land_card in a LandCardViewHolder.
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 2323) {
            final ViewDataBinding smallCardBinding = DataBindingUtil
                    .inflate(inflater, R.layout.coach_land_small_card, parent, false);
            return new CardViewHolder(smallCardBinding);
        } else if (viewType == 3313) {
            final ViewDataBinding cardProgramBinding = DataBindingUtil
                    .inflate(inflater, R.layout.default_large_card, parent, false);
            return new CardViewHolder(cardProgramBinding);
        } else if (viewType == 6134) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.coach_countdown_card, parent, false);
            return new CountdownViewHolder(v);
        } else if (viewType == 5423) {
            final ViewDataBinding cardsProgramBinding = DataBindingUtil
                    .inflate(inflater, R.layout.upgrade_plan_card, parent, false);
            return new CardViewHolder(cardsProgramBinding);
        } else if (viewType == 5452) {
            final TextImageBinding cardProgramBinding = DataBindingUtil
                    .inflate(inflater, R.layout.support_card, parent, false);
            return new SupportCardHolder(cardProgramBinding);
        } else if (viewType == 7675) {
            FeedStressShieldBinding feedStressShieldBinding = DataBindingUtil
                    .inflate(inflater, R.layout.feed_stress_shield, parent, false);
            return new ShieldViewHolder(feedStressShieldBinding);
        } else {
            final ViewDataBinding programBinding = DataBindingUtil
                    .inflate(inflater, R.layout.coach_land_card, parent, false);
            return new LandCardViewHolder(programBinding);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);


    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still attached to the view, so it does not carry over when the
        // holder is reused.
        holder.itemView.clearAnimation();

    }

    /**
     * Callbacks through which the adapter reports card taps, button taps and the end of the
     * countdown.
     */
    public interface CardActions {
        void onItemClicked(CardsItem cardsItem);

        void onButtonClicked(CardsItem cardsItem, CardsItem.Buttons item);

        void onPlanClicked(PlansModel.Item item);

        void onTimerFinished();

    }

    /**
     * Data-bound card holder. Its default fields keep the look from before disabled styling, so an
     * enabled rebind can restore it.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;
        Drawable defaultBackground;
        float defaultElevation;
        /**
         * Set true the first time defaultBackground and defaultElevation are captured, so later
         * disabled binds do not overwrite them with the disabled look.
         */
        boolean defaultsSaved;

        CardViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }

        // binding variable ids: 79 view model, 56 position, 27 card without tag
        public void bind(CoachLandingViewModel coachLandingViewModel, int position) {
            binding.setVariable(79, coachLandingViewModel);
            binding.setVariable(56, position);
            binding.setVariable(27, TextUtils.isEmpty(coachLandingViewModel.getLandingCards().get(position).getTag()));
            binding.executePendingBindings();
        }
    }

    public static class LandCardViewHolder extends CardViewHolder {
        LinearLayout buttonContainer;

        LandCardViewHolder(ViewDataBinding binding) {
            super(binding);
            // The button_cloud view is cast to LinearLayout. onBindViewHolder fills it with one
            // TextView per card button.
            buttonContainer = (LinearLayout) binding.getRoot().findViewById(R.id.button_cloud);

        }
    }

    /**
     * Holds the call-to-action, the prefix (filled from the card subtitle) and the ticking timer
     * text of the countdown card.
     */
    public static class CountdownViewHolder extends RecyclerView.ViewHolder {

        TextView ctaView, prefixView, timerView;

        CountdownViewHolder(View itemView) {
            super(itemView);
            ctaView = itemView.findViewById(R.id.coach_card_cta);
            prefixView = itemView.findViewById(R.id.countdown_timer_prefix);
            timerView = itemView.findViewById(R.id.countdown_timer_text);
        }
    }

    /**
     * Holds the shield card's binding and the DayListAdapter from its most recent bind.
     */
    public static class ShieldViewHolder extends RecyclerView.ViewHolder {
        FeedStressShieldBinding binding;
        DayListAdapter adapter;

        public ShieldViewHolder(FeedStressShieldBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * The placeholder is hidden on every bind. The layout manager and adapter are attached
         * only on the first bind; later binds call notifyDataSetChanged on the DayListAdapter
         * obtained here.
         */
        public void bind(CardActions listener1, HomeFeedAdapter.CardActionListener actionListeners, CardsItem cardsItem) {
            binding.placeholder.setVisibility(View.GONE);

            adapter = DayListAdapter.obtain(cardsItem, actionListeners, listener1);
            if (binding.shieldList.getAdapter() instanceof DayListAdapter) {
                adapter.notifyDataSetChanged();
            } else {
                binding.shieldList.setLayoutManager(new LinearLayoutManager(binding.shieldList.getContext(), RecyclerView.HORIZONTAL, false));
                binding.shieldList.setAdapter(adapter);
            }
        }
    }
}
