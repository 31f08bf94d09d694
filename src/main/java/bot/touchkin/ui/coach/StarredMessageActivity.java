/*
 * Shows the user's starred messages. onCreate requests the list, StarredListCallback passes the
 * result back through renderMessagesFrom, and renderMessages shows either a StarMessageAdapter
 * list or an empty-state footer. The adapter reports selection changes to onStarredChanged, which
 * stores the selection, shows a count in the header and reveals the footer icon. Tapping that icon
 * posts the selected ids to unstar them, then reloads the list. Card buttons and actions open
 * other screens. If the footer icon was ever tapped, back navigation returns RESULT_OK.
 */
package bot.touchkin.ui.coach;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.CoachChatAdapter;
import app.adapters.StarMessageAdapter;
import app.databinding.RecyclerLayoutBinding;
import app.ui.styles.AppFlags;

import api.ApiClient;

import base.BaseActivity;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.DataItem;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.FileUtils;
import bot.wysa.research.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StarredMessageActivity extends BaseActivity implements StarMessageAdapter.StarSelectionListener, CoachChatAdapter.ChatActionListener {

    RecyclerLayoutBinding binding;

    /**
     * This is replaced only when the adapter reports a non-empty selection. An empty selection
     * hides the footer icon instead of clearing this list.
     */
    private List selectedItems = new ArrayList();
    /**
     * Set on every footer-icon tap, even with nothing selected. onBackPressed reads it to decide
     * the result.
     */
    boolean selectionChanged;

    /**
     * Header text restored whenever the selection empties or an unstar succeeds. A TITLE extra
     * replaces it.
     */
    String defaultTitle = "Starred messages";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
            getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.color.secondary_theme));
        }
        // Blocks screenshots and screen recording when the secure flag is on
        if (AppFlags.secureScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        // The binding must exist before loadStarredMessages, which touches the loading indicator.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_starred_message);

        loadStarredMessages();

        // Without a TITLE extra, the header keeps the layout's own text until the selection
        // changes.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("TITLE")) {
            defaultTitle = getIntent().getStringExtra("TITLE");
            binding.emptyText.setText(defaultTitle);
        }

        binding.closeImage.setOnClickListener(this::onBackClick);

        // The icon drawable is chosen by the app-wide night mode setting.
        binding.footerIcon.setBackgroundResource(AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES ? R.drawable.un_starred_icon_dark : R.drawable.un_starred_light);
        ChatApplication.logEventName("SM_SCREEN_VIEW");
        binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll callback, so one gesture can log many events.
                ChatApplication.logEventName("SM_SCREEN_SCROLLED");
            }
        });
    }

    private void loadStarredMessages() {
        // Shown on every load, including reloads after an unstar or a retry; the callback hides
        // it.
        binding.loadingIndicator.setVisibility(View.VISIBLE);
        Call<List<DataItem>> call = ApiClient.getInstance().getCoachService().getStarredMessages();
        call.enqueue(new StarredListCallback(this));
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onStepSelected(DataItem.Steps step) {

    }

    @Override
    public void onButtonClick(CardsItem.Buttons button, DataItem item) {
        String action = button.getButtonAction();
        // A string switch on a null action throws NullPointerException.
        switch (action) {
            case "book_session":
                Intent sessionIntent = new Intent(this, BookSessionActivity.class);
                sessionIntent.putExtra("source", "coach_inbox");
                startActivityForResult(sessionIntent, 653);
                break;
            case "open_tools":
                Intent tIntent = new Intent(this, NavigationActivity.class);
                // The index extra picks the navigation tab: 2 for open_tools, 0 for open_feed, 3
                // for open_journey. The flags clear the task, so this screen is discarded.
                tIntent.putExtra("index", 2);
                tIntent.putExtra("channel", "COACH_CHAT");
                tIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(tIntent);
                break;
            case "open_feed":
                Intent hintIntent = new Intent(this, NavigationActivity.class);
                hintIntent.putExtra("index", 0);
                hintIntent.putExtra("channel", "COACH_CHAT");
                hintIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(hintIntent);
                break;
            case "open_question":
                // For open_question, the button's type field carries the question id.
                String questionId = button.getType();
                Bundle bundle = new Bundle();
                bundle.putString("questionId", questionId);

                Intent intent = new Intent(this, ConcernActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case "open_journey":
                Intent in = new Intent(this, NavigationActivity.class);
                in.putExtra("index", 3);
                in.putExtra("channel", "COACH_CHAT");
                in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(in);
                break;
            case "open_faq_screen":
                openPrivacyAndTerms(button.getType());
                break;
            default:
                // Unknown actions are echoed to the user as a raw toast.
                Toast.makeText(this, "" + action, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Static bridge that StarredListCallback uses to reach the private renderer.
     */
    static void renderMessagesFrom(StarredMessageActivity activity, List list) {
        activity.renderMessages(list);
    }

    private void renderMessages(List list) {
        // A null or empty list swaps the recycler for the footer's translated empty-state message.
        if (list == null || list.isEmpty()) {
            binding.footerText.setText(TranslationManager.getTranslation(this, "empty_state_star_message", R.string.empty_state_star_message));
            binding.footerLayout.setVisibility(View.VISIBLE);
            binding.recyclerView.setVisibility(View.GONE);
        } else {
            binding.recyclerView.setVisibility(View.VISIBLE);
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation);
            // A fresh adapter is built on each load, so any selection held by the old adapter is
            // dropped.
            StarMessageAdapter adapter = new StarMessageAdapter(list, this, this);
            binding.recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            binding.recyclerView.setLayoutAnimation(controller);
            binding.recyclerView.setAdapter(adapter);
        }
        // Click listeners are attached in both branches, on every render.
        binding.footerIcon.setOnClickListener(this::onUnstarClick);
        binding.logoImage.setOnClickListener(StarredMessageActivity::onEmptyClick);
    }

    private static void onEmptyClick(View view) {
    }

    private void onUnstarClick(View view) {
        selectionChanged = true;
        // With no selection, a tap only marks selectionChanged.
        if (!selectedItems.isEmpty()) {
            unstarSelected();
        }
    }

    @Override
    public void onActionButton(DataItem item, String value) {
        switch (value){
            // Every case reads the first button and fails if the list is empty. take_consent reads
            // buttons from item.getItem(), while the others read them from the item itself.
            case "take_consent": openLink(item.getItem().getButtons().get(0).getUrl()); break;
            case "open_uri": startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((CardsItem.Buttons) item.getButtons().get(0)).getUri()))); break;
            case "open_external_app":
                openExternalApp((CardsItem.Buttons) item.getButtons().get(0));
                break;
            case "open_emergency_contact":
                // Both consent cases open CoachConsentActivity with a Steps object carrying only
                // the action, under request code 4574.
                Intent emergencyIntent = new Intent(this, CoachConsentActivity.class);
                DataItem.Steps emergencySteps = new  DataItem.Steps();
                emergencySteps.setAction("open_emergency_contact");
                emergencyIntent.putExtra("STEP_OBJECT", emergencySteps);
                startActivityForResult(emergencyIntent, 4574);
                break;
            case "open_informed_consent":
                Intent consentIntent = new Intent(this, CoachConsentActivity.class);
                DataItem.Steps steps = new  DataItem.Steps();
                steps.setAction("open_informed_consent");
                consentIntent.putExtra("STEP_OBJECT", steps);
                startActivityForResult(consentIntent, 4574);
                break;
            case "book_session":
                Intent sessionIntent = new Intent(this, BookSessionActivity.class);
                sessionIntent.putExtra("source", "coach_inbox");
                startActivityForResult(sessionIntent, 653);
                break;
            default:
                break;
        }
    }

    private void openLink(String link) {
        AppUtils.showUrlDialog(link, getSupportFragmentManager(), false);
    }

    @Override
    public void markAsRead(DataItem message) {

    }
    @Override
    public void retryUnsent(DataItem message) {

    }

    @Override
    public void openWebUrl(String url, String type, boolean downloadable) {
        // Non-downloadable URLs are ignored here. On API 30 and above the download goes through
        // FileDownloadActivity; below that, FileUtils downloads directly.
        if (downloadable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                startActivity(FileDownloadActivity.createIntent(this, url, type));
            } else {
                FileUtils.downloadFile(url, type, this, null);
            }
        }
    }

    private void unstarSelected() {
        List<String> ids = new ArrayList<>();
        // The raw list is cast, since the adapter supplies DataItem elements.
        for (DataItem item : (List<DataItem>) selectedItems) {
            ids.add(item.getId());
        }

        // This is the same endpoint StarredMessageDialog calls to toggle a star, here sent with
        // every selected id at once.
        Call call = ApiClient.getInstance().getCoachService().postStarredMessage(ids);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                Toast.makeText(StarredMessageActivity.this, TranslationManager.getTranslation(StarredMessageActivity.this, "error_message", R.string.error_message), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.body() != null && response.code() == 200) {
                    Bundle bundle = new Bundle();
                    // Two or more ids are reported as MULTIPLE and one as SINGLE.
                    bundle.putString("type", ids.size() > 1 ? "MULTIPLE" : "SINGLE");
                    ChatApplication.trackEvent(new AnalyticsEvents.Event("SM_REMOVED", bundle));

                    Toast.makeText(StarredMessageActivity.this, ids.size() > 1 ?
                            TranslationManager.getTranslation(StarredMessageActivity.this, "message_un_starred_successfully", R.string.message_un_starred_successfully)
                            : TranslationManager.getTranslation(StarredMessageActivity.this, "message_starred_successfully", R.string.message_starred_successfully), Toast.LENGTH_SHORT).show();
                    // The header and footer icon are reset before the reload, because the new
                    // adapter starts with no selection.
                    binding.emptyText.setText(defaultTitle);
                    binding.footerIcon.setVisibility(View.GONE);
                    refreshStarredMessages(StarredMessageActivity.this);
                } else {
                    Toast.makeText(StarredMessageActivity.this, TranslationManager.getTranslation(StarredMessageActivity.this, "internal_server_error", R.string.internal_server_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Static bridge used by StarredListCallback and the unstar callback to trigger a reload.
     */
    static void refreshStarredMessages(StarredMessageActivity activity) {
        activity.loadStarredMessages();
    }

    @Override
    public void onStarredChanged(List starredMessages) {
        // While messages are selected the title shows their count
        if (!starredMessages.isEmpty()) {
            binding.footerIcon.setVisibility(View.VISIBLE);
            binding.emptyText.setText(String.valueOf(starredMessages.size()));
            // The adapter's list object is stored directly, not a copy made here.
            selectedItems = starredMessages;
        } else {
            binding.emptyText.setText(defaultTitle);
            binding.footerIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        // RESULT_OK is set only after a footer-icon tap. Otherwise the activity's default result
        // is left unchanged.
        if (selectionChanged) {
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void deleteItems(List chatList, DataItem item) {

    }

    @Override
    public void toggleStar(DataItem item, AckCallback callback) {

    }

    private void openExternalApp(CardsItem.Buttons button) {
        startActivity(AppUtils.createViewIntent(button.getUri()));
    }
}
