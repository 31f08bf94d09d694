/*
 * Displays one saved chat session passed in the launching Intent and lets the user delete it.
 * About 100 ms after onCreate, loadSessionFromIntent reads the serialized session, name and
 * isLocal flag. showSession then flags message boundaries and binds a ChatAdapter with a
 * ContentClickListener for taps. The toolbar delete button carries the session as a view tag and
 * leads through confirmDelete to either removing it from the cached JSON map in ContentPreference
 * or a server deleteSession call, depending on isLocal. Each exit reports back through setResult:
 * deletion returns the caller's index, while back and up return a tab_index bundle.
 */
package bot.touchkin.ui.session;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.wysa.db.ContentPreference;

import api.ApiClient;
import api.RequestBodies;

import app.adapters.ChatAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Content;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import base.BaseActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SavedChatActivity extends BaseActivity {
    /**
     * Set to true only after a session from the intent has been shown.
     */
    boolean dataLoaded = false;
    private RecyclerView recyclerView;
    private TextView titleView;
    /**
     * Read from the isLocal intent extra. It chooses cache removal over the server call when
     * deleting and picks which opened event is logged.
     */
    private boolean isLocal;
    private View deleteButton;
    private Gson gson;

    /**
     * Static entry used by ContentClickListener, which cannot reach the private openVideo.
     */
    static void launchVideo(SavedChatActivity context, String url, String subTitleUrl) {
        context.openVideo(url, subTitleUrl);
    }

    private void finishWithTabResult() {
        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();
        // The tab index is nested in a Bundle under the result extra rather than stored as a
        // direct extra, so the caller has to unwrap it.
        bundle.putInt("tab_index", 3);
        resultIntent.putExtra("result", bundle);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * CACHE_CHAT holds a JSON object mapping session ids to sessions; the entry for this session's
     * id is dropped and the map is written back. Any failure, such as unparsable JSON or a null
     * map, is swallowed. The action runs in every case, even when the key is absent, so the screen
     * still closes.
     */
    private void removeCachedSession(SessionAdapter$Model session, Runnable action) {
        if (contentPreference.contains(ContentPreference.PreferenceKey.CACHE_CHAT)) {

            try {
                Type type = new TypeToken<HashMap<String, SessionAdapter$Model>>() {
                }.getType();
                if (contentPreference.contains(ContentPreference.PreferenceKey.CACHE_CHAT)) {

                    String json = contentPreference.getString(ContentPreference.PreferenceKey.CACHE_CHAT);

                    HashMap<String, SessionAdapter$Model> models = gson.fromJson(json, type);
                    models.remove(session.getSessionId());
                    contentPreference.putString(ContentPreference.PreferenceKey.CACHE_CHAT, gson.toJson(models));

                }
            } catch (Exception e) {

            }
        }
        action.run();
    }

    private void deleteSessionRemote(SessionAdapter$Model session) {
        // Not cancelable, so the user cannot dismiss it while the request is in flight; every
        // callback branch dismisses it.
        final ProgressDialog dialog = new ProgressDialog(SavedChatActivity.this);
        dialog.setMessage(getResources().getString(R.string.deleting));
        dialog.setCancelable(false);
        dialog.show();
        // The request body has the form {"sessionIds": [id]} with this single session id.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(session.getSessionId());
        try {
            jsonObject.put("sessionIds", jsonArray);
        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }


        ApiClient.getInstance().getService().deleteSession(RequestBodies.fromJson(jsonObject)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(SavedChatActivity.this, "Error while deleting the journey", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call call, Response response) {
                Logger.log("Saved  chat activity", "onResponse: respose code: " + response.code());
                // Only 200 counts as success. Any other code, even 204, shows the same error toast
                // as a network failure and keeps the screen open.
                if (response.code() == 200) {
                    dialog.dismiss();
                    // Mirrors finishWithIndex so the caller gets back the index it passed in.
                    Intent returnIntent = new Intent();
                    if (getIntent().hasExtra("index")) {
                        returnIntent.putExtra("index", getIntent().getIntExtra("index", -1));
                    }
                    setResult(Activity.RESULT_OK, returnIntent);
                    SavedChatActivity.this.finish();
                } else {
                    dialog.dismiss();
                    Toast.makeText(SavedChatActivity.this, "Error while deleting the journey", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void finishWithIndex() {
        Intent returnIntent = new Intent();
        // The index extra is copied only when the caller supplied one; otherwise the OK result
        // carries no index.
        if (getIntent().hasExtra("index")) {
            returnIntent.putExtra("index", getIntent().getIntExtra("index", -1));
        }
        setResult(Activity.RESULT_OK, returnIntent);
        SavedChatActivity.this.finish();
    }

    private void onDeleteConfirmed(SessionAdapter$Model session, DialogInterface dialog, int which) {
        // Logged before the deletion is attempted, so it fires even if the server call later
        // fails.
        ChatApplication.logEventName("CHAT_DELETED");
        if (isLocal) {
            removeCachedSession(session, this::finishWithIndex);
        } else {
            deleteSessionRemote(session);
        }
    }

    /**
     * Does nothing. The dialog closes itself when a button is pressed, and the session is left
     * untouched.
     */
    private static void onDeleteCancelled(DialogInterface dialog, int which) {

    }

    private void loadSessionFromIntent() {
        Bundle bundle = getIntent().getExtras();
        if ((bundle != null)) {
            // Without a data extra nothing is loaded, the title stays at saved_conversations and
            // the delete button is never made visible here.
            if (bundle.containsKey("data")) {
                String title = bundle.getString("name");
                // Bundle.getBoolean returns false when the extra is missing, so such sessions take
                // the server deletion path.
                isLocal = bundle.getBoolean("isLocal");
                showSession((SessionAdapter$Model) bundle.getSerializable("data"), title);

                dataLoaded = true;
                ChatApplication.logEventName(isLocal ? "CHAT_HISTORY_OPENED" : "JOURNEY_SESSION_OPENED");
            }
        }
    }

    private void onDeleteBarClicked(View view) {
        // Both tags were set on the button by showSession, keyed by string resource ids.
        confirmDelete((SessionAdapter$Model) view.getTag(R.string.object), (String) view.getTag(R.string.object_key));
    }

    private void openVideo(String url, String subTitleUrl) {
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra("video_url", url);
        // The subtitle extra is added only for a non-null value, so VideoActivity gets no
        // subtitle_url when there is none.
        if (subTitleUrl != null) intent.putExtra("subtitle_url", subTitleUrl);
        intent.putExtra("isFromChat", true);
        startActivity(intent);
    }

    private void showSession(SessionAdapter$Model session, String title) {
        ChatApplication.logEventName("ope_save_chat");
        titleView.setText(title);
        deleteButton.setVisibility(View.VISIBLE);
        // These tags let onDeleteBarClicked recover the session and title from the clicked view
        // alone.
        deleteButton.setTag(R.string.object_key, title);
        deleteButton.setTag(R.string.object, session);
        deleteButton.setOnClickListener(this::onDeleteBarClicked);
        List<Content> contentList = session.getChat();
        // Mark where each run of messages from the same side starts and ends
        for (int i = 0; i < contentList.size(); i++) {
            if (i == 0) {
                Content content = contentList.get(i);
                content.setFirst(true);
            } else {
                // Tracing bot, bot, user, bot: index 0 is first. Index 1 follows a bot and
                // precedes the user, so it is last. Index 2 follows a bot and is not at the end,
                // so it gets nothing. Index 3 follows the user, so it is first. Flags are set on
                // the Content objects of the session's own list.
                if (contentList.get(i - 1).isCurrentUser()) {
                    contentList.get(i).setFirst(true);
                } else {
                    if (i + 1 < contentList.size() && contentList.get(i + 1).isCurrentUser()) {
                        contentList.get(i).setIsLast(true);
                    } else {
                        // Reached only when the previous item is not from the user and the next
                        // one is not either; a user item at the very end is marked last.
                        if (i == contentList.size() - 1 && contentList.get(i).isCurrentUser()) {
                            contentList.get(i).setIsLast(true);
                        }
                    }
                }
            }
        }
        // Passed to ChatAdapter empty.
        HashMap<String, String> map = new HashMap<>();
        // Any exception while building the adapter is ignored, leaving the list without an
        // adapter, so it shows nothing.
        try {
            ChatAdapter adapter = new ChatAdapter(contentList, new ContentClickListener(this), map);
            // Animation is turned off for the whole saved history.
            adapter.setAnimateItems(false);
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            //ignore
        }

    }

    void confirmDelete(SessionAdapter$Model session, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        // getName also capitalizes the stored name, so the dialog title starts with a capital
        // letter.
        builder.setTitle(session.getName());
        builder.setMessage(TranslationManager.getTranslation(this, "delete_session_popup", R.string.delete_session_popup));
        // Not cancelable, so only the delete or cancel button closes the dialog.
        builder.setCancelable(false);
        builder.setPositiveButton(TranslationManager.getTranslation(this, "delete", R.string.delete),
                (dialog, which) -> onDeleteConfirmed(session, dialog, which));
        builder.setNegativeButton(TranslationManager.getTranslation(this, "cancel_dialog", R.string.cancel_dialog),
                (dialog, which) -> onDeleteCancelled(dialog, which));
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 946 and RESULT_OK is passed straight on to this screen's
        // caller, and the screen closes.
        if ((requestCode == 946) && (resultCode == Activity.RESULT_OK)) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // super is not called. Closing always goes through finishWithTabResult so the caller
        // receives the tab bundle.
        finishWithTabResult();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            // Window features have to be requested before setContentView, which is why both
            // requests come before it.
            getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.wysa_status_bar));
        }
        getWindow().setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.gradient_onboarding));
        // Created here, before the delayed load and any deletion, because removeCachedSession uses
        // it.
        gson = new Gson();
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_sessions_list);


        Toolbar myToolbar = (Toolbar) findViewById(R.id.chat_action_bar);
        setSupportActionBar(myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        deleteButton = myToolbar.findViewById(R.id.delete_bar_btn);
        titleView = (TextView) myToolbar.findViewById(R.id.user_name);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);


        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Logs a scroll event once the user has scrolled up by more than 100 px
        if (!isLocal)
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                // Sum of upward movement in pixels since the last logged event.
                int scrollDistance = 0;

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Checked only when the scroll state changes. Three upward moves of 40 px add
                    // up to 120, so the event is logged at the next state change and the sum
                    // restarts at zero.
                    if (scrollDistance > 100) {
                        ChatApplication.logEventName("JOURNEY_SESSION_SCROLLED");
                        scrollDistance = 0;
                    }

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Upward scrolls report negative dy, and negating them keeps the sum positive;
                    // downward moves are ignored rather than subtracted.
                    if (dy <= 0) {
                        scrollDistance += -dy;
                    }
                }
            });

        // Placeholder title until the delayed load replaces it with the session name.
        titleView.setText(getString(R.string.saved_conversations));

        // Loads the session 100 ms later on the main thread's looper, after onCreate has returned.
        new Handler().postDelayed(this::loadSessionFromIntent, 100);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Logged on every destroy, for local and server sessions alike, always with index -1.
        Bundle eventData = AnalyticsEvents.Event.buildTypeIndexBundle("session", -1);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("JOURNEY_ITEM_CLOSED", eventData));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only the home arrow, runs the back path and finishes the screen.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }
}
