/*
 * Builds the plan screen as a RecyclerView adapter. Its rows are an optional header, the
 * recommended plan cards, an optional "more" row that expands the other plans inline, an optional
 * how-it-works title with its step rows, and an optional reviews carousel. The constructor fixes
 * the plan lists and header text from the model and remote config flags, and setData adds the
 * reviews later. getItemCount, getItemViewType, planIndex and otherPlanIndex must agree on the
 * same row offsets, and toggleMore edits recommendedPlans in place, so a change to the row order
 * must be made in all of them together. Every click ends in the BootCampListener passed to the
 * constructor.
 */
package app.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BootCampModel;
import bot.touchkin.model.BootCampPlansModel;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.ExpandableLayout;
import bot.wysa.research.R;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.List;

import transformers.ReviewPageTransformer;

public class BootCampAdapter extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType; the how-it-works title row uses the literal 7
     * instead of one of these.
     */
    private final int typeHeader = 1;
    private final int typePlan = 2;
    private final int typeMore = 3;
    private final int typeReviews = 5;
    private final int typeSimpleText = 4;
    private final int typeHowItWorks = 6;
    /**
     * Null until setData is called; while it is null, no reviews row is counted or typed.
     */
    private List reviews;
    private String reviewsTitle;
    /**
     * A non-null coachPlanTitle or subTitle is what makes row 0 a header; every offset calculation
     * checks this same pair.
     */
    private String coachPlanTitle;
    private String subTitle;
    private String ctaText;
    /**
     * toggleMore removes and appends entries on this list directly, and its size decides where
     * every later row sits.
     */
    private List recommendedPlans;
    /**
     * Stays null when the model has no other plans, which also drops the "more" row.
     */
    private List otherPlans;
    private List howItWorks;
    private BootCampListener listener;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * When false, tapping a plan card header selects the plan at once instead of only expanding
     * it.
     */
    private boolean expandPlanCard;
    private final boolean planTileIconVisible;
    /**
     * Main call to action; both the header button and the reviews button send it to the listener.
     */
    private PlanDetailsModel cta;
    private String pricingButtonTag;
    private String toolsHeader;

    /**
     * Remote config flags are read once, here. The model's others list and cta must be non-null,
     * and recommendedPlans is later sized without a null check.
     */
    public BootCampAdapter(BootCampModel data, BootCampListener listener) {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        expandPlanCard = remoteConfig.getBoolean("expand_plan_card");
        // Without coach packs the cards behave as expanded, whatever the config says.
        if (data.getCoachPacks() == null) {
            expandPlanCard = true;
        }
        planTileIconVisible = remoteConfig.getBoolean("plan_tile_icon_visible");
        recommendedPlans = data.getRecommended();
        // A value of -1, or any value above the number of other plans, keeps every other plan.
        long planListSize = remoteConfig.getLong("plan_list_size");
        if (data.getOthers().size() != 0) {
            // Taken before the cut so that the last plan can be appended after it.
            BootCampPlansModel planModel = (BootCampPlansModel) data.getOthers().get(data.getOthers().size() - 1);
            // Trim the other plans to the configured size, always keeping the last one
            if (planListSize != -1 && planListSize <= data.getOthers().size()) {
                // Worked case: with 5 others and a size of 5, the cut becomes 4, so the first 4
                // plus the last give 5 rows; a size of 3 gives the first 3 plus the last, 4 rows.
                if (planListSize == data.getOthers().size()) {
                    planListSize = planListSize - 1;
                }
                otherPlans = data.getOthers().subList(0, (int) planListSize);
                otherPlans.add(planModel);
            } else {
                otherPlans = data.getOthers();
            }
        }
        howItWorks = data.getHowItWorks();
        this.listener = listener;
        coachPlanTitle = remoteConfig.getString("coach_plan_title");
        subTitle = data.getSubTitle();
        ctaText = data.getCta().getText();
        cta =data.getCta();
        pricingButtonTag=data.getPricingButtonTag();
        toolsHeader=data.getToolsHeader();
    }

    /**
     * Maps an adapter position to a recommendedPlans index by skipping the header row when one is
     * shown; position 1 with a header is plan 0.
     */
    private int planIndex(int pos) {

        return (coachPlanTitle != null || subTitle != null) ? pos - 1 : pos;
    }


    /**
     * Maps an adapter position to a howItWorks index by removing the header, the "more" row, the
     * title row and all recommended plans. With a header, 3 plans and a "more" row, the title sits
     * at 5, so position 6 gives 6 - 1 - 1 - 1 - 3 = 0.
     */
    private int otherPlanIndex(int pos) {
        if (coachPlanTitle != null || subTitle != null)
            pos--;
        if (otherPlans != null)
            pos--;
        pos--;
        return pos - recommendedPlans.size();
    }

    /**
     * Header button handler; sends the main cta under the name "bootcamp_main".
     */
    private void onBootcampClicked(View buttonView) {
        listener.onPlanSelected(cta, "bootcamp_main", false, true);
    }

    /**
     * The plan is read back from the tag put on the card header in onBindViewHolder.
     */
    private void onPlanCardClicked(View cardView) {
        ChatApplication.logEventName("PLAN_CARD_CLICKED");
        BootCampPlansModel plan = (BootCampPlansModel) cardView.getTag(R.string.object);
        listener.onPlanSelected(plan, "plan_tile", false, true);
    }

    /**
     * Runs when a plan card opens or closes. It turns the arrow to 180 degrees when open and to
     * 360 (the same as 0) when closed, and logs only on opening.
     */
    private static void onPlanToggled(PlanViewHolder planHolder, ExpandableLayout expandableLayout, boolean isExpanded) {
        if (isExpanded) {
            ChatApplication.logEventName("PLAN_CARD_CLICKED");
            planHolder.arrowDown.setRotation(180);
        } else {
            planHolder.arrowDown.setRotation(360);
        }
    }

    private void onPlanDropDownClicked(View view) {
        // The plan comes from the tag set on askPaymentButton during binding.
        BootCampPlansModel plan = (BootCampPlansModel) view.getTag(R.string.object);
        listener.onPlanSelected(plan, "plan_drop_down", false, true);
    }

    // Expands or collapses the other plans inside the recommended list
    private void toggleMore(MoreViewHolder moreViewHolder, int position, View view) {
        // The expanded flag lives on the "more" view's tag; MoreViewHolder sets it to false and
        // the end of each toggle flips it.
        boolean isExpanded = (boolean) view.getTag(R.string.object_key);
        if (isExpanded) {
            // Collapse branch; adapter positions are the list index + 1 for the header. With 2
            // recommended plans plus 4 others shown (6 entries), start is 6 - 4 + 1 = 3, positions
            // 3 to 6 are removed, then the last other plan is put back at 3.
            int startIndex = recommendedPlans.size() - otherPlans.size() + 1;
            // removeAll drops every entry equal to any other plan, so a recommended plan equal to
            // one of them goes too.
            recommendedPlans.removeAll(otherPlans);
            moreViewHolder.text.setText("show more");
            moreViewHolder.arrow.setImageResource(R.drawable.downarrow);
            notifyItemRangeRemoved(startIndex, otherPlans.size());
            recommendedPlans.add((BootCampPlansModel) otherPlans.get(otherPlans.size() - 1));
            notifyItemInserted(startIndex);
        } else {
            // Expand branch: the last entry is dropped and notified at its adapter position, new
            // size + 1. For example, 3 entries remove index 2 at position 3, then 4 others are
            // appended and inserted from 6 - 4 + 1 = 3.
            recommendedPlans.remove(recommendedPlans.size() - 1);
            notifyItemRemoved(recommendedPlans.size() + 1);
            moreViewHolder.text.setText("show fewer");
            moreViewHolder.arrow.setImageResource(R.drawable.uparrow);
            recommendedPlans.addAll(otherPlans);
            notifyItemRangeInserted(recommendedPlans.size() - otherPlans.size() + 1, otherPlans.size());
        }
        view.setTag(R.string.object_key, !isExpanded);
    }

    /**
     * Reviews-row button handler; sends the same cta and name as the header button.
     */
    private void onHeaderCtaClicked(View view) {
        listener.onPlanSelected(cta, "bootcamp_main", false, true);
    }

    /**
     * FAQ text in the reviews row; asks the listener for the coach action rather than a plan.
     */
    private void onReviewsCtaClicked(View view) {
        listener.onCoachAction();
    }

    /**
     * Supplies the review list and its heading after construction. A non-null list adds one
     * reviews row at the end, and notifyDataSetChanged rebinds every row.
     */
    public void setData(List data, String title) {
        reviews = data;
        reviewsTitle = title;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Count = header (0 or 1) + reviews (0 or 1) + "more" (0 or 1) + title and steps when
        // there are steps + plans. For example, a header, 3 plans, "more", 2 steps and reviews
        // give 1 + 1 + 1 + 3 + 3 = 9.
        int itemCount = coachPlanTitle != null || subTitle != null ? 1 : 0;
        if (reviews != null) itemCount++;
        if (otherPlans != null) itemCount++;
        if (howItWorks != null && !howItWorks.isEmpty()) itemCount += howItWorks.size() + 1;
        return itemCount + recommendedPlans.size();
    }

    // Order: header, recommended plans, "more" row, how-it-works title and items, reviews
    @Override
    public int getItemViewType(int position) {
        // Offsets here count the header at 0. Reviews come after the header, the plans, the
        // optional "more" row, and the title row and all how-it-works items when there are items.
        int typeMoreIndex = otherPlans != null ? 3 : 2;
        // A null howItWorks counts as empty, so the title row is neither counted nor typed.
        int howItWorksSize = howItWorks != null ? howItWorks.size() : 0;
        if (howItWorksSize == 0) typeMoreIndex--;
        // With 3 plans, a "more" row and 2 steps, reviews land at 3 + 2 + 3 = 8; with no steps, at
        // 3 + 0 + 2 = 5.
        if ((position == recommendedPlans.size() + howItWorksSize + typeMoreIndex) && reviews != null)
            return typeReviews;
        else if ((otherPlans != null) && (position == recommendedPlans.size() + 1))
            return typeMore;
        else {
            int typeSimpleTextIndex = otherPlans != null ? 2 : 1;
            // Type 7 is the how-it-works title, just before the steps; 3 plans with a "more" row
            // put it at 5.
            if (position == recommendedPlans.size() + typeSimpleTextIndex && howItWorksSize > 0)
                return 7;
            // Steps fill the positions after the title, below plans + steps + 3; with 3 plans and
            // 2 steps, these are 6 and 7.
            if (position > recommendedPlans.size() + typeSimpleTextIndex && position < recommendedPlans.size() + howItWorksSize + 3)
                return typeHowItWorks;
            // Everything else is a plan card, except row 0 when a header is shown.
            return (position == 0 && (coachPlanTitle != null || subTitle != null)) ? typeHeader : typePlan;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Context mContext = holder.itemView.getContext();
        // The switch uses the holder's type, not the position; a type 7 row matches no case, so it
        // keeps only what SimpleTextViewHolder set up.
        switch (holder.getItemViewType()) {
            case typeHeader:
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                if (coachPlanTitle != null) {
                    headerViewHolder.title.setText(coachPlanTitle);
                    headerViewHolder.title.setVisibility(View.VISIBLE);
                    // The title just set is replaced by its HTML-parsed form; API 24 and up take
                    // an explicit mode, and older versions use the one-argument call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        headerViewHolder.title.setText(Html.fromHtml(coachPlanTitle, Html.FROM_HTML_MODE_LEGACY));
                    } else
                        headerViewHolder.title.setText(Html.fromHtml(coachPlanTitle));
                }
                if (subTitle != null) {
                    headerViewHolder.subtitle.setText(Html.fromHtml(subTitle));
                    headerViewHolder.subtitle.setVisibility(View.VISIBLE);
                }
                // Without cta text the header button is hidden, but the click handler is attached
                // either way.
                if (ctaText != null) {
                    headerViewHolder.button.setText(Html.fromHtml(ctaText));
                    headerViewHolder.button.setVisibility(View.VISIBLE);
                } else {
                    headerViewHolder.button.setVisibility(View.GONE);
                }
                // Only non-empty tools header and pricing tag values overwrite text; visibility
                // stays as HeaderViewHolder left it.
                if (!TextUtils.isEmpty(toolsHeader)) {
                    HeaderViewHolder.getCoachHeaderItem(headerViewHolder).setText(toolsHeader);
                }
                if (!TextUtils.isEmpty(pricingButtonTag)){

                    headerViewHolder.pricingTag.setText(pricingButtonTag);
                }
                headerViewHolder.button.setOnClickListener(this::onBootcampClicked);
                // Trial-off state gets the orange button with white text; otherwise the session
                // button style is used. The reviews button repeats this.
                if (ChatApplication.isTrialOff()){
                    headerViewHolder.button.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                    headerViewHolder.button.setTextColor(mContext.getResources().getColor(R.color.white));
                }else {
                    headerViewHolder.button.setBackgroundResource(R.drawable.session_buttons_bg);
                    headerViewHolder.button.setTextColor(mContext.getResources().getColor(R.color.session_button_color));
                }
                break;

            case typePlan:
                PlanViewHolder planViewHolder = (PlanViewHolder) holder;
                // All plan data below comes from recommendedPlans at this index, which toggleMore
                // may have changed since the last bind.
                int index = planIndex(position);
                // The hint comes from the main cta, so the same tag text appears on every plan
                // card.
                if (!TextUtils.isEmpty(cta.getButtonHint())) {
                    planViewHolder.textTag.setText(Html.fromHtml(cta.getButtonHint()));
                    planViewHolder.textTag.setVisibility(View.VISIBLE);
                }
                planViewHolder.name.setText(((BootCampPlansModel) recommendedPlans.get(index)).getTitle());
                if (!TextUtils.isEmpty(((BootCampPlansModel) recommendedPlans.get(index)).getDescription())) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        PlanViewHolder.getDescriptionView(planViewHolder).setText(Html.fromHtml(((BootCampPlansModel) recommendedPlans.get(index)).getDescription(), Html.FROM_HTML_MODE_LEGACY));
                    } else
                        PlanViewHolder.getDescriptionView(planViewHolder).setText(Html.fromHtml(((BootCampPlansModel) recommendedPlans.get(index)).getDescription()));
                }
                // The card background is a left-to-right gradient over the plan's gradient
                // colours.
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, ((BootCampPlansModel) recommendedPlans.get(index)).getGradientColor());
                PlanViewHolder.getExpandableLayout(planViewHolder).setBackground(gradientDrawable);
                // With expandPlanCard off, the header tap selects the plan, and the arrow shows
                // only when plan_tile_icon_visible is set.
                if (!expandPlanCard) {
                    planViewHolder.arrowDown.setVisibility(planTileIconVisible ? View.VISIBLE : View.GONE);
                    PlanViewHolder.getExpandableLayout(planViewHolder).header.setTag(R.string.object, recommendedPlans.get(index));
                    PlanViewHolder.getExpandableLayout(planViewHolder).header.setOnClickListener(this::onPlanCardClicked);
                }
                // Reset on every bind so that the rotated arrow is the one in the holder bound
                // now.
                PlanViewHolder.getExpandableLayout(planViewHolder).setOnChildToggleListener((expandableLayout, isExpanded) -> {
                    onPlanToggled(planViewHolder, expandableLayout, isExpanded);
                });
                // The plan goes on the button's tag so that onPlanDropDownClicked can read it
                // back.
                planViewHolder.askPaymentButton.setTag(R.string.object, recommendedPlans.get(index));
                planViewHolder.askPaymentButton.setOnClickListener(this::onPlanDropDownClicked);
                if (!TextUtils.isEmpty(((BootCampPlansModel) recommendedPlans.get(index)).getButtonText())) {
                    String buttonText = ((BootCampPlansModel) recommendedPlans.get(index)).getButtonText();
                    planViewHolder.askPaymentButton.setText(buttonText);
                }
                break;

            case typeMore:
                MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
                BackgroundDrawables.applyTint(ContextCompat.getColor(mContext, R.color.text_color_white_black), moreViewHolder.arrow, moreViewHolder.threeDots);
                // The arrow follows the stored flag, so a rebound "more" row keeps its expanded
                // look.
                boolean isExpanded = (boolean) moreViewHolder.more.getTag(R.string.object_key);
                if (isExpanded)
                    moreViewHolder.arrow.setImageResource(R.drawable.uparrow);
                else
                    moreViewHolder.arrow.setImageResource(R.drawable.downarrow);
                moreViewHolder.threeDots.setImageResource(R.drawable.three_dots);
                // Replaced on each bind; it captures this holder and flips the tag on the tapped
                // view.
                moreViewHolder.more.setOnClickListener(v -> toggleMore(moreViewHolder, position, v));
                break;
            case typeReviews:

                ReviewsViewHolder reviewsViewHolder = (ReviewsViewHolder) holder;
                // A new pager adapter is made on each bind. The context must be a FragmentActivity
                // for its fragment manager, or the cast fails.
                ReviewsPagerAdapter reviewsAdapter = new ReviewsPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager(), "review", reviews);
                reviewsViewHolder.viewPager.setAdapter(reviewsAdapter);
                reviewsViewHolder.viewPager.setPageTransformer(false, new ReviewPageTransformer(mContext));
                // No clipping to padding, 100 px side padding and a 50 px page margin let the
                // neighbouring reviews show at the edges.
                reviewsViewHolder.viewPager.setClipToPadding(false);
                reviewsViewHolder.viewPager.setPadding(100, 0, 100, 0);
                reviewsViewHolder.viewPager.setPageMargin(50);
                // The dots follow the pager and refresh when its adapter changes.
                reviewsViewHolder.tabDots.setupWithViewPager(reviewsViewHolder.viewPager, true);
                reviewsViewHolder.tabDots.setSelectedTabIndicatorColor(mContext.getResources().getColor(R.color.Resume_session_text_color_night));

                if (!TextUtils.isEmpty(reviewsTitle)) {
                    reviewsViewHolder.reviewHeader.setText(reviewsTitle);
                }

                // Plain cta text here, while the header parses the same text as HTML.
                if (ctaText != null) {
                    reviewsViewHolder.button.setText(ctaText);
                    reviewsViewHolder.button.setVisibility(View.VISIBLE);
                }
                reviewsViewHolder.button.setOnClickListener(this::onHeaderCtaClicked);
                if (ChatApplication.isTrialOff()){
                    reviewsViewHolder.button.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                    reviewsViewHolder.button.setTextColor(mContext.getResources().getColor(R.color.white));
                }else {
                    reviewsViewHolder.button.setBackgroundResource(R.drawable.session_buttons_bg);
                    reviewsViewHolder.button.setTextColor(mContext.getResources().getColor(R.color.session_button_color));
                }
                reviewsViewHolder.faqTextView.setOnClickListener(this::onReviewsCtaClicked);
                break;

            case typeHowItWorks:
                HowItWorksViewHolder howItWorksViewHolder = (HowItWorksViewHolder) holder;
                // Step data comes from howItWorks at otherPlanIndex(position).
                BootCampPlansModel bootCampTimelineModel = (BootCampPlansModel) howItWorks.get(otherPlanIndex(position));
                howItWorksViewHolder.journeyTitle.setText(bootCampTimelineModel.getTitle());
                howItWorksViewHolder.journeyDesc.setText(bootCampTimelineModel.getSubtitle());

                // The first step hides journeyOneIv, the last hides journeyThreeIv, and inner
                // steps show both; a single step counts as the first.
                if (otherPlanIndex(position) == 0) {
                    howItWorksViewHolder.journeyThreeIv.setVisibility(View.VISIBLE);
                    howItWorksViewHolder.journeyOneIv.setVisibility(View.INVISIBLE);
                } else if (otherPlanIndex(position) == howItWorks.size() - 1) {
                    howItWorksViewHolder.journeyThreeIv.setVisibility(View.INVISIBLE);
                    howItWorksViewHolder.journeyOneIv.setVisibility(View.VISIBLE);
                } else {
                    howItWorksViewHolder.journeyOneIv.setVisibility(View.VISIBLE);
                    howItWorksViewHolder.journeyThreeIv.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        // Each view type gets its own layout; typePlan and any unmatched type fall to the plan
        // card.
        switch (viewType) {
            case typeHeader:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bootcamp_header_update, viewGroup, false);
                return new HeaderViewHolder(view);

            case typeMore:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bootcamp_more, viewGroup, false);
                return new MoreViewHolder(view);

            case typeReviews:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_bootcamp_reviews, viewGroup, false);
                return new ReviewsViewHolder(view);
            case typeHowItWorks:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_how_it_works, viewGroup, false);
                return new HowItWorksViewHolder(view);
            case 7:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.textview_simple, viewGroup, false);
                return new SimpleTextViewHolder(view);
            default:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.coach_plan_items_update, viewGroup, false);
                return new PlanViewHolder(view);
        }
    }

    /**
     * Receives every action from this adapter. Each onPlanSelected call here passes careControl
     * false and irisRestricted true, with ctaName naming the tapped element.
     */
    public interface BootCampListener {
        void onPlanSelected(PlanDetailsModel plan, String ctaName, boolean careControl, boolean irisRestricted);

        void onCoachAction();
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView subtitle;
        TextView button;
        private final TextView coachHeaderItem;
        TextView pricingTag;


        public HeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            subtitle = view.findViewById(R.id.subtitle);
            button = view.findViewById(R.id.button);
            coachHeaderItem = view.findViewById(R.id.coach_header_item);
            // Hidden here; binding sets only the text of this view and of pricingTag, never their
            // visibility.
            coachHeaderItem.setVisibility(View.GONE);
            pricingTag=view.findViewById(R.id.pricing_tag);
            pricingTag.setVisibility(View.GONE);
            ClipboardUtils.applyHeaderStyle(title,coachHeaderItem, subtitle);
            ClipboardUtils.applyButtonStyle(button);
        }

        static TextView getCoachHeaderItem(HeaderViewHolder viewHolder) {
            return viewHolder.coachHeaderItem;
        }
    }

    /**
     * Plan card views. Name and description share the body style, and the expandable layout
     * carries the gradient and reports opening and closing through its toggle listener.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        private final TextView descriptionText;
        ImageView background;
        TextView tag;
        TextView askPaymentButton;
        private final ExpandableLayout expandableLayout;
        ImageView arrowDown;
        TextView textTag;

        public PlanViewHolder(View view) {
            super(view);
            expandableLayout = view.findViewById(R.id.expandable_layout_item);
            name = view.findViewById(R.id.name);
            descriptionText = view.findViewById(R.id.description_text);
            ClipboardUtils.applyBodyStyle(descriptionText);
            ClipboardUtils.applyBodyStyle(name);
            background = view.findViewById(R.id.background);
            tag = view.findViewById(R.id.tag);
            askPaymentButton = view.findViewById(R.id.ask_paymet_btn);
            textTag = view.findViewById(R.id.text_tag);
            arrowDown = view.findViewById(R.id.arrow_down);
        }

        static TextView getDescriptionView(PlanViewHolder viewHolder) {
            return viewHolder.descriptionText;
        }

        static ExpandableLayout getExpandableLayout(PlanViewHolder viewHolder) {
            return viewHolder.expandableLayout;
        }
    }

    public static class MoreViewHolder extends RecyclerView.ViewHolder {
        LinearLayout more;
        TextView text;
        ImageView arrow;
        ImageView threeDots;

        public MoreViewHolder(View view) {
            super(view);
            more = view.findViewById(R.id.more);
            text = view.findViewById(R.id.text);
            arrow = view.findViewById(R.id.arrow);
            threeDots = view.findViewById(R.id.three_dots);
            // The "more" row starts collapsed; toggleMore and onBindViewHolder read and flip this
            // tag.
            more.setTag(R.string.object_key, false);
        }
    }

    public static class ReviewsViewHolder extends RecyclerView.ViewHolder {
        TextView reviewHeader;
        ViewPager viewPager;
        TabLayout tabDots;
        TextView button;
        TextView getMoreQuestion;
        TextView faqTextView;

        public ReviewsViewHolder(View view) {
            super(view);
            reviewHeader = view.findViewById(R.id.review_header);
            viewPager = view.findViewById(R.id.viewPager);
            tabDots = view.findViewById(R.id.tabDots);
            button = view.findViewById(R.id.button);
            ClipboardUtils.applyButtonStyle(button);
            getMoreQuestion = view.findViewById(R.id.get_more_question);
            faqTextView = view.findViewById(R.id.faq_textview);
            view.findViewById(R.id.extra_space).setVisibility(View.VISIBLE);
            ClipboardUtils.applyHeaderStyle(getMoreQuestion, faqTextView, reviewHeader);

            // Added once per holder, so rebinding does not stack listeners; each selected page
            // logs REVIEW_CAROUSEL_VIEWED with its index.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int i) {
                    trackPageViewed(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
        }

        private void trackPageViewed(int index) {
            Bundle params = new Bundle();
            params.putInt("INDEX", index);
            ChatApplication.trackEvent(new AnalyticsEvents.Event("REVIEW_CAROUSEL_VIEWED", params));
        }
    }

    /**
     * Holder for the how-it-works title row; padding and style are set here, and binding adds
     * nothing to it.
     */
    class SimpleTextViewHolder extends RecyclerView.ViewHolder {
        TextView simpleText;

        public SimpleTextViewHolder(View view) {
            super(view);
            simpleText = view.findViewById(R.id.simple_text);
            simpleText.setPadding(20, 20, 20, 0);
            ClipboardUtils.applyBodyStyle(simpleText);
        }
    }

    /**
     * Step row with a title, a description and three images; binding switches only journeyOneIv
     * and journeyThreeIv.
     */
    class HowItWorksViewHolder extends RecyclerView.ViewHolder {
        TextView journeyTitle;
        TextView journeyDesc;
        ImageView journeyOneIv;
        ImageView journeyTwoIv;
        ImageView journeyThreeIv;

        public HowItWorksViewHolder(View view) {
            super(view);
            journeyTitle = view.findViewById(R.id.journey_title);
            ClipboardUtils.applyButtonStyle(journeyTitle);
            journeyDesc = view.findViewById(R.id.journey_desc);
            ClipboardUtils.applyButtonStyle(journeyDesc);
            journeyOneIv = view.findViewById(R.id.journey_one_iv);
            journeyTwoIv = view.findViewById(R.id.journey_two_iv);
            journeyThreeIv = view.findViewById(R.id.journey_thee_iv);
        }
    }
}
