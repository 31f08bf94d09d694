/*
 * Builds an onboarding flow in which each UserModel.OnboardingScreen becomes one RecyclerView
 * item. Screens styled "grid" use GridViewHolder, which lays the options out in a two-column
 * CardsAdapter2 grid. Every other screen uses ClinicalViewHolder, which builds a column of option
 * rows by hand. Both holders reveal their content in staggered 700 ms steps and enable their
 * call-to-action only once the screen's at-least count of options is chosen. They then report the
 * tap through OnboardingListener.onOptionClicked and fade part of the screen up and out when the
 * AckCallback answers. While binding, the adapter also reports completion percentages along with
 * the last value it reported.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityHelper;
import app.databinding.image.ImageBindingAdapter;
import app.databinding.InAppButtonsBinding;
import app.databinding.ListScreenBinding;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.UserModel;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import java.util.List;

public class OnboardingAdapter extends RecyclerView.Adapter{

    private final List<UserModel.OnboardingScreen> screens;
    /**
     * Last non-null completion percentage that was reported. It starts at 0, so the first report
     * has 0 as its previous value.
     */
    private int lastCompletion = 0;
    public OnboardingListener listener;

    public interface OnboardingListener{
        /**
         * selected is the count of chosen options for clinical screens and 0 for grid screens.
         * Acknowledging the callback triggers the holder's fade-out.
         */
        void onOptionClicked(UserModel.OnboardingScreen screen  , int pos, int selected, AckCallback callback);
        /**
         * current is the adapter position being bound, percent is that screen's completion value
         * and prev is the value last reported.
         */
        void onCompletionChanged(int current, int percent, int prev);
    }

    public OnboardingAdapter(List<UserModel.OnboardingScreen> screens, OnboardingListener listener) {
        this.screens = screens;
        this.listener = listener;
    }

    /**
     * Appends at the end and notifies only that insertion, so existing rows are not rebound.
     * Returns the new item count, e.g. 3 after adding to a list of two.
     */
    public int addScreen(UserModel.OnboardingScreen screen) {
        screens.add(screen);
        notifyItemInserted(screens.size() - 1);
        return screens.size();
    }

    @Override
    public int getItemCount() {
        return screens.size();
    }

    /**
     * Maps the style string to a view type: "grid" gives 4353 and "horizontal_bars" gives 232. A
     * null, empty or unknown style falls back to the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (screens != null) {
            String style = screens.get(position).getItemStyle();
            if (!TextUtils.isEmpty(style))
                switch (style) {
                    case "grid":
                        return 4353;
                    case "horizontal_bars":
                        return 232;
                }
        }
        return super.getItemViewType(position);
    }

    /**
     * Renders a screen as a title, an optional subtitle, a column of option rows added to
     * rootLayout and a CTA in leftLayout. Row i of rootLayout is built from option i, and
     * countSelected and clearOtherSelections depend on that match.
     */
    static class ClinicalViewHolder extends RecyclerView.ViewHolder{
        ViewDataBinding binding;

        ClinicalViewHolder(ViewDataBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }

        /**
         * Starts a chain of delayed steps. The three layouts are hidden now, the title and
         * subtitle appear after 700 ms, the rows after 1400 ms and the CTA after 2100 ms. The
         * click listener is attached at once, but onCtaTapped still checks the selection count
         * itself.
         */
        public void bind(UserModel.OnboardingScreen screen, OnboardingListener listener)
        {
            InAppButtonsBinding inAppButtonsBinding = (InAppButtonsBinding)binding;

            inAppButtonsBinding.bottomLayout.setVisibility(View.INVISIBLE);
            inAppButtonsBinding.rightLayout.setVisibility(View.INVISIBLE);
            inAppButtonsBinding.leftLayout.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(() -> showContent(inAppButtonsBinding,screen), 700);
            inAppButtonsBinding.leftLayout.setOnClickListener(v -> onCtaTapped(screen, inAppButtonsBinding, listener, v));
        }

        /**
         * Restyles the CTA from the current selection count. At or above getAtLeastCount it gets
         * the orange, white, bold, raised look; below it, the gray disabled look and the plain CTA
         * title. With an at-least count of 2, one choice leaves it gray and a second turns it
         * orange. Elevation is set only on API 21 and above, where View.setElevation exists.
         */
        private void updateCtaState(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding) {
            if(countSelected(screen, inAppButtonsBinding) >= screen.getAtLeastCount()) {
                inAppButtonsBinding.titleView.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                inAppButtonsBinding.titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
                inAppButtonsBinding.titleView.setTypeface(Typeface.DEFAULT_BOLD);
                if (Build.VERSION.SDK_INT >= 21) inAppButtonsBinding.titleView.setElevation(5f);
            } else {
                inAppButtonsBinding.titleView.setBackgroundResource(R.drawable.light_gray_round_circle);
                inAppButtonsBinding.titleView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.button_disabled));
                inAppButtonsBinding.titleView.setText(screen.getCta().getTitle());
                if (Build.VERSION.SDK_INT >= 21) inAppButtonsBinding.titleView.setElevation(0f);
            }
        }

        /**
         * Parses the HTML, swaps every URLSpan for an in-app clickable span and installs
         * LinkMovementMethod. Without the movement method the spans would draw but would not
         * receive taps.
         */
        private void setLinkText(Context context, TextView textView, String contentString){
            CharSequence sequence = Html.fromHtml(contentString);
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(sequence);
            URLSpan[] urls = spanBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for(URLSpan span : urls) {
                attachLinkSpan(context, spanBuilder, span);
            }
            textView.setText(spanBuilder);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }

        /**
         * The replacement span reuses the original span's range and flags. Removing the URLSpan
         * afterwards leaves only this handler, so URLSpan's own click handling does not also run.
         */
        private void attachLinkSpan(Context context, SpannableStringBuilder strBuilder, URLSpan span) {
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    String url = span.getURL();
                    if (url != null) {
                        // Any URL containing "http", https ones included, opens in the URL dialog,
                        // and this cast needs the context to be an AppCompatActivity. Anything
                        // else, such as a bare key like "privacy", is passed as the QUERY extra to
                        // PrivacyAndTermsActivity. An empty string does nothing.
                        if (url.contains("http")) {
                            AppUtils.showUrlDialog(url, ((AppCompatActivity) context).getSupportFragmentManager(), true);
                        }else{
                            String privacyTerms=url;
                            Intent obj = new Intent(context, PrivacyAndTermsActivity.class);
                            if (!TextUtils.isEmpty(privacyTerms))
                                obj.putExtra("QUERY", privacyTerms);
                            else
                                return;
                            context.startActivity(obj);
                        }
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Bold is applied on top of the default link styling from super.
                    ds.setTypeface(Typeface.DEFAULT_BOLD); // Make all links bold text
                }

            };
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);
        }

        /**
         * Counts the chosen options. Rows of type expandable_checkbox count only when their
         * consent box is ticked, whatever their selected flag says; other rows count by
         * isSelected. Example: [plain selected, expandable selected but unticked, plain
         * unselected] gives 1. A screen with no options gives 0. Reads rootLayout child i for
         * option i, so the rows must already be built.
         */
        private int countSelected(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding){
            int selectedCount = 0;
            if (screen.getOptions() == null) return selectedCount;
            for(int i=0 ; i<screen.getOptions().size() ; i++){
                CardsItem item=screen.getOptions().get(i);
                View rowView=inAppButtonsBinding.rootLayout.getChildAt(i);
                CheckBox consentCheckbox=rowView.findViewById(R.id.chkConsent);
                if("expandable_checkbox".equalsIgnoreCase((item.getType()))){
                    if (consentCheckbox != null && consentCheckbox.isChecked()) selectedCount++;
                } else if (item.isSelected()) selectedCount++;
            }
            return selectedCount;
        }

        /**
         * Does nothing below the at-least count. Otherwise it passes the holder's adapter position
         * and the count to the listener, and the listener's acknowledgement fades bottomLayout up
         * and out.
         */
        private void onCtaTapped(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding, OnboardingListener listener, View view){
            int selected = countSelected(screen, inAppButtonsBinding);
            if(selected >= screen.getAtLeastCount()){
                listener.onOptionClicked(screen, getAdapterPosition(), selected, set -> {
                    fadeInTitle(inAppButtonsBinding, (Boolean) set);
                });
            }

        }

        /**
         * Inflates one row per option, styles it and wires its two listeners, then shows the CTA
         * 700 ms later. With null or empty options no rows are added but the CTA still appears,
         * and a count of 0 then passes an at-least count of 0.
         */
        private void buildOptions(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding){
            List<CardsItem> items = screen.getOptions();
            if (items == null || items.size() == 0) {
                //do nothing
            } else {
                for (int i = 0; i < items.size(); i++) {
                    CardsItem item = items.get(i);
                    View rowView = LayoutInflater.from(inAppButtonsBinding.rootLayout.getContext()).inflate(R.layout.clinical_assessment_button, null);

                    TextView title = rowView.findViewById(R.id.assessment_tv);
                    LinearLayout parentLayout = rowView.findViewById(R.id.lytParent);
                    LinearLayout consentLayout = rowView.findViewById(R.id.lytConsent);
                    TextView consentText = rowView.findViewById(R.id.txtConsent);
                    CheckBox consentCheckbox = rowView.findViewById(R.id.chkConsent);
                    ImageView imageGradient = rowView.findViewById(R.id.button_background);
                    ImageView selectImage = rowView.findViewById(R.id.asessment_selected);

                    if (item != null) {
                        if (item.getBackground() != null) {
                            // Gradient and image are both applied to the same background view.
                            // getGradient() is dereferenced whenever a background is present.
                            ImageBindingAdapter.setGradient(imageGradient, item.getBackground().getGradient().getColors());
                            ImageBindingAdapter.setImageUrl(imageGradient, item.getBackground().getImageUrl());
                        }
                        title.setText(item.getTitle());

                        if (item.getExpandableContent() != null) {
                            if (!TextUtils.isEmpty(item.getExpandableContent().getText())) {
                                setLinkText(itemView.getContext(), consentText, item.getExpandableContent().getText());
                            }
                            // getBgColor must be a string that Color.parseColor accepts, such as
                            // "#RRGGBB", or parsing throws.
                            parentLayout.setBackgroundColor(Color.parseColor(item.getExpandableContent().getBgColor()));
                        }
                    }
                    AppUtils.fadeIn(rowView, 700);
                    inAppButtonsBinding.rootLayout.addView(rowView);
                    // Copies for the lambdas below, which need effectively final values; finalItem
                    // is the same object as item.
                    CardsItem finalItem = screen.getOptions().get(i);
                    final int pos = i;

                    // checkbox listener
                    consentCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        // Ticking or unticking a consent box can change the count, so the CTA is
                        // restyled on each change.
                        onOptionChecked(screen, inAppButtonsBinding, buttonView, isChecked);
                    });

                    // select the option
                    rowView.setOnClickListener(v -> {
                        // Row clicks drive selection. The checkbox inside the row only affects
                        // counting for expandable_checkbox options.
                        onOptionSelected(finalItem, consentLayout, screen, inAppButtonsBinding, pos, selectImage, v);
                    });

                }
            }
            new Handler().postDelayed(() -> showCta(screen, inAppButtonsBinding), 700);
            // Flushes pending data-binding work on this holder's binding right away instead of
            // waiting for the next frame.
            binding.executePendingBindings();
        }

        /**
         * The Boolean is ignored; the acknowledgement alone triggers the fade.
         */
        private void fadeInTitle(InAppButtonsBinding inAppButtonsBinding, Boolean set){
            AppUtils.fadeOutUp(inAppButtonsBinding.bottomLayout, 700);
        }

        private void onOptionChecked(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding, CompoundButton view, boolean isChecked){
            updateCtaState(screen, inAppButtonsBinding);
        }

        /**
         * Expandable rows reveal their consent area when tapped. In "single" mode the tapped row
         * becomes the only selected one, and tapping it again keeps it selected; in any other mode
         * each tap toggles it. Each change is announced for accessibility, then the CTA is
         * restyled.
         */
        private void onOptionSelected(CardsItem item, LinearLayout consentLayout, UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding, int i, ImageView selectImage, View view){
            if("expandable_checkbox".equalsIgnoreCase(item.getType()))
                consentLayout.setVisibility(View.VISIBLE);
            if("single".equalsIgnoreCase(screen.getSelectionType())){
                clearOtherSelections(inAppButtonsBinding, screen, i);
                selectImage.setVisibility(View.VISIBLE);
                item.setSelected(true);
                AccessibilityHelper.instance.announce("Selected " + item.getTitle());
            }else{
                if(item.isSelected()){
                    selectImage.setVisibility(View.GONE);
                    item.setSelected(false);
                    AccessibilityHelper.instance.announce("Unselected " + item.getTitle());
                }else{
                    selectImage.setVisibility(View.VISIBLE);
                    item.setSelected(true);
                    AccessibilityHelper.instance.announce("Selected " + item.getTitle());
                }
            }

            updateCtaState(screen, inAppButtonsBinding);
        }

        /**
         * Resets every row except pos: hides its tick, clears its model flag, unticks its consent
         * box and hides its consent area. Unticking a box that was ticked fires that row's
         * checkbox listener, which restyles the CTA before onOptionSelected does so again.
         */
        private void clearOtherSelections(InAppButtonsBinding parent, UserModel.OnboardingScreen screen, int pos)
        {
            for(int i=0 ; i<parent.rootLayout.getChildCount(); i++){
                View child = parent.rootLayout.getChildAt(i);
                if(i != pos) {
                    child.findViewById(R.id.asessment_selected).setVisibility(View.GONE);
                    screen.getOptions().get(i).setSelected(false);
                    ((CheckBox)child.findViewById(R.id.chkConsent)).setChecked(false);
                    child.findViewById(R.id.lytConsent).setVisibility(View.GONE);
                }
            }

        }

        /**
         * An empty CTA title leaves whatever text titleView already holds.
         */
        private void showCta(UserModel.OnboardingScreen screen, InAppButtonsBinding inAppButtonsBinding){
            if(!TextUtils.isEmpty(screen.getCta().getTitle()))
                inAppButtonsBinding.titleView.setText(screen.getCta().getTitle());
            AppUtils.fadeIn(inAppButtonsBinding.leftLayout,700);
            inAppButtonsBinding.leftLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Clearing rootLayout first stops a rebound or recycled holder from stacking a second set
         * of rows. The title is trimmed and written back into the screen model. An empty title
         * leaves rightTextView as it was, while an empty subtitle takes leftTextView out of the
         * layout.
         */
        private void showContent(InAppButtonsBinding inAppButtonsBinding, UserModel.OnboardingScreen screen)
        {
            inAppButtonsBinding.bottomLayout.setVisibility(View.VISIBLE);
            inAppButtonsBinding.rightLayout.setVisibility(View.VISIBLE);
            inAppButtonsBinding.rootLayout.setVisibility(View.VISIBLE);

            //removing all views before title,subtitle and elements are shown
            inAppButtonsBinding.rootLayout.removeAllViews();
            if(!TextUtils.isEmpty(screen.getTitle())){
                String txt=screen.getTitle().trim();
                screen.setTitle(txt);
                inAppButtonsBinding.rightTextView.setText(screen.getTitle());
                AppUtils.fadeIn(inAppButtonsBinding.rightTextView,700);
                inAppButtonsBinding.rightTextView.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(screen.getSubtitle())){
                inAppButtonsBinding.leftTextView.setText(screen.getSubtitle());
                AppUtils.fadeIn(inAppButtonsBinding.leftTextView,700);
                inAppButtonsBinding.leftTextView.setVisibility(View.VISIBLE);
            }
            else
                inAppButtonsBinding.leftTextView.setVisibility(View.GONE);
            new Handler().postDelayed(() -> buildOptions(screen, inAppButtonsBinding), 700);
        }
    }

    /**
     * Shows a grid screen as a title, an optional subtitle and a two-column grid of selectable
     * cards, with countText serving as the CTA. The screen's enabled flag holds the CTA's state:
     * onCardChanged sets it and onCtaClicked reads it.
     */
    static class GridViewHolder extends RecyclerView.ViewHolder{
        private CardsAdapter2 optionAdapter;
        private GridLayoutManager gridLayoutManager;
        private final ListScreenBinding binding;
        private UserModel.OnboardingScreen screen;

        private OnboardingListener listener;

        public GridViewHolder(ListScreenBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
        }
        /**
         * Returns true as soon as size selected items have been seen. For example, size 2 over
         * [selected, unselected, selected] returns at the third item. An empty list gives false,
         * even for size 0.
         */
        private boolean isMinimumSelected(List<CardsItem> optionList ,int size){
            int countSelected=0;
            for(CardsItem item : optionList){
                if(item.isSelected()){
                    countSelected++;
                    if(countSelected >= size)
                        return true;
                }
            }
            return false;
        }
        private void showSubtitle() {
            binding.emptyText.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.emptyText,700);
        }
        /**
         * The container gets the gradient_white_trans drawable on API 26 and above and a plain
         * transparent colour below. It then fades in over 1400 ms, twice as long as the list.
         */
        private void revealOptions() {
            binding.itemList.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.itemList, 700);
            binding.container.setVisibility(View.VISIBLE);
            if(Build.VERSION.SDK_INT > 25)
                binding.container.setBackground(ContextCompat.getDrawable(binding.container.getContext(), R.drawable.gradient_white_trans));
            else
                binding.container.setBackgroundColor(ContextCompat.getColor(binding.container.getContext(),android.R.color.transparent));
            AppUtils.fadeIn(binding.container, 1400);
        }
        /**
         * Resets countText to the disabled look with the plain CTA title, then builds a
         * CardsAdapter2 over the screen's options. Each card change rechecks whether the at-least
         * count is met. It then switches the screen's enabled flag, the CTA style and the CTA text
         * between the selected-CTA title and the plain one. Here the selection type is compared
         * case-sensitively with "single".
         */
        private void setupOptions(Context context, UserModel.OnboardingScreen screen) {
            gridLayoutManager = new GridLayoutManager(binding.getRoot().getContext(), 2);
            binding.itemList.setLayoutManager(gridLayoutManager);
            binding.countText.setBackgroundResource(R.drawable.light_gray_round_circle);
            binding.countText.setTextColor(ContextCompat.getColor(context,R.color.button_disabled));
            binding.countText.setTypeface(Typeface.DEFAULT_BOLD);
            binding.countText.setText(this.screen.getCta().getTitle());
            if (Build.VERSION.SDK_INT >= 21)  binding.countText.setElevation(0);
            (optionAdapter = new CardsAdapter2(this.screen.getOptions(), new CardsAdapter2.CardSelectionListener() {
                @Override
                public void onCardChanged(CardsItem item) {
                    if(isMinimumSelected(optionAdapter.getSelectedItems(), screen.getAtLeastCount())){
                        binding.countText.setBackgroundResource(R.drawable.rounded_button_orange_bg);
                        binding.countText.setTextColor(ContextCompat.getColor(context, R.color.white));
                        screen.setEnabled(true);
                        binding.countText.setText(GridViewHolder.this.screen.getSelectedCta().getTitle());
                        if (Build.VERSION.SDK_INT >= 21) binding.countText.setElevation(5f);
                    }else{
                        screen.setEnabled(false);
                        binding.countText.setBackgroundResource(R.drawable.light_gray_round_circle);
                        binding.countText.setTextColor(ContextCompat.getColor(context, R.color.button_disabled));
                        binding.countText.setText(GridViewHolder.this.screen.getCta().getTitle());
                        if (Build.VERSION.SDK_INT >= 21) binding.countText.setElevation(0f);
                    }
                }

                @Override
                public void onScrollToCard(int position, int offset, int total) {

                }
            })).setOptions(screen.getSelectionType().equals("single"), true);
            if(Build.VERSION.SDK_INT >= 21)
                binding.emptyText.setNestedScrollingEnabled(false);
            // With no item animator, selection changes redraw the cards without change animations.
            binding.itemList.setItemAnimator(null);
            binding.itemList.setAdapter(optionAdapter);
            // Options become visible 700 ms after setup, which is 1400 ms after bind.
            itemView.postDelayed(this::revealOptions, 700);
        }

        /**
         * Sets the title's size and padding (alignment only on API 17+) and fades it in at once.
         * The subtitle shows after 700 ms, or keeps its space as INVISIBLE when empty, and the
         * grid is set up after 700 ms. The screen is kept both in a field and as countText's tag,
         * which onCtaClicked reads back.
         */
        private void bind(UserModel.OnboardingScreen screen, OnboardingListener listener){
            this.listener = listener;
            Context context = binding.getRoot().getContext();
            gridLayoutManager = new GridLayoutManager(context, 2);
            this.screen = screen;
            binding.footerText.setTextSize(24);
            binding.footerText.setPadding(20,30 ,20, 20);
            binding.footerText.setLineSpacing(11, 1);
            if(Build.VERSION.SDK_INT >= 17) {
                binding.footerText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                binding.emptyText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            }
            binding.emptyText.setPadding(25, 100, 20, 0);
            binding.emptyText.setTextColor(context.getResources().getColor(R.color.coach_card_text));
            binding.footerText.setText(screen.getTitle());
            binding.footerText.setVisibility(View.VISIBLE);
            AppUtils.fadeIn(binding.footerText, 700);
            if(!TextUtils.isEmpty(screen.getSubtitle())) {
                binding.emptyText.setText(screen.getSubtitle());
                itemView.postDelayed(this::showSubtitle, 700);
            }else
                binding.emptyText.setVisibility(View.INVISIBLE);
            itemView.postDelayed(() -> setupOptions(context, screen), 700);
            binding.countText.setTag(screen);
            binding.countText.setOnClickListener(this::onCtaClicked);
        }

        /**
         * Ignored until enough cards are selected. The listener gets the tagged screen, the
         * adapter position and 0 as the count, and its acknowledgement fades headerLayout up and
         * out.
         */
        private void onCtaClicked(View view){
            if(screen.isEnabled()) {
                UserModel.OnboardingScreen set = (UserModel.OnboardingScreen) view.getTag();
                listener.onOptionClicked(set, getAdapterPosition(), 0, new AckCallback() {
                    @Override
                    public void onAck(Object t) {
                        onRevealed((Boolean) t);
                    }

                    public void onRevealed(Boolean isRevealed) {
                        AppUtils.fadeOutUp(binding.headerLayout, 700);
                    }
                });
            }
        }
    }

    /**
     * Reports completion before binding, and only for screens that carry a percentage, so prev is
     * the last reported value rather than that of the previous position. Example: percentages 20,
     * null and 40 at positions 0 to 2 produce (0, 20, 0) and then (2, 40, 20). Reports follow the
     * RecyclerView's binding order, so scrolling back can report a smaller value after a larger
     * one.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Integer compl = screens.get(position).getCompletionPercentage();
        if (compl != null) {
            listener.onCompletionChanged(position, compl, lastCompletion);
            lastCompletion = compl;
        }

        if(holder instanceof ClinicalViewHolder)
            ((ClinicalViewHolder) holder).bind(screens.get(position), listener);
        else if(holder instanceof GridViewHolder)
            ((GridViewHolder) holder).bind(screens.get(position), listener);
    }

    /**
     * Only type 4353 gets the grid layout; every other type, 232 included, gets the clinical
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        if(viewType == 4353){
            ListScreenBinding listScreenBinding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_build_space, parent, false);
            return new GridViewHolder(listScreenBinding);
        }else{
            ViewDataBinding clinicalScreenBinding = DataBindingUtil.inflate(layoutInflater, R.layout.clinical_assessment_item, parent, false);
            return new ClinicalViewHolder(clinicalScreenBinding);
        }
    }
}
