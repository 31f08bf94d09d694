/*
 * Shows a full-screen dialog describing one tool. The arguments packed by newInstance decide the
 * requirement icon, the analytics bundle and what the call-to-action button does. onViewCreated
 * binds the views and fetches the tool's details from the API. A successful response goes to
 * showToolInformation, which fills in the title, subtitle and image, pages the description and
 * science entries through ScienceAdapter into ScienceFragment pages, and fades out the loading
 * indicator. The host activity must implement ToolListener, because onAttach casts it and the
 * button handlers call it to start the tool or ask for the premium flow.
 */
package bot.touchkin.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import api.ApiClient;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ScienceContent;
import bot.touchkin.model.ToolInformationModel;
import bot.touchkin.storage.TranslationManager;
import bot.wysa.research.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScienceBehind extends DialogFragment implements View.OnClickListener {
    private View rootView;

    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private View loadingView;


    /**
     * Set in onAttach from the host context. The button handlers call it, so they rely on the
     * dialog being attached.
     */
    ToolListener listener;

    /**
     * Read together with paid to choose the button mode. A paid tool that is available starts the
     * tool. A paid tool that is not available shows the price and opens premium.
     */
    private boolean available;
    /**
     * Analytics parameters built in onCreateView from the task group and the optional source.
     * Every event this dialog sends uses them: open, start and close.
     */
    private Bundle eventBundle;
    private String taskGroup;
    private int taskLevel;


    public ScienceBehind() {
    }

    /**
     * Callbacks to the host. onStartTool runs after the dialog has dismissed itself. onAction
     * receives isPremium true and the label PREMIUM_TOOL when a locked tool's price button is
     * pressed.
     */
    public interface ToolListener {
        void onStartTool();
        void onAction(boolean isPremium,String message);
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Looks up the views that showToolInformation fills later. onViewCreated calls it before the
     * fetch starts, so loadingView exists when loadToolInformation makes it visible.
     */
    void bindViews() {
        loadingView = rootView.findViewById(R.id.loading_indicator);
        imageView = rootView.findViewById(R.id.tool_image);
        titleView = rootView.findViewById(R.id.tool_title);
        subtitleView = rootView.findViewById(R.id.tool_subtitle);

        viewPager = rootView.findViewById(R.id.science_viewPager);
        tabLayout = rootView.findViewById(R.id.indicator);
        // The true flag makes the tabs refresh when the pager's adapter changes, so the dots
        // update when showToolInformation sets the adapter later.
        tabLayout.setupWithViewPager(viewPager, true);

        imageView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.banner_night_background));
    }

    /**
     * Dismisses progressDialog only while it is showing, then clears the reference, so repeated
     * calls do nothing.
     */
    protected void dismissLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private ProgressDialog progressDialog = null;

    /**
     * Read from IS_PAID. showToolInformation also checks it so that server button text does not
     * replace the price shown on a locked tool.
     */
    boolean paid;

    private TextView tryNowView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Window features must be requested before the dialog's content is set, so this runs first
        // in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        rootView = inflater.inflate(R.layout.science_behind, null);

        TextView tvLoading = rootView.findViewById(R.id.tvLoading);

        tvLoading.setText(TranslationManager.getTranslation(getContext(),"loading",R.string.loading));

        Bundle bundle = getArguments();

        taskGroup = bundle.getString("TASK_GROUP_PARAMS");
        taskLevel = bundle.getInt("TASK_LEVEL_PARAMS");

        eventBundle = AnalyticsEvents.Event.buildGroupBundle(taskGroup);

        // newInstance stores SOURCE only when it is non-empty, so a source reaches the analytics
        // bundle only when one was given.
        if (bundle.containsKey("SOURCE")) {
            eventBundle.putString("SOURCE", bundle.getString("SOURCE"));
        }

        // At most one icon shows. An activity requirement takes precedence over a headphone one,
        // and with neither the icon is hidden. A null requirement leaves the layout's own
        // visibility.
        if (bundle.containsKey("REQUIREMENT")) {
            PlansModel.Requirement requirement = (PlansModel.Requirement) bundle.getSerializable("REQUIREMENT");

            ImageView activityView = rootView.findViewById(R.id.tool_type);

            if (requirement != null) {
                if (requirement.isActivity()) {
                    activityView.setImageResource(R.drawable.activity);
                    activityView.setVisibility(View.VISIBLE);
                } else if (requirement.isHeadphone()) {
                    activityView.setImageResource(R.drawable.headphones);
                    activityView.setVisibility(View.VISIBLE);
                } else {
                    activityView.setVisibility(View.GONE);
                }
            }
        }


        available = bundle.getBoolean("isAvailable");

        tryNowView = rootView.findViewById(R.id.try_now_tool_tv);

        tryNowView.setBackgroundColor(getResources().getColor(R.color.cta_color_day));

        paid = bundle.getBoolean("IS_PAID");

        // Premium tools log PREMIUM_TOOL_OPENED and free tools log TL_CLICKED, once each time the
        // view is created.
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event(paid ? "PREMIUM_TOOL_OPENED" : "TL_CLICKED", eventBundle), true);

        // There are three button modes: paid and available starts the tool, paid but unavailable
        // shows the price on a two-colour gradient and opens premium, and free starts the tool
        // directly. Both paid modes also show the premium tag.
        if (paid) {
            if (available) {

                tryNowView.setOnClickListener(view -> startTool(view));

            } else {

                tryNowView.setText(BillingManager.getPremiumPriceText());

                int[] colors = {Color.parseColor("#C67F00"), Color.parseColor("#984100")};

                GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                        colors);

                tryNowView.setBackground(gd);

                tryNowView.setOnClickListener(view -> openPremium(view));
            }

            rootView.findViewById(R.id.premium_tag).setVisibility(View.VISIBLE);

        } else {
            tryNowView.setOnClickListener(view -> startFreeTool(view));
        }

        // This path logs TOOL_CLOSED with trackEventFlagged. The Back key path in onCreateDialog
        // logs the same event with trackEvent.
        rootView.findViewById(R.id.close_action).setOnClickListener(view -> closeTool(view));

        return rootView;
    }

    /**
     * Dismisses first, then logs START_TOOL and hands control to the host. Its effect is the same
     * as startFreeTool.
     */
    private void startTool(View view) {
        dismiss();
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("START_TOOL", eventBundle), true);
        listener.onStartTool();
    }


    /**
     * Leaves the dialog open and lets the host run the premium action.
     */
    private void openPremium(View view) {
        listener.onAction(true,"PREMIUM_TOOL");
    }

    private void startFreeTool(View view) {
        dismiss();
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("START_TOOL", eventBundle), true);
        listener.onStartTool();
    }

    private void closeTool(View view) {
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("TOOL_CLOSED", eventBundle), true);
        dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Turns each content entry into a ScienceFragment page. FragmentStatePagerAdapter keeps only
     * pages near the current one and saves the state of the others.
     */
    public class ScienceAdapter extends FragmentStatePagerAdapter {

        ScienceContent scienceContent;

        public ScienceAdapter(FragmentManager fm, ScienceContent scienceContent) {
            super(fm);
            this.scienceContent = scienceContent;
        }

        // The last content entry is not shown as a page.
        @Override
        public int getCount() {
            // For example, with 4 entries pages 0 to 2 are shown and entry 3 never appears.
            return scienceContent.getContents().size() - 1;
        }

        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public Fragment getItem(int position) {
            ScienceContent.Content content = scienceContent.getContents().get(position);
            ScienceBehind.ScienceFragment scienceFragment = ScienceBehind.ScienceFragment.newInstance(content.getTitle(),
                    content.getMessage(), position,
                    scienceContent.getUrl());

            // Marks position size − 2 as the last page, the one just before the hidden final
            // entry. With 4 entries that is position 2. The flag is set on the field, not in the
            // arguments, and ScienceFragment clears it when there is no read-more URL.
            scienceFragment.lastPage = scienceContent.getContents().size() - 2 == position;
            return scienceFragment;
        }
    }

    /**
     * Makes the loading indicator visible and fetches the tool asynchronously. Only a 200 response
     * reaches showToolInformation, and a failure hides the indicator.
     */
    void loadToolInformation(String questionId, String taskId) {
        loadingView.setVisibility(View.VISIBLE);

        // On Android, Retrofit delivers these callbacks on the main thread, so they update views
        // directly.
        ApiClient.getInstance().getService().getv3ToolInformation(questionId, taskId).enqueue(new Callback<ToolInformationModel>() {
            @Override
            public void onResponse(Call<ToolInformationModel> call, Response<ToolInformationModel> response) {
                if (response.code() == 200) {
                    ToolInformationModel toolInformationModel = response.body();
                    showToolInformation(toolInformationModel);
                }
            }

            @Override
            public void onFailure(Call<ToolInformationModel> call, Throwable t) {
                dismissLoading();
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    void showToolInformation(ToolInformationModel toolInformationModel) {

        // Returns early when the fragment is no longer attached, or when the response carries no
        // tool information.
        if (getActivity() == null) return;

        PlansModel.Item toolsInformation = toolInformationModel.getToolsInformation();
        ScienceContent scienceBehind = toolInformationModel.getScienceBehind();

        if (toolsInformation == null) {
            return;
        }

        // A non-empty description becomes the first card. Its title is the short description, or a
        // fixed fallback title when that is empty.
        if (!TextUtils.isEmpty(toolsInformation.getDescription())) {
            ScienceContent.Content content1 = new ScienceContent.Content();
            String shortDescription = toolsInformation.getShortDescription();
            shortDescription = TextUtils.isEmpty(shortDescription) ? "Benefits of this Tool" : shortDescription;
            content1.setTitle(shortDescription);
            content1.setMessage(toolsInformation.getDescription());

            // Without science content the card is added twice, so the adapter still shows one page.
            if (scienceBehind == null) {
                scienceBehind = new ScienceContent();
                scienceBehind.getContents().add(0, content1);
            }

            // Inserting at index 0 puts the description ahead of the science entries. For example,
            // 3 science entries become 4, so the pager shows the description and the first two
            // science entries.
            scienceBehind.getContents().add(0, content1)
            ;
        }

        // Server button text replaces the label in every case except a paid tool that is not
        // available. There the price text set in onCreateView stays.
        if (!TextUtils.isEmpty(toolInformationModel.getButtonText()) && !(paid && !available)) {
            tryNowView.setText(toolInformationModel.getButtonText());
        }

        titleView.setText(toolsInformation.getTitle());
        // Every "(" starts a new line, so "Calm (5 min)" shows "(5 min)" on a second line.
        subtitleView.setText(toolsInformation.getSubtitle().replace("(", "\n("));

        // Uses the current image as the placeholder, skips the disk cache but allows the memory
        // cache, and asks Glide for immediate priority.
        Glide.with(getContext())
                .asBitmap()
                .load(toolsInformation.getImageUrl())
                .apply(new RequestOptions()
                        .dontAnimate()
                        .format(DecodeFormat.PREFER_ARGB_8888)
                        .placeholder(imageView.getDrawable())
                        .priority(Priority.IMMEDIATE)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(false)
                )
                .into(imageView);

        // scienceBehind is null here only when the response had neither a description nor science
        // content. In that case no pages are set.
        if (scienceBehind != null) {
            ScienceAdapter jPagerAdapter = new ScienceAdapter(getChildFragmentManager(), scienceBehind);
            viewPager.setAdapter(jPagerAdapter);
        }

        // Fades the loading indicator from opaque to transparent over 300 ms, starting after a 300
        // ms delay. Fill-after holds it transparent until the end callback removes it from the
        // layout.
        Animation animation = new AlphaAnimation(1f, 0f);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setStartOffset(300);
        animation.setDuration(300);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        loadingView.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }

    /**
     * Holds the identifier returned by the last showInTransaction commit.
     */
    int result;

    /**
     * Adds this dialog under the given tag and commits. commit returns the back-stack entry id, or
     * a negative number when the transaction was not added to the back stack.
     */
    public int showInTransaction(FragmentTransaction transaction, String str) {
        transaction.add(this, str);
        return this.result = transaction.commit();
    }


    /**
     * Packs everything the dialog reads back later. QUESTION_ID and TASK_ID_PARAMS are used only
     * for the fetch in onViewCreated. The remaining keys drive onCreateView.
     */
    public static ScienceBehind newInstance(String questionId,
                                            String taskId, String taskGroup, int level, boolean paid, boolean isAvailable, PlansModel.Requirement requirement, String source) {
        ScienceBehind scienceBehind = new ScienceBehind();

        Bundle bundle = new Bundle();
        bundle.putString("QUESTION_ID", questionId);
        bundle.putString("TASK_ID_PARAMS", taskId);
        bundle.putString("TASK_GROUP_PARAMS", taskGroup);
        bundle.putInt("TASK_LEVEL_PARAMS", level);
        bundle.putBoolean("IS_PAID", paid);
        bundle.putBoolean("isAvailable", isAvailable);
        bundle.putSerializable("REQUIREMENT", requirement);
        if (!TextUtils.isEmpty(source)) {
            bundle.putSerializable("SOURCE",source);
        }
        scienceBehind.setArguments(bundle);
        return scienceBehind;
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host context must implement ToolListener, or this cast throws ClassCastException.
        listener = (ToolListener) context;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // super.onStart has already shown the dialog, so its window can be stretched to full
        // screen here each time the dialog starts.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // bindViews must run before loadToolInformation, which uses loadingView.
        bindViews();
        Bundle bundle = getArguments();
        String questionId = bundle.getString("QUESTION_ID");
        String taskId = bundle.getString("TASK_ID_PARAMS");
        loadToolInformation(questionId, taskId);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Pressing Back logs TOOL_CLOSED through trackEvent and then dismisses as usual.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                ChatApplication.trackEvent(new AnalyticsEvents.Event("TOOL_CLOSED", eventBundle));
                super.onBackPressed();
            }
        };
        return dialog;
    }


    /**
     * Shows one page with a title, a description and, only on the last page with a URL, a
     * read-more link that opens the URL in a viewer activity.
     */
    public static class ScienceFragment extends Fragment {

        /**
         * Set by ScienceAdapter after newInstance, then checked in onViewCreated.
         */
        public boolean lastPage;
        private View rootView;

        private TextView titleView;
        private TextView descView;

        public static ScienceFragment newInstance(String title, String desc,
                                                  int position, String readmoreUrl) {
            ScienceFragment frag = new ScienceFragment();
            Bundle bundle = new Bundle();
            bundle.putString("title", title);
            bundle.putString("desc", desc);
            bundle.putInt("position", position);
            bundle.putString("readmoreUrl", readmoreUrl);
            frag.setArguments(bundle);
            return frag;
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.tool_science_item, container, false);
            return rootView;
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            Bundle b1 = getArguments();

            titleView = view.findViewById(R.id.title_science);
            descView = view.findViewById(R.id.desc_science);

            // An empty title hides its view, but the text is still set.
            if (TextUtils.isEmpty(b1.getString("title"))) {
                titleView.setVisibility(View.GONE);
            }

            titleView.setText(b1.getString("title"));
            descView.setText(b1.getString("desc"));

            TextView readmoreView = view.findViewById(R.id.sci_readmore);
            // Without a URL the read-more link stays hidden, even on the last page.
            if (TextUtils.isEmpty(b1.getString("readmoreUrl"))) {
                lastPage = false;
            }

            readmoreView.setVisibility(lastPage ? View.VISIBLE : View.GONE);


            readmoreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatApplication.logEventName("SCIENCE_LINK_CLICKED");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(b1.getString("readmoreUrl")));
                    ScienceFragment.this.startActivity(intent);
                }
            });
        }
    }
}
