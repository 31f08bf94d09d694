/*
 * Shows the user's journey as a list of session summaries, grouped into sections. onResume shows a
 * loader and, after a 500 ms delay, observes the journey from the view model. showJourneySummaries
 * then shows an empty or network-issue state, or adds cached local sessions as an archived section
 * and builds the JourneyAdapter. Taps come back through onItemSelected and are routed by action or
 * type to a web view, list details, a saved chat or a transcript fetch. Extended summaries and
 * transcripts are fetched by ExtendCallback, TranscriptRunnable and TranscriptCallback, which
 * reach this fragment's private state through the static accessors.
 */
package bot.touchkin.ui.journey;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.accessibility.AccessibilityHelper;

import app.adapters.JourneyAdapter;

import api.ApiClient;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.ImageMetaData;
import bot.touchkin.model.JourneyItemModel;
import bot.touchkin.model.JourneyModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.ui.session.SavedChatActivity;
import bot.touchkin.ui.session.SessionAdapter$Model;
import bot.touchkin.ui.settings.SettingsScreen;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.databinding.JourneyBinding;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class JourneyFragment extends Fragment implements JourneyAdapter.JourneyListener {

    /**
     * This stays null until showSummaryList builds it, and onResume uses that null to decide
     * whether to show the loading icon.
     */
    private JourneyAdapter adapter;
    private View noRecordsView;
    private TextView noRecordsDesc;
    private TextView noRecordsTitle;
    private SettingsScreen.ConsentListener listener;
    /**
     * Ids with an extended-data request in flight. onSummariesRequested admits one at a time, and
     * ExtendCallback removes the id on both success and failure.
     */
    private List pendingIds = new ArrayList();
    private ProgressDialog progressDialog;
    private JourneyBinding binding;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Filled by loadLocalSessions, keyed by session id. onItemSelected looks up local_session
     * items here by their summary id.
     */
    private HashMap<String, SessionAdapter$Model> sessionsById;
    /**
     * onCreate replaces this with the local_session_title remote-config value. It names the
     * archived section and becomes the body of each local item.
     */
    private String archivedTitle = "Archived Session";
    private FirebaseRemoteConfig remoteConfig;
    private RecyclerView recyclerView;
    /**
     * The elapsed-realtime value of the last accepted tap, used for the one-second debounce in
     * onItemSelected.
     */
    private long lastClickTime = 0;
    private ImageView iconView;
    private OnboardingViewModel viewModel = new OnboardingViewModel();
    private ContentPreference contentPreference = ContentPreference.getInstance();
    private View iconContainer;

    /**
     * Adapts the dialog click signature so the confirmed action can run; the dialog and button
     * index are ignored.
     */
    private static void runOnConfirm(Runnable action, DialogInterface dialog, int which) {
    action.run();
  }

  private static void dismissDialog(DialogInterface dialog, int which) {
    dialog.dismiss();
  }

  /**
   * Copies the description of every metadata entry whose image URL equals the content's value, so
   * with several matches the last one wins. Nothing changes when accessibility is off or there is
   * no metadata.
   */
  private void attachImageDescription(Content content) {
        AccessibilityHelper helper = AccessibilityHelper.instance;
    List metaData = helper.getMetadata();
    if (metaData.size() > 0 && helper.isAccessibilityEnabled()) {
      for (ImageMetaData data : (List<ImageMetaData>) metaData) {

        if (content.getValue() != null
            && data.getImageUrl() != null
            && content.getValue().equals(data.getImageUrl())) {
          content.setContentDescription(data.getContentDescription());
        }
      }
    }
  }

    /**
     * These static accessors are how ExtendCallback, TranscriptRunnable and TranscriptCallback
     * reach the fragment's private binding, adapter, pending ids, progress dialog and helpers.
     */
    static JourneyBinding getBinding(JourneyFragment fragment) {
        return fragment.binding;
    }

    static JourneyAdapter getAdapter(JourneyFragment fragment) {
        return fragment.adapter;
    }

    static List getPendingIds(JourneyFragment fragment) {
        return fragment.pendingIds;
    }

    static ProgressDialog getProgressDialog(JourneyFragment fragment) {
        return fragment.progressDialog;
    }

    static void attachMediaInfo(JourneyFragment fragment, Content content) {
        fragment.attachImageDescription(content);
    }

    static void openSessionFromCallback(
            JourneyFragment fragment, SessionAdapter$Model model, boolean local, int index) {
        fragment.openLocalSession(model, local, index);
    }

    public static JourneyFragment newInstance() {
        JourneyFragment fragment = new JourneyFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host is kept as the listener only if it implements ConsentListener; closeJourney calls
        // it.
        if (context instanceof SettingsScreen.ConsentListener) {
            listener = (SettingsScreen.ConsentListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        archivedTitle = remoteConfig.getString("local_session_title");
    }

    /**
     * An isJourneyNull of -1 means no journey arrived. The title is then replaced with the
     * network-issue text and the description is hidden. Any other value keeps the translated
     * no-records title and subtitle.
     */
    public void showEmptyState(int isJourneyNull) {
        recyclerView.setVisibility(View.GONE);
        noRecordsView.setVisibility(View.VISIBLE);
        noRecordsTitle.setText(TranslationManager.getTranslation(getContext(), "no_records_journey_title", R.string.no_records_journey_title));
        noRecordsDesc.setText(TranslationManager.getTranslation(getContext(), "no_records_journey_sbutitle", R.string.no_records_journey_sbutitle));
        ClipboardUtils.setupContainer(noRecordsView);
        if (isJourneyNull == -1) {
            TextView mTextView = noRecordsView.findViewById(R.id.no_records_title);
            TextView mTextViewDesc = noRecordsView.findViewById(R.id.no_records_desc);
            mTextView.setText(TranslationManager.getTranslation(getContext(), "network_issue_webview", R.string.network_issue_webview));
            mTextViewDesc.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar becomes the host's support action bar, so the host has to be an
        // AppCompatActivity for the cast below to work.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_journey, container, false);
        toolbar = binding.getRoot().findViewById(R.id.journey_toolbar_collapse);
        collapsingToolbar = binding.getRoot().findViewById(R.id.journey_collapse_toolbar_layout);
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.collapsedToolbar);
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.expandedToolbar);
        toolbar.setTitle(TranslationManager.getTranslation(getContext(), "journey_title", R.string.journey_title));
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        return binding.getRoot();
    }

    public void closeJourney(View view) {
        listener.onDataSharingChanged(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A visible empty state from an earlier load is hidden before the data is loaded again.
        if (noRecordsView != null && noRecordsView.getVisibility() == View.VISIBLE) {
            noRecordsView.setVisibility(View.GONE);
        }
        // When no adapter exists yet, the animated loader replaces the list until
        // showJourneySummaries hides it again.
        if (adapter == null) {
            if (iconContainer != null) {
                iconContainer.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.VISIBLE);
                AppUtils.loadImageFromUrl(iconView, R.drawable.journey_loader, false);
                recyclerView.setVisibility(View.GONE);
            }
        }
        // Loading waits 500 ms on a Handler of the calling thread, and every resume posts another
        // load.
        new Handler().postDelayed(this::loadJourneyData, 500);
    }

    /**
     * This only marks the fragment as user-visible; it does not fetch or rebuild the list itself.
     */
    private void refreshJourneyList() {
        setUserVisibleHint(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cache is cleared before any journey data is bound for this view.
        AppUtils.clearBotCache(getContext());
        binding.setFragment(this);
        recyclerView = view.findViewById(R.id.journey_recycler_view);
        noRecordsView = view.findViewById(R.id.no_records_journey);
        noRecordsTitle = noRecordsView.findViewById(R.id.no_records_title);
        noRecordsDesc = noRecordsView.findViewById(R.id.no_records_desc);
        iconView = view.findViewById(R.id.icon);
        iconContainer = view.findViewById(R.id.icon_container);
        AppUtils.loadImageFromUrl(iconView, R.drawable.journey_loader, false);
        // Both overlays consume every touch, so taps never reach the list beneath them while they
        // are shown.
        noRecordsView.setOnTouchListener(
                (view1, event) -> true);
        iconContainer.setOnTouchListener(
                (v, event) -> {
                    return true;
                });
    }

    private void loadJourneyData() {
        // Observation happens only when getActivity() is non-null. getActivity() also serves as the lifecycle owner.
        if (viewModel != null && getActivity() != null) {
            // The activity, not the fragment, is the lifecycle owner for this observation.
            viewModel.observeJourney().observe(getActivity(), journey -> showJourneySummaries((JourneyModel) journey));
        }
    }

    /**
     * A null model shows the network-issue state, and an empty summaries map shows the no-records
     * state. Otherwise every section title is checked in turn.
     */
    private void showJourneySummaries(JourneyModel journeyModel) {
        if (journeyModel != null) {
            if (journeyModel.getSessionSummary().getSummaries().size() != 0) {
                // The loop iterates a copy of the key set because addSummary can put the archived
                // title into the same map inside the loop.
                for (String title : new ArrayList<String>(journeyModel.getSessionSummary().getSummaries().keySet())) {
                    // A section with no items calls showEmptyState(1), which hides the list view.
                    if (journeyModel.getSessionSummary().getSummaries().get(title).size() == 0) {
                        showEmptyState(1);
                    } else {
                        // Cached local sessions are merged only once. After the archived title is
                        // added, containsKey blocks further inserts, and index 0 puts the archived
                        // section first in the calendar order.
                        List<JourneyItemModel> bean = loadLocalSessions();
                        if (bean != null && !bean.isEmpty()
                                && !journeyModel.getSessionSummary().getSummaries().containsKey(archivedTitle)) {
                            journeyModel.getSessionSummary().getCalendar().add(0, archivedTitle);
                            journeyModel.getSessionSummary().addSummary(archivedTitle, bean);
                        }
                        if (journeyModel.getSessionSummary().getSummaries().size() != 0) {
                            showSummaryList(journeyModel.getSessionSummary());
                        }
                    }
                }
            } else {
                showEmptyState(1);
            }
        } else {
            showEmptyState(-1);
        }
        // In every branch, including both empty states, the loader icon fades, its container is
        // hidden and its bitmap is cleared.
        AppUtils.fadeOut(iconView, 100);
        iconContainer.setVisibility(View.GONE);
        iconView.setVisibility(View.GONE);
        iconView.setImageBitmap(null);
    }

    /**
     * Shows a progress dialog, waits 300 ms, then requests the list by summary id. ListDetails
     * opens only for a 200 response with a body while the fragment is attached. The dialog is
     * dismissed after any response or failure.
     */
    void openListDetails(String summaryId, String type, String cardType) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(TranslationManager.getTranslation(getContext(), "please_wait", R.string.please_wait));
        progressDialog.show();
        new Handler()
                .postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                Call call =
                                        ApiClient.getInstance().getBotApiService().getListData(summaryId);
                                call.enqueue(
                                        new Callback() {
                                            @Override
                                            public void onResponse(Call call, Response response) {
                                                if (getActivity() != null && response.body() != null && response.code() == 200) {
                                                    Intent listDetails = new Intent(getActivity(), ListDetails.class);
                                                    BaseModel model = (BaseModel) response.body();
                                                    // The card type from the tapped item is copied onto
                                                    // the fetched model before the model is handed to
                                                    // ListDetails.
                                                    model.setCardType(cardType);
                                                    listDetails.putExtra("data_list", model);
                                                    listDetails.putExtra("type", type);
                                                    startActivity(listDetails);
                                                    getActivity().overridePendingTransition(R.anim.right_in, R.anim.right_out);
                                                }
                                                progressDialog.dismiss();
                                            }

                                            @Override
                                            public void onFailure(Call call, Throwable t) {
                                                progressDialog.dismiss();
                                            }
                                        });
                            }
                        },
                        300);
    }

    /**
     * TranscriptCallback dismisses the dialog through getProgressDialog, so progressDialog must
     * still refer to this dialog when the reply arrives.
     */
    void fetchTranscript(BaseModel item, int index) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(TranslationManager.getTranslation(getContext(), "please_wait", R.string.please_wait));
        progressDialog.show();
        new Handler().postDelayed(new TranscriptRunnable(this, item, index), 300);
    }

    private void openSessionChat(BaseModel item, int index) {
        fetchTranscript(item, index);
    }

    /**
     * Opens SavedChatActivity with request code 8657, passing the name, the model, the index and
     * the isLocal flag. Nothing happens if the model has no chat list.
     */
    private void openLocalSession(SessionAdapter$Model model, boolean local, int requestID) {
        if (model.getChat() != null) {
            Intent sesionIntent = new Intent(getActivity(), SavedChatActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("name", model.getName());
            bundle.putSerializable("data", model);
            bundle.putInt("index", requestID);
            bundle.putBoolean("isLocal", local);
            sesionIntent.putExtras(bundle);
            // This request code is the one onActivityResult checks before refreshing.
            startActivityForResult(sesionIntent, 8657);
        }
    }

    /**
     * The reply is handled by ExtendCallback, which calls loadSummaries on success and always
     * clears this id from pendingIds.
     */
    void fetchExtendedJourney(Map map, int position, String id) {
        Call call =
                ApiClient.getInstance().getBotApiService().getExtendJourney(map);
        call.enqueue(new ExtendCallback(this, position, id));
    }

    /**
     * A sensitive item first shows a cancelable dialog with the remote-config text, and only the
     * positive button runs onConfirm. A non-sensitive item runs onConfirm at once.
     */
    private void confirmSensitive(BaseModel item, Runnable onConfirm) {
        if (item.isSensitive()) {
            AlertDialog.Builder alertDialog =
                    new AlertDialog.Builder(getContext(), R.style.AppCompatAlertDialogStyle);
      AlertDialog.Builder builder =
          alertDialog.setMessage(remoteConfig.getString("journey_sensitive_dialog_text"))
              .setCancelable(true)
              .setPositiveButton(
                  TranslationManager.getTranslation(getActivity(), "sure", R.string.sure),
                  (dialog, which) -> JourneyFragment.runOnConfirm(onConfirm, dialog, which))
              .setNegativeButton(
                  TranslationManager.getTranslation(getActivity(), "cancel",
                          R.string.cancel),  JourneyFragment::dismissDialog);
            builder.create().show();
        } else {
            onConfirm.run();
        }
    }

    /**
     * The adapter is built only when getActivity() is non-null. A new scroll listener is added on every
     * call.
     */
    private void showSummaryList(JourneyModel.SessionSummary summaries) {
        // The list is made visible even when no activity is attached and no adapter is built.
        recyclerView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            adapter = new JourneyAdapter(getActivity(), summaries);
      LayoutAnimationController controller =
          AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation);
            recyclerView.setLayoutAnimation(controller);
            binding.setHeader(adapter);
            adapter.setListener(this);
        }
        // Only upward scroll is counted: when dy is 0 or below, -dy is added. Scrolls of dy -60
        // then -50 total 110, which is over 100, so the next scroll-state change logs
        // JOURNEY_SCROLLED and resets the count to 0.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int scrolledDistance = 0;
            int maxScroll = 100;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrolledDistance > maxScroll) {
                    ChatApplication.logEventName("JOURNEY_SCROLLED");
                    scrolledDistance = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) {
                    scrolledDistance += -dy;
                }
            }
        });
    }

    /**
     * Shows a loader at the requested position while the extended request is pending;
     * ExtendCallback removes it.
     */
    private void updateAdapterItem(int index) {
        adapter.showLoader(index);
    }

    /**
     * Builds "local_session" items from the CACHE_CHAT JSON map of session id to model, and
     * refills sessionsById for onItemSelected. A missing key or any exception returns an empty list,
     * with the exception logged. An empty map returns null.
     */
    private List loadLocalSessions() {

    // Each cached date is parsed with the pattern MMM dd YYYY and stored as that DateTime's ISO
    // string. A date in any other format throws, and the catch below turns that into an empty
    // list.
    if (contentPreference.hasKey(ContentPreference.PreferenceKey.CACHE_CHAT)) {
            try {
                Type sessionType = new TypeToken<HashMap<String, SessionAdapter$Model>>() {}.getType();
        if (contentPreference.hasKey(ContentPreference.PreferenceKey.CACHE_CHAT)) {
          String json = contentPreference.getString(ContentPreference.PreferenceKey.CACHE_CHAT);
                    sessionsById = new Gson().fromJson(json, sessionType);
                    List<JourneyItemModel> jns = new ArrayList<>();
                    for (Map.Entry<String, SessionAdapter$Model> entry : sessionsById.entrySet()) {
                        SessionAdapter$Model session = entry.getValue();
                        // The map key is the session id. It is copied onto the model so
                        // SavedChatActivity receives it inside the "data" extra.
                        session.setSessionId(entry.getKey());
                        JourneyItemModel journeyItemModel = new JourneyItemModel();
                        journeyItemModel.setTitle(session.getName());
            final DateTime dateTime =
                DateTime.parse(session.getDate(), DateTimeFormat.forPattern("MMM dd YYYY"));
            journeyItemModel.setType("local_session");
            journeyItemModel.setDate(dateTime.toString());
                        journeyItemModel.setBody(archivedTitle);
                        // The summary id equals the map key, which onItemSelected later uses to
                        // find the model in sessionsById.
                        journeyItemModel.setSummaryId(entry.getKey());
                        jns.add(journeyItemModel);
                    }
                    return jns.size() == 0 ? null : jns;
                }
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        }
        return new ArrayList<>();
    }

    @Override
    public void onItemSelected(BaseModel item, int index) {
        // A tap within 1000 ms of the last accepted tap is dropped and does not move
        // lastClickTime. With an accepted tap at 1000 ms, a tap at 1500 ms is ignored and one at
        // 2000 ms is handled.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) return;
        lastClickTime = SystemClock.elapsedRealtime();
        String action = item.getAction();
        // A non-empty action takes priority over the type. Only open_secure_webview is handled: it
        // opens a URL built from the host type and URI in a web view dialog using the item's token
        // type.
        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case "open_secure_webview":
                    String newUrl = AppUtils.buildDarkModeUrl(item.getHostType(), item.getUri());
                    AppUtils.showWebViewDialog(newUrl, getChildFragmentManager(), item.getToken_type(), true);
                    break;
            }
        } else {
            // An item with no action and an empty type does nothing.
            if (TextUtils.isEmpty(item.getType())) {
                return;
            }
            switch (item.getType()) {
                case "list":
                    openListDetails(item.getSummaryId(), item.getType(), item.getCardType());
                    break;

                case "local_session":
                    // This lookup relies on sessionsById from the last loadLocalSessions, whose
                    // keys are the summary ids of local_session items.
                    SessionAdapter$Model model = sessionsById.get(item.getSummaryId());
                    openLocalSession(model, true, index);
                    break;
                case "journey_start":
                    ChatApplication.logEventName("STARTED_JOURNEY_CARD_CLICKED");
                    break;
                case "session":
            // Session transcripts are fetched only after confirmSensitive lets the action through.
            confirmSensitive(item,  () -> openSessionChat(item, index));
                    break;
            }
        }
    }

    @Override
    public void onSummariesRequested(String id, Map map, int position) {
        // A request is admitted only while no id is pending, so at most one extended request runs
        // at a time. Duplicate or overlapping requests are dropped, not queued.
        boolean isNotInList = !pendingIds.contains(id);
        if (isNotInList && pendingIds.size() <= 0) {
            pendingIds.add(id);
            Handler handler = new Handler(Looper.getMainLooper());
            // On the main looper the loader appears after 200 ms and the request is sent after 500
            // ms.
            handler.postDelayed(() -> updateAdapterItem(position), 200);
            handler.postDelayed(() -> fetchExtendedJourney(map, position, id), 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no intent is ignored completely, including the call to super.
        if (data == null) return;
        // tab_index 3 is written into the result intent before it is passed to super.
        data.putExtra("tab_index", 3);
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 8657:
                    int index = data.getIntExtra("index", -1);
                    // Only an OK result for request 8657 that carries an index other than -1 calls
                    // refreshJourneyList.
                    if (index != -1) {
                        refreshJourneyList();
                    }
                    break;
            }
        }
    }
}
