/*
 * Shows a full-screen dialog of quick-access options taken from the activity-scoped
 * OnboardingViewModel. newInstance posts the show call, and onCreateView then sets up the window,
 * binds the layout, and wires the close button and scroll analytics. It builds the adapter at once
 * when the options are already cached, or waits for the feed LiveData. Picking an option opens the
 * chat screen, or the premium screen when a free user picks a premium option. On API 21+ the root
 * stays invisible until its first layout pass.
 */
package bot.touchkin.ui.onboarding;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ForNowAdapter;
import app.databinding.ForNowDialogBinding;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.wysa.research.R;

import java.util.List;

public class ForNowDialog extends DialogFragment {
  String TAG = ForNowDialog.class.getName();
  private ForNowDialogBinding binding;
  private OnboardingViewModel viewModel;

  public static ForNowDialog newInstance(FragmentManager fragmentManager, String purpose) {
    ForNowDialog forNowDialog = new ForNowDialog();
    Bundle bundle = new Bundle();
    forNowDialog.setArguments(bundle);
    // The show call runs 200 ms later on the calling thread's Looper, so the caller gets back an
    // instance that is not yet attached to the FragmentManager.
    new Handler().postDelayed(() -> forNowDialog.show(fragmentManager, "forNow"), 200);
    return forNowDialog;
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The style must be set in onCreate, before the dialog is built; it has no effect after that
    // point.
    setStyle(DialogFragment.STYLE_NORMAL, R.style.DayNight);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getDialog().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.status_bar));
    }
    getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
    getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    // Window features must be requested before content is added, and the view returned here has
    // not yet been placed into the dialog.
    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    binding = DataBindingUtil.inflate(inflater, R.layout.for_now_fragment, container, false);

    binding.image.setOnClickListener(this::onCloseClicked);
    binding.recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Holds downward pixels counted since the last analytics event; upward movement is ignored.
      public int scrollDistance = 0;
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // A value of 0 is SCROLL_STATE_IDLE, so the event fires when dragging or settling starts
        // after more than 100 px of downward travel. Depth example: offset 730, range 2000, extent
        // 1000 gives 73, then 14.6, truncated to 14, times 5 is 70.
        if(scrollDistance > 100 && newState != 0){
          int y = recyclerView.computeVerticalScrollOffset();
          int visibleHeight = recyclerView.computeVerticalScrollExtent();
          int totalHeight = recyclerView.computeVerticalScrollRange();
          // Scroll depth reported in steps of 5 percent
          Bundle bundle = AnalyticsEvents.Event.buildPageBundle(
                  0, ((int) (y * 100f / (totalHeight - visibleHeight) / 5f)) * 5);
          ChatApplication.trackEvent(
                  new AnalyticsEvents.Event("QUICK_ACCESS_SCROLLED", bundle));
          scrollDistance = 0;
        }
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (dy > 0) scrollDistance += dy;
      }
    });
    // Scoped to the activity, so the dialog reads the same feed data HomeFragment loaded.
    viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
    if (viewModel.getForNow2() != null) {
      setupAdapter();
    } else {
      // The list passed in is ignored because the adapter reads straight from the view model. The
      // observer is bound to the activity's lifecycle, so it stays registered after the dialog is
      // dismissed until the activity is destroyed.
      viewModel.observeFeed().observe(getActivity(), result -> onOptionsLoaded((List) result));
    }

    binding.setDialog(this);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      // The root is hidden until the first layout; the listener removes itself so the reveal runs
      // only once.
      binding.getRoot().setVisibility(View.INVISIBLE);
      binding
              .getRoot()
              .addOnLayoutChangeListener(
                      new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                          view.removeOnLayoutChangeListener(this);
                          makeVisible(binding.getRoot());
                        }
                      });
    }
    return binding.getRoot();
  }

  private void onOptionsLoaded(List result) {
    setupAdapter();
  }

  private void setupAdapter() {
    binding.setModel(
            new ForNowAdapter(
                    viewModel,
                    this::onOptionSelected));
  }

  /**
   * Premium users and free users picking a non-premium option both start chat with the option as
   * "cardItem" (request 432) and dismiss the dialog. A free user picking a premium option gets
   * ToolPremiumActivity (request 6746), and the dialog stays open.
   */
  private void onOptionSelected(HomeScreen.ButtonOption option) {
    if(BillingManager.isPremium()) {
      ChatFragment.sessionResumed = false;
      Intent chatIntent = new Intent(getContext(), WysaChatActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("cardItem", option);
      chatIntent.putExtras(bundle);
      startActivityForResult(chatIntent, 432);
      getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
      dismiss();
    }else {
      if (option.getPremium()) {
        ChatApplication.logEventName("QUICK_ACCESS_PREMIUM_POPUP_SEEN");
        Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
        intent.putExtra("cardItem", option);
        startActivityForResult(intent, 6746);
      } else {
        ChatFragment.sessionResumed = false;
        Intent chatIntent = new Intent(getContext(), WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cardItem", option);
        chatIntent.putExtras(bundle);
        startActivityForResult(chatIntent, 432);
        getActivity().overridePendingTransition(R.anim.slide_up_dialog, R.anim.stays);
        dismiss();
      }
    }
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  @Override
  public void onStart() {
    super.onStart();
    Window window = getDialog().getWindow();
    // The full-screen size is applied on every start; the null check skips a dialog that has no
    // window.
    if (window != null) window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  public void onChatClicked(View view) {
    // Opens chat with no card item, unlike onOptionSelected, and does not reset
    // ChatFragment.sessionResumed.
    startActivity(new Intent(getActivity(), WysaChatActivity.class));
    dismiss();
  }

  void makeVisible(View view) {
    view.setVisibility(View.VISIBLE);
  }
}
