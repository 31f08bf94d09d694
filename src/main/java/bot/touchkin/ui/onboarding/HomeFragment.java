/*
 * Runs the home feed screen, sharing OnboardingViewModel and CoachLandingViewModel with the host
 * activity. onActivityCreated observes the feed. The first delivery creates HomeFeedAdapter and a
 * ScrollListener; later deliveries only notify the adapter. onStart and EventBus RefreshEvents
 * refetch once the adapter exists and re-attach the resume-session observer. That observer drives
 * the resume snackbar and a static flag that ScrollListener reads. On Android 13+, a notification
 * permission prompt is posted 3 s after resume unless the user has already declined it.
 */
package bot.touchkin.ui.onboarding;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.HomeFeedAdapter;
import app.adapters.ToolAdapter;
import app.databinding.BaseHomeFragmentBinding;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.ResumeSession;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.coach.CoachLandingViewModel;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import events.RefreshEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {
  /**
   * Static, so ScrollListener can read it through getResumeShown without holding the observer; it
   * is shared by every instance.
   */
  private static boolean isResumeShown;
  /**
   * Carries only the delayed permission prompt; onPause clears it, and onResume posts it again.
   */
  private final Handler handler = new Handler();
  private CoachLandingViewModel coachViewModel;
  private BaseHomeFragmentBinding binding;

  private LiveData plansData;
  private OnboardingViewModel viewModel;
  private HomeFeedAdapter.CardActionListener feedListener;
  private SettingsScreen.ConsentListener settingsListener;
  public static boolean isActive;
  private boolean hasInitialized = false;

  /**
   * Set only when the adapter is first created; onFeedLoaded measures the 5 s animation window
   * from it.
   */
  private long lastRefreshTime;
  private HomeFeedAdapter feedAdapter;
  private PlanEventListener settingsHost;
  private boolean isReferralEnabled;
  private ToolAdapter.Listener referralListener;

  private ActivityResultLauncher<String> permissionLauncher;
  private AlertDialog permissionDialog;
  Observer<ResumeSession> resumeObserver = new Observer<ResumeSession>() {
    @Override
    public void onChanged(ResumeSession resumeSession) {
      if (resumeSession != null) {
        isResumeShown = true;
        binding.resumeSnackbar.setVisibility(View.VISIBLE);
        // Kept so onResumeClicked can send the title and subtitle with its analytics event.
        HomeFragment.this.resumeSession = resumeSession;
        binding.setResumeSession(resumeSession);
        if(feedAdapter!=null) {
          feedAdapter.setResumeVisible(true);
        }
      } else {
        isResumeShown = false;
        binding.resumeSnackbar.setVisibility(View.INVISIBLE);
        if(feedAdapter!=null) {
          feedAdapter.setResumeVisible(false);
        }
      }
    }
  };
  private ResumeSession resumeSession;

  private void onPermissionAllowed(DialogInterface dialog, int which) {
    dialog.dismiss();
    // Launches the system request; the outcome arrives in onPermissionResult.
    permissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
  }

  private static void onPermissionDenied(DialogInterface dialog, int which) {
    // Storing this flag makes requestNotificationPermission skip the prompt from now on.
    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.NOTIFICATIONS_DENIED, true);
    dialog.dismiss();
  }

  public CoachLandingViewModel getCoachViewModel() {
    return coachViewModel != null ? coachViewModel : null;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host activity must implement all four interfaces, or these casts throw
    // ClassCastException.
    feedListener = (HomeFeedAdapter.CardActionListener) context;
    settingsListener = (SettingsScreen.ConsentListener) context;
    settingsHost = (PlanEventListener) context;
    referralListener = (ToolAdapter.Listener) context;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // onCreateView can run again for the same fragment while it is still registered, and EventBus
    // throws on a second registration. Unregistering happens only in onDestroy.
    if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
    binding = DataBindingUtil.inflate(inflater, R.layout.home_fragment, container, false);
    binding.setFragment(this);
    viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
    coachViewModel =
        new ViewModelProvider(getActivity()).get(CoachLandingViewModel.class);
    // Registered before the fragment reaches STARTED, as the Activity Result API requires.
    permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
        this::onPermissionResult);
    return binding.getRoot();
  }

  private void onResumeClicked(View view) {
    if(resumeSession!=null){
      trackResumeClick(resumeSession);
    }
    // Once the click is tracked, the host activity decides what resuming means.
    referralListener.onEmptyAction();
  }

  public void onDataSharingClicked(View view) {
    settingsListener.onDataSharingChanged(true);
  }

  @Override
  public void onDestroy() {
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  public void onFeedBannerClicked(View view) {
    // A missing banner, or any action other than "open_tools_conversion", opens the referral
    // screen.
    if (viewModel.getFeedBanner2() == null
        || !viewModel.getFeedBanner2().getAction().equals("open_tools_conversion")) {
      Intent intent = new Intent(getActivity(), ReferralActivity.class);
      intent.putExtra("SOURCE", "banner");
      startActivity(intent);
    } else {
      Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
      intent.putExtra("SRC_OPEN", "feed_banner");
      startActivity(intent);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacksAndMessages(null);
  }

  @Override
  public void onResume() {
    super.onResume();
    // permissionDialog stays non-null from the moment the dialog is shown until onPermissionResult
    // clears it, so no second prompt is posted meanwhile.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && permissionDialog == null) {
      handler.postDelayed(this::requestNotificationPermission, 3000);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Re-observing with the same owner and observer is accepted by LiveData, so repeated starts do
    // not stack observers.
    viewModel.observeResumeSession().observe(this, resumeObserver);
    // Refetching waits for the first feed delivery, which arrives through the observer set in
    // onActivityCreated.
    if(feedAdapter !=null) viewModel.fetchHomeScreen();
  }

  @Override
  public void onStop() {
    super.onStop();
  }

  /**
   * Delivered on the main thread because the handler calls LiveData.observe, which must run there.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshData(RefreshEvent event) {
    if(feedAdapter !=null) viewModel.fetchHomeScreen();
    viewModel.observeResumeSession().observe(this, resumeObserver);
  }

  private static void onBundleIgnored(Bundle bundle) {}

  private void onFeedLoaded(List options) {
    // Both views are hidden only before the first reveal; after it, feedContent is visible and
    // this fade-in is skipped.
    if (binding.feedContent.getVisibility() != View.VISIBLE &&
            binding.feedPromo.getVisibility() != View.VISIBLE) {
      AppUtils.fadeIn(binding.feedContent, 1000);
      binding.feedContent.setVisibility(View.VISIBLE);
      new Handler().postDelayed(this::showFeedPromo, 1000);
    }
    binding.setHeaderText(viewModel.getHeaderText());

    isReferralEnabled = viewModel.hasReferralBanner();
    if (!isReferralEnabled) {
      binding.referralBanner.setVisibility(View.GONE);
    } else {
      // With no server banner, the fallback copy depends on share eligibility: "SHARE" when
      // eligible, "UNLOCK" otherwise.
      boolean shouldShowSharing = BillingManager.isShareEligible();
      if (viewModel.getFeedBanner2() != null) {
        binding.referralMessage.setText(viewModel.getFeedBanner2().getMessage());
        binding.referralCta.setText(viewModel.getFeedBanner2().getCta());

      } else {
        binding.referralMessage.setText(
            shouldShowSharing
                ? "Share to get more weeks free"
                : "It’s okay to want it all for free");
        binding.referralCta.setText(shouldShowSharing ? "SHARE" : "UNLOCK");
      }
    }
    // This runs after the referral branch, so for premium users it overrides any banner shown
    // there.
    if(BillingManager.isPremium()) binding.referralBanner.setVisibility(View.GONE);

    if (feedAdapter != null) {
      // With the first load at 10000 ms, a refresh at 13000 ms (3000 ms later) turns item
      // animation off, while one at 16000 ms leaves the flag alone. setFeedLoading turns it back
      // on 500 ms after each refresh.
      if(SystemClock.elapsedRealtime() - lastRefreshTime < 5000) feedAdapter.setAnimateItems(false);
      feedAdapter.notifyDataSetChanged();
      new Handler().postDelayed(this::setFeedLoading, 500);
    } else {
      lastRefreshTime = SystemClock.elapsedRealtime();
      RecyclerView recyclerView = binding.getRoot().findViewById(R.id.recycle_view);
      recyclerView.addOnScrollListener(new ScrollListener(this));

      feedAdapter =
          new HomeFeedAdapter(
              this,
              viewModel,
              feedListener,
              HomeFragment::onBundleIgnored,
              settingsHost,
              coachViewModel,
              referralListener,
              value -> showPlanItem((PlansModel.Item) value));
      binding.setAdapter(feedAdapter);

      // The label must be a decimal integer string, since onPlanReady passes it to
      // Integer.valueOf, which throws on anything else.
      coachViewModel.getUnreadLabel().observe(getViewLifecycleOwner(), value -> onPlanReady((String) value));
    }
  }

  private void setFeedLoading() {
    // Skipped when the fragment has already detached by the time the delay fires.
    if (getActivity() != null) feedAdapter.setAnimateItems(true);
  }

  private void onPlanReady(String coachPlanId) {
    feedAdapter.setSelectedIndex(Integer.valueOf(coachPlanId));
  }

  private static void fadeOutLater(View parent, View it) {
    AppUtils.fadeOut(parent, 700);
    // Fades out over 700 ms, then sets GONE at 1000 ms so the view stops taking layout space.
    new Handler().postDelayed(() -> hideView(parent), 1000);
  }

  private static void hideView(View parent) {

    parent.setVisibility(View.GONE);
  }

  private void onPermissionResult(Boolean aBoolean) {
    permissionDialog = null;
    // A denial with no rationale to show is treated as final and stored, and the prompt is never
    // offered again.
    if (!aBoolean && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
        Manifest.permission.POST_NOTIFICATIONS)) {
      ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.NOTIFICATIONS_DENIED, true);
    }
  }

  private void showFeedPromo() {
    AppUtils.fadeIn(binding.feedPromo, 1000);
    binding.feedPromo.setVisibility(View.VISIBLE);
  }

  private void showPlanItem(PlansModel.Item item) {
    View parent = binding.planError;
    TextView textView = parent.findViewById(R.id.text);
    textView.setText(item.getErrorText());
    // Tapping the error view fades it out.
    parent.setOnClickListener(view -> fadeOutLater(parent, view));
    AppUtils.fadeIn(parent, 700);
    parent.setVisibility(View.VISIBLE);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Observing with the view lifecycle owner drops this observer when the view is destroyed.
    plansData = viewModel.observeFeed();
    binding.resumeSnackbar.setOnClickListener(this::onResumeClicked);
    plansData.observe(getViewLifecycleOwner(), result -> onFeedLoaded((List) result));
  }

  public void openSos(View view) {
    new SosDialog().showDialog(getChildFragmentManager().beginTransaction(), "sos");
  }

  /**
   * These static accessors give ScrollListener the binding and flags it needs to toggle the banner
   * and snackbar.
   */
  static BaseHomeFragmentBinding getBinding(HomeFragment homeFragment) {
    return homeFragment.binding;
  }

  static boolean isReferralEnabled(HomeFragment homeFragment) {
    return homeFragment.isReferralEnabled;
  }

  static boolean getResumeShown() {
    return isResumeShown;
  }

  private void requestNotificationPermission() {
    if (getActivity() == null) return;
    // Prompts only if the user has not declined before and the permission is not yet granted. The
    // dialog cannot be cancelled, so one of the two buttons must be chosen.
    if (!ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NOTIFICATIONS_DENIED)
        && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS)
        != PackageManager.PERMISSION_GRANTED) {
      permissionDialog =
          new AlertDialog.Builder(getActivity())
              .setTitle(TranslationManager.getTranslation(getActivity(), "noti_request_title", R.string.noti_request_title))
              .setMessage(TranslationManager.getTranslation(getActivity(), "noti_request_desc", R.string.noti_request_desc))
              .setPositiveButton(
                  TranslationManager.getTranslation(getActivity(), "noti_ok", R.string.noti_ok), this::onPermissionAllowed)
              .setNegativeButton(
                  TranslationManager.getTranslation(getActivity(), "no_thanks", R.string.no_thanks),
                  HomeFragment::onPermissionDenied)
              .setCancelable(false)
              .show();
    }
  }

  private void trackResumeClick(ResumeSession resumeSession) {
    Bundle bundle = new Bundle();
    bundle.putString("TITLE", resumeSession.getTitle());
    bundle.putString("SUBTITLE", resumeSession.getSubtitle());
    ChatApplication.trackEvent(
        new AnalyticsEvents.Event("RESUME_SNACKBAR_CLICKED", bundle));
  }
}
