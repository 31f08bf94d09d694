/*
 * Shows a horizontal strip of SliderModel slides behind a fixed-width spacer. setSlides stores the
 * slides after a null entry at position 0. getItemViewType sends that entry to the spacer, sends
 * every slide to one card type in single-row mode, and otherwise gives each position its own type
 * using the horizontal_item layout. Binding stores the slide in each clickable view's tag under
 * R.string.slider_object, and two shared click listeners read it back: locked cards go to
 * lockClickListener, the rest to actionClickListener, which dispatches on the slide's first button
 * to the ChatActionListener. create builds each instance and keeps the newest one in a static
 * field.
 */
package app.adapters;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import adapters.ChatActionListener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.databinding.image.ImageBindingAdapter;
import bot.touchkin.model.SliderModel;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SliderAdapter extends RecyclerView.Adapter {

    /**
     * Assigned only by create, so it always holds the most recently created adapter.
     */
    private static SliderAdapter instance;

    /**
     * Both click listeners call this without a null check, so set it before any slide can be
     * tapped.
     */
    private ChatActionListener listener;
    private boolean singleRow = false;
    private List<SliderModel> slides = new ArrayList<>();

    private final static Pattern YOUTUBE_VIDEOID_PATTERN = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");

    View.OnClickListener lockClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SliderModel dataItem = (SliderModel) v.getTag(R.string.slider_object);
            // An empty mode or "none" does nothing; "payment" toggles the CUSTOM_SLIDER option,
            // "update" shows the sheet, and any other mode is ignored.
            if (!TextUtils.isEmpty(dataItem.getUnlockMode()) && !dataItem.getUnlockMode().equals("none")) {
                if (dataItem.getUnlockMode().equals("payment")) {
                    listener.onOptionToggled(true, "CUSTOM_SLIDER");
                } else if (dataItem.getUnlockMode().equals("update")) {
                    listener.onShowSheet();
                }
            }

        }
    };

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        private void restoreListener(View v) {
            if (v != null) {
                v.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(final View v) {
            // Ignore repeated taps for half a second
            v.setOnClickListener(null);
            // Handler() binds to the calling thread's looper, which is the main thread for a
            // click, so the listener is restored there 500 ms later.
            new Handler().postDelayed(() -> restoreListener(v), 500);
            SliderModel dataItem = (SliderModel) v.getTag(R.string.slider_object);
            List<SliderModel.ActionButtons> buttons = dataItem.getButtons();
            // Only the first button acts; this listener is attached only to slides with at least
            // one button, so get(0) always has an element.
            SliderModel.ActionButtons actionItem = buttons.get(0);
            // Both secure web view spellings share one call, a postback pairs the slide's target
            // URL with the button's payload, and unknown types do nothing.
            switch (actionItem.getType()) {
                case "web_url":
                    listener.openWebUrl(actionItem.getUrl());
                    break;
                case "open_secure_webview":
                case "secure_webview":
                    listener.openSecureWebView(actionItem.getUri(), actionItem.getHostType(), actionItem.getTokenType());
                    break;
                case "phone_number":
                    listener.callNumber(actionItem.getNumber());
                    break;
                case "sms":
                    listener.sendSms(actionItem.getValue(), actionItem.getBody());
                    break;
                case "open_image":
                    listener.onActionButtonClicked(actionItem);
                    break;
                case "postback":
                    listener.onPostBack(dataItem.getTargetUrl(), actionItem.getPayload());
                    break;
                default:
                    break;
            }
        }
    };

    private SliderAdapter(boolean singleRow) {
        this.singleRow = singleRow;
    }

    /**
     * With buttons, the label is upper-cased and the slide is stored in the tag; a locked slide
     * then routes taps on the card to lockClickListener.
     */
    private void bindCardActions(SliderModel dataModel, SliderAdapter.CardViewHolder holder1) {
        if (dataModel.getButtons().size() > 0) {
            holder1.buttonView.setText(dataModel.getButtons().get(0).getTitle().toUpperCase());
            holder1.itemView.setTag(R.string.slider_object, dataModel);
            if (dataModel.isLocked()) {
                holder1.lockedIcon.setVisibility(View.VISIBLE);
                holder1.itemView.setOnClickListener(lockClickListener);
                // Clickable is reset after clearing the listener because setOnClickListener marks
                // a view clickable even when given null; a non-clickable image leaves the tap to
                // the card and its lock handler.
                if (holder1.imageView != null) {
                    holder1.imageView.setTag(R.string.slider_object, null);
                    holder1.imageView.setOnClickListener(null);
                    holder1.imageView.setClickable(false);
                }
            } else {
                holder1.lockedIcon.setVisibility(View.GONE);
                holder1.itemView.setOnClickListener(actionClickListener);
                if (holder1.imageView != null) {
                    // The image needs its own tag because actionClickListener reads the slide from
                    // whichever view was tapped.
                    holder1.imageView.setTag(R.string.slider_object, dataModel);
                    holder1.imageView.setOnClickListener(actionClickListener);
                }

            }

        } else {
            // Without buttons, tags and listeners are cleared so a recycled view keeps no earlier
            // slide's action.
            holder1.itemView.setTag(R.string.slider_object, null);
            holder1.itemView.setOnClickListener(null);
            if (holder1.imageView != null) {
                holder1.imageView.setTag(R.string.slider_object, null);
                holder1.imageView.setOnClickListener(null);
                holder1.imageView.setClickable(false);
            }
        }
    }

    @SuppressWarnings("UnusedReturnValue")
    public static SliderAdapter create(boolean singleRow) {
        instance = new SliderAdapter(singleRow);
        return instance;
    }

    /**
     * An empty URL loads nothing. A YouTube link with a matching video ID is swapped for that
     * video's default thumbnail; a YouTube link with no match loads as given.
     */
    private void loadImage(String url, ImageView imageView, boolean applyPlaceHolder, AppUtils.ImageLoadCallback imageLoadCallback) {

        if (!TextUtils.isEmpty(url)) {
            if (url.contains("youtube")) {
                Matcher m = YOUTUBE_VIDEOID_PATTERN.matcher(url);
                if (m.find()) {
                    url = "https://img.youtube.com/vi/" + m.group() + "/default.jpg";
                    url = ImageBindingAdapter.resolveImageUrl(url);
                }

            }
            AppUtils.loadImage(imageView, url, applyPlaceHolder, imageLoadCallback);
        }
    }

    public void setListener(ChatActionListener listener) {
        this.listener = listener;
    }

    public void setSlides(List slidesData) {
        // The null at 0 is the spacer, so the count is the slide count plus one, and an empty list
        // shows only the spacer.
        this.slides.clear();
        // placeholder for the leading spacer
        slides.add(0, null);
        slides.addAll(slidesData);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return slides != null ? slides.size() : 0;
    }

    // 2342 is the leading spacer, 3312 the single-row card; otherwise each position is its own type
    @Override
    public int getItemViewType(int position) {
        // Example: with singleRow false, position 3 has type 3 and reaches the default case of
        // onCreateViewHolder.
        return position == 0 ? 2342 : singleRow ? 3312 : position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (slides != null) {
            if (getItemViewType(position) == 2342) {
                SpacerViewHolder holder1 = (SpacerViewHolder) holder;
                // The spacer's width is 10 passed through AppUtils.scaleByDensity for this
                // context.
                float width = AppUtils.scaleByDensity(10, holder1.itemView.getContext());
                holder1.itemView.getLayoutParams().width = (int) width;
                return;
            }
            if (getItemViewType(position) == 3312) {
                final CardViewHolder holder1 = (CardViewHolder) holder;
                // The counter leaves out the spacer: with 3 slides, positions 1 to 3 read "1/3" to
                // "3/3".
                holder1.counterView.setText(String.format("%d/%d", position, (slides.size() - 1)));
                final SliderModel dataModel = slides.get(position);
                // The image background first gets the slide's color below; once loading finishes,
                // this callback sets it to white.
                loadImage(ImageBindingAdapter.resolveImageUrl(dataModel.getImageUrl()), holder1.imageView, true, new AppUtils.ImageLoadCallback() {
                    @Override
                    public void onLoaded() {
                        int colorTo = Color.WHITE;
                        String backGroundColor = dataModel.getBackgroundColor();
                        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), TextUtils.isEmpty(backGroundColor) ? colorTo : Color.parseColor(backGroundColor), colorTo);
                        colorAnimation.setDuration(250);
                        holder1.imageView.setBackgroundColor(colorTo);
                        colorAnimation.start();
                    }
                });
                if (!TextUtils.isEmpty(dataModel.getBackgroundColor())) {
                    String backGroundColor = dataModel.getBackgroundColor();
                    // The color string must be one that Color.parseColor accepts, or it throws
                    // IllegalArgumentException.
                    holder1.imageView.setBackgroundColor(Color.parseColor(backGroundColor));
                }
                if (!TextUtils.isEmpty(dataModel.getSubtitle())) {
                    holder1.subtitleView.setText(dataModel.getSubtitle().toLowerCase());
                }
                if (!TextUtils.isEmpty(dataModel.getTitle())) {
                    holder1.titleView.setText(dataModel.getTitle());
                    holder1.itemView.setContentDescription(dataModel.getTitle());
                    holder1.imageView.setContentDescription(dataModel.getTitle());
                }
                if (!TextUtils.isEmpty(dataModel.getDuration())) {
                    if (holder1.durationView != null) {
                        holder1.durationView.setText(dataModel.getDuration());
                    }
                }
                bindCardActions(dataModel, holder1);

            } else {
                SliderViewHolder vh = (SliderViewHolder) holder;
                SliderModel dataItem = slides.get(position);
                if (dataItem != null) {
                    if (!TextUtils.isEmpty(dataItem.getTitle())) {
                        vh.titleView.setText(dataItem.getTitle());
                        vh.imageView.setContentDescription(dataItem.getTitle());
                        vh.itemView.setContentDescription(dataItem.getTitle());
                    }
                    loadImage(ImageBindingAdapter.resolveImageUrl(dataItem.getImageUrl()), vh.imageView, true, null);
                    vh.itemView.setTag(R.string.slider_object, dataItem);
                    // Only slides with buttons become tappable, on both the item and its button
                    // view; getButtons must return a list, since its size is read directly.
                    vh.itemView.setOnClickListener(dataItem.getButtons().size() > 0 ? actionClickListener : null);
                    if (dataItem.getButtons().size() > 0) {
                        vh.buttonView.setText(dataItem.getButtons().get(0).getTitle().toUpperCase());
                        vh.buttonView.setTag(R.string.slider_object, dataItem);
                        vh.buttonView.setOnClickListener(actionClickListener);
                    }
                }
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case 2342:
                View space = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_space, parent, false);
                return new SpacerViewHolder(space);
            case 3312:
                View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_card, parent, false);
                return new CardViewHolder(inflate2);

            // Every position-valued type from non-single-row mode lands here.
            default:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_item, parent, false);
                return new SliderViewHolder(inflate);
        }

    }

    public static class SpacerViewHolder extends RecyclerView.ViewHolder {

        SpacerViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Reuses the image, title and button lookups from SliderViewHolder on the custom_card layout
     * and adds the counter, subtitle and lock icon.
     */
    public static class CardViewHolder extends SliderViewHolder {
        TextView subtitleView;

        ImageView lockedIcon;
        TextView durationView;
        TextView counterView;

        CardViewHolder(View view) {
            super(view);
            counterView = view.findViewById(R.id.nested_view_counter);
            subtitleView = view.findViewById(R.id.sub_header_custom);
            lockedIcon = view.findViewById(R.id.locked_icon);


        }

    }

    public static class SliderViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView titleView;
        View rootView;
        TextView buttonView;

        /**
         * findViewById returns null for an id missing from the layout, which is why
         * bindCardActions checks imageView first.
         */
        SliderViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.nested_view_iv);
            this.rootView = view;
            titleView = view.findViewById(R.id.nested_view_text);
            buttonView = view.findViewById(R.id.nested_view_button);


        }

    }

}
