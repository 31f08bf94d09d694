/*
 * Shows a two-column grid of self-care tool packs with an optional premium banner, fed by a
 * LiveData from OnboardingViewModel. onCreateView builds the toolbar, the grid and a first adapter
 * over the current list. onResume, a completed-purchase event and the snackbar retry all call
 * loadTools, which observes the view model and passes each emitted ToolPackModel to bindModel.
 * bindModel swaps in a fresh adapter and, when the model has a banner, bindBanner fills its title,
 * subtitle, call-to-action and a per-second expiry countdown. The host activity must supply the
 * consent and tool-click listeners, which onAttach captures before any view exists.
 */
package bot.touchkin.ui.toolkit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapters.ToolAdapter;
import app.adapters.ToolPackAdapter;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.ToolPackModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import events.PurchaseCompletedEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

import retrofit2.Call;

public class ToolPackFragment extends Fragment {

    private RecyclerView plansRecycler;
    private ToolPackAdapter adapter;
    Call pendingCall;
    /**
     * Holds the single banner countdown. bindExpiry cancels the previous timer before starting
     * another, so rebinding never leaves two timers writing to the same view.
     */
    private CountDownTimer expiryTimer;
    private OnboardingViewModel viewModel;
    /**
     * Starts empty, so the first loadTools shows the spinner. bindModel replaces this reference
     * with the model's list rather than filling it, and the field outlives the view, so a
     * recreated view starts from the last loaded list.
     */
    private List tools = new ArrayList();
    /**
     * This field and toolsListener come from casting the host in onAttach, and either stays null
     * if the host lacks that interface.
     */
    private ToolAdapter.Listener adapterListener;
    private SettingsScreen.ConsentListener toolsListener;
    private View rootView;
    private LinearLayout loadingIndicator;

    /**
     * The spinner appears only while nothing has been loaded yet, so a reload after a purchase
     * keeps the old grid on screen. The fragment itself is the lifecycle owner, so emissions reach
     * bindModel only while it is at least started. force is passed straight through: retryLoad
     * sends true and every other caller sends false.
     */
    private void loadTools(boolean force) {
        if (tools.isEmpty()) {
            loadingIndicator.setVisibility(View.VISIBLE);
        }
        viewModel.observeToolPack(force).observe(this, model -> bindModel((ToolPackModel) model));
    }

    /**
     * Stores the flag in the arguments Bundle under "showHighlight"; arguments are kept when the
     * system recreates the fragment.
     */
    public static ToolPackFragment newInstance(boolean z) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showHighlight", z);
        ToolPackFragment fragment = new ToolPackFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The casts run in order, so a host that implements only ConsentListener still gets
        // toolsListener set while adapterListener stays null. The ClassCastException is logged,
        // not rethrown.
        try {
            toolsListener = (SettingsScreen.ConsentListener) context;
            adapterListener = (ToolAdapter.Listener) context;
        } catch (Exception ex) {
            Logger.log("EXCEPTION", ex.getMessage());
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootView = layoutInflater.inflate(R.layout.fragment_tool_pack, viewGroup, false);
        // EventBus rejects a second registration of the same subscriber, so this must stay paired
        // with the unregister in onDestroyView across every view recreation.
        EventBus.getDefault().register(this);
        plansRecycler = rootView.findViewById(R.id.plans_recycler);
        Toolbar collapseToolbar = rootView.findViewById(R.id.tools_toolbar_collapse);
        CollapsingToolbarLayout collapseToolbarLayout = rootView.findViewById(R.id.tools_collapse_toolbar_layout);
        collapseToolbarLayout.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapseToolbarLayout.setExpandedTitleTextAppearance(R.style.collapsedToolbar);
        AppBarLayout mAppBarLayout = rootView.findViewById(R.id.app_bar);
        loadingIndicator = rootView.findViewById(R.id.loading_indicator);
        collapseToolbar.setTitle(TranslationManager.getTranslation(getContext(), "self_care_tab", R.string.self_care_tab));

        mAppBarLayout.setExpanded(false);
        viewModel = (OnboardingViewModel) new ViewModelProvider(this).get(OnboardingViewModel.class);
        // Two spans with orientation 1 (vertical): cards fill two columns of uneven height and
        // scroll downward.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, 1);
        plansRecycler.setLayoutManager(gridLayoutManager);
        // Hidden here; loadTools, reached from onResume after this method, shows it again while
        // the list is still empty.
        loadingIndicator.setVisibility(View.GONE);
        plansRecycler.setVisibility(View.VISIBLE);
        // The first adapter wraps whatever tools holds now, which is empty on first creation;
        // bindModel replaces it once data arrives.
        adapter = new ToolPackAdapter(tools, adapterListener, "toolkit");

        plansRecycler.setAdapter(adapter);
        rootView.findViewById(R.id.tools_more_button).setOnClickListener(this::onMoreClicked);
        TextView loading = rootView.findViewById(R.id.tvLoading);
        loading.setText(TranslationManager.getTranslation(getContext(), "loading", R.string.loading));
        ImageView searchButton = rootView.findViewById(R.id.tools_search_button);
        // The search button appears only when billing reports search as enabled; otherwise it is
        // hidden and gets no click handler.
        if (BillingManager.isSearchEnabled()) {
            searchButton.setVisibility(View.VISIBLE);
            searchButton.setOnClickListener(this::onSearchClicked);
        } else {
            searchButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    /**
     * Forwards true to the host's ConsentListener; the fragment does nothing else on this tap.
     */
    private void onMoreClicked(View view) {
        toolsListener.onDataSharingChanged(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        EventBus.getDefault().unregister(this);
        // Retrofit reports isExecuted as true once a call has been enqueued or executed, so only a
        // call that was never started is cancelled here.
        if (pendingCall != null && !pendingCall.isExecuted()) {
            pendingCall.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returns early when the fragment is no longer attached to a context.
        if (getContext() == null) {
            return;
        }
        loadTools(false);
    }

    /**
     * Snackbar retry action: shows the spinner even when an old list is present, and asks the view
     * model with force set.
     */
    private void retryLoad(View view) {
        loadingIndicator.setVisibility(View.VISIBLE);
        loadTools(true);
    }

    private void onSearchClicked(View view) {
        ChatApplication.logEventName("SEARCH_SCREEN_OPENED");
        Intent intent = new Intent(getActivity(), ToolSearchActivity.class);
        // Started from the fragment, so the result is delivered to this fragment with request code
        // 432.
        startActivityForResult(intent, 432);
    }


    /**
     * A null model is the failure signal: the current grid stays and an indefinite snackbar offers
     * retry through retryLoad, shown only while an activity is available for its translated
     * strings. A non-null model replaces tools and builds a new adapter rather than updating the
     * old one, with the model's footer set as the adapter's header card.
     */
    private void bindModel(ToolPackModel model) {
        if (model != null) {
            if (model.getItem() != null)
                bindBanner(model.getItem());
            tools = model.getModelList();
            adapter = new ToolPackAdapter(tools, adapterListener, "toolkit");
            if (model.getFooter() != null)
                adapter.setHeaderCard(model.getFooter());
            plansRecycler.setAdapter(adapter);
            plansRecycler.setVisibility(View.VISIBLE);
            loadingIndicator.setVisibility(View.GONE);
        } else {
            if (getActivity() != null) {
                Snackbar.make(plansRecycler, TranslationManager.getTranslation(getActivity(), "error_connect", R.string.error_connect), Snackbar.LENGTH_INDEFINITE)
                        .setAction(TranslationManager.getTranslation(getActivity(), "retry", R.string.retry), this::retryLoad)
                        .show();
            }
            loadingIndicator.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PurchaseCompletedEvent subscriptionUpdatedEvent) {
        // Delivered on the main thread. The reload runs only while the fragment is visible;
        // otherwise the next onResume loads anyway.
        if (isVisible())
            loadTools(false);
    }

    /**
     * Every part is bound before visibility is decided, so for a premium user the banner is hidden
     * yet still has its text and countdown.
     */
    private void bindBanner(ToolPackModel.ToolBanner item) {
        View view = rootView.findViewById(R.id.tool_banner);
        TextView title = view.findViewById(R.id.title);
        TextView subtitle = view.findViewById(R.id.subtitle);
        TextView unlock_premium = view.findViewById(R.id.unlock_premium);
        TextView tool_banner_timer = view.findViewById(R.id.tool_banner_timer);

        bindTitle(title, item);
        bindSubtitle(subtitle, item);
        bindCta(unlock_premium, item);
        unlock_premium.setOnClickListener(view1 -> onBannerClicked(item, view1));
        bindExpiry(tool_banner_timer, item);
        if (BillingManager.isPremium()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only the exact sell screen type "coach" opens ConversionPlans and forwards that type; null,
     * empty or any other value opens ToolPremiumActivity. Both screens get the same source extras.
     */
    private void onBannerClicked(ToolPackModel.ToolBanner item, View view1) {
        if (getActivity() != null) {
            Intent intent;
            if (!TextUtils.isEmpty(item.getSellScreenType())
                    && item.getSellScreenType().equals("coach")) {
                intent = new Intent(getActivity(), ConversionPlans.class);
                intent.putExtra("SELL_SCREEN_TYPE", item.getSellScreenType());
            } else {
                intent = new Intent(getActivity(), ToolPremiumActivity.class);
            }
            intent.putExtra("SOURCE", "PREMIUM_BANNER");
            intent.putExtra("SRC_OPEN", "PREMIUM_BANNER");
            // Started through the activity rather than the fragment, so the result for request
            // code 6746 goes to the host activity.
            getActivity().startActivityForResult(intent,
                    6746);
        }
    }

    /**
     * Joda's DateTime parses the expiry string as an ISO date-time. A future expiry starts a
     * countdown that ticks every second; a past or missing one hides the timer view.
     */
    private void bindExpiry(TextView tool_banner_timer, ToolPackModel.ToolBanner item) {
        if (!TextUtils.isEmpty(item.getExpiryTime())) {
            DateTime expiry = new DateTime(item.getExpiryTime());
            long milliSeconds = expiry.getMillis();
            // Cancelled before the past-time check, so a rebind with an expired time also stops
            // the old countdown.
            if (expiryTimer != null)
                expiryTimer.cancel();
            if (System.currentTimeMillis() < milliSeconds) {
                expiryTimer = new CountDownTimer(milliSeconds - System.currentTimeMillis(), 1000) {
                    @Override
                    public void onTick(long mils) {
                        // Example: mils = 3,723,000 gives toMinutes 62 % 60 = 2 and toSeconds
                        // 3,723 % 60 = 3, shown as "01 hours 02 mins 03 secs".
                        String remaining = String.format(
                                Locale.getDefault(),
                                "%02d hours %02d mins %02d secs",
                                TimeUnit.MILLISECONDS.toHours(mils) % 60,
                                TimeUnit.MILLISECONDS.toMinutes(mils) % 60,
                                TimeUnit.MILLISECONDS.toSeconds(mils) % 60
                        );
                        // Html.fromHtml renders the b tag, so only the remaining time appears
                        // bold, followed by plain " left".
                        tool_banner_timer.setText(Html.fromHtml("<b>" + remaining + "</b> left"));
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
            } else {
                tool_banner_timer.setVisibility(View.GONE);
            }
        } else {
            tool_banner_timer.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the button when the text is null or empty; the same text doubles as the content
     * description for screen readers.
     */
    private void bindCta(TextView unlock_premium, ToolPackModel.ToolBanner item) {
        if (!TextUtils.isEmpty(item.getCta())) {
            unlock_premium.setVisibility(View.VISIBLE);
            unlock_premium.setText(item.getCta());
            unlock_premium.setContentDescription(item.getCta());
        } else {
            unlock_premium.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle is HTML and is parsed twice, once for display and once for the accessibility
     * description; null or empty hides the view.
     */
    private void bindSubtitle(TextView subtitle, ToolPackModel.ToolBanner item) {
        if (!TextUtils.isEmpty(item.getSubtitle())) {
            subtitle.setVisibility(View.VISIBLE);
            subtitle.setText(Html.fromHtml(item.getSubtitle()));
            subtitle.setContentDescription(Html.fromHtml(item.getSubtitle()));
        } else {
            subtitle.setVisibility(View.GONE);
        }

    }

    /**
     * Same rule as the call-to-action: no text hides the view, otherwise the text is also the
     * content description.
     */
    private void bindTitle(TextView title, ToolPackModel.ToolBanner item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            title.setVisibility(View.VISIBLE);
            title.setText(item.getTitle());
            title.setContentDescription(item.getTitle());
        } else {
            title.setVisibility(View.GONE);
        }

    }
}
