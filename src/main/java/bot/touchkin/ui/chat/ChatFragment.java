/*
 * Runs a server-driven chat screen over a socket.io connection owned by the application.
 * bindSocket attaches listeners and connects, and the connect event leads to a "get" handshake
 * whose URL is built from the activity's intent extras. Server questions are shown as bubbles plus
 * an answer widget chosen by question type: chips, number or date pickers, free text, a smiley
 * slider or a microphone. Answers flow sendMessage → sendTextToServer → sendTrigger → postTrigger
 * → postPayload → sendPayload as a "post" emit, and onPostAck resolves each ack. The messages list
 * and mediaPositions are shared with ChatAdapter; pendingPayload and lastPayload let
 * processPendingTrigger resend after a reconnect. The required order is onAttach (creates the
 * adapter), then onCreate (preferences, activity, socket connect), then onViewCreated (views, then
 * voice, then chat start).
 */
package bot.touchkin.ui.chat;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.accessibility.AccessibilityHelper;

import base.BaseActivity;

import adapters.ChatActionListener;
import app.adapters.ChatAdapter;

import api.ApiClient;
import api.RequestBodies;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.billing.BillingManager;
import bot.touchkin.model.AssessmentRoot;
import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ChatModel;
import bot.touchkin.model.Content;
import bot.touchkin.model.PlanDetailsModel;
import bot.touchkin.model.PlansModel;
import bot.touchkin.model.SliderModel;
import bot.touchkin.model.SosModel;
import bot.touchkin.services.AudioService;
import bot.touchkin.storage.ChatStorage;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.ActivityWebView;
import bot.touchkin.ui.ApplicationPinScreen;
import bot.touchkin.ui.YoutubeFullscreen;
import bot.touchkin.ui.YoutubeWebView;
import bot.touchkin.ui.assessment.AssessmentActivity;
import bot.touchkin.ui.assessment.CheckInAssessmentActivity;
import bot.touchkin.ui.assessment.DetailsFormActivity;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.coach.CoachChatActivity;
import bot.touchkin.ui.dialogs.EnablePin;
import bot.touchkin.ui.dialogs.RetryDialog;
import bot.touchkin.ui.dialogs.ScienceDialog;
import bot.touchkin.ui.journey.ListDetails;
import bot.touchkin.ui.notification_pack.NotificationActivity;
import bot.touchkin.ui.onboarding.PrivacyAndTermsActivity;
import bot.touchkin.ui.onboarding.v2.ConversionPlans;
import bot.touchkin.ui.referral.CelebrationActivity;
import bot.touchkin.ui.referral.ReferralActivity;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.ui.toolkit.ToolPremiumActivity;
import bot.touchkin.ui.video.VideoActivity;
import bot.touchkin.utils.AckCallback;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.AutoResizeTextView;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ClipboardUtils;
import bot.touchkin.utils.DeferredTask;
import bot.touchkin.utils.Logger;
import bot.touchkin.utils.MessageActions;
import bot.touchkin.utils.NetworkChecker;
import bot.touchkin.utils.ActivityHelper;
import bot.touchkin.utils.StreamUtils;
import bot.touchkin.utils.chips.ChipCloud;
import bot.touchkin.utils.chips.ChipListener;
import bot.touchkin.utils.chips.FlowLayout;
import bot.touchkin.utils.layoututils.CustomEditTextView;
import bot.wysa.research.R;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;

import events.SessionMemoryEvent;

import app.ui.styles.AppFlags;

import app.session.DataResetHelper;

import inapp.wysa.InAppManager;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.File;
import java.net.URLEncoder;
import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import smiley.SmileyView;

/**
 * Implements ChatActionListener so the adapter's bubbles can call back for media, links, plan
 * items and reactions. Static methods that take a ChatFragment argument expose private fields and
 * methods to other code in the package.
 */
public class ChatFragment extends Fragment implements ChatActionListener {
    /**
     * Static, so one value is shared by every instance; onCreate overwrites it from the
     * "typing_time" remote-config key. It is used as milliseconds in postDelayed calls, for
     * example 4 × 1000 = 4000 ms before the check-in assessment opens.
     */
    private static int typingTimeSeconds = 1000;
    /**
     * Read by connectSocketWithArgs, initChat and onPlanItemSelected to choose between resuming
     * stored history and starting a fresh conversation.
     */
    public static boolean sessionResumed;
    private CustomEditTextView messageInput;
    SmileyView smileyView;
    /**
     * Holds free-text pieces for "long_text" questions; sendMessage and startVoiceRecognition each
     * replace it with a fresh builder.
     */
    private StringBuilder speechBuilder;
    /**
     * False until the smiley slider first reports a change. That first change shows the "Done"
     * prompt, and later changes only relabel it through updateSmiley.
     */
    boolean smileyReady;
    private ImageView sendButton;
    private ProgressDialog progressDialog;
    private ChatModel currentModel;
    TextToSpeech textToSpeech;
    private ContentPreference preferences;
    /**
     * The payload most recently emitted with "post" that has not yet been acked with status 200.
     * processPendingTrigger resends it after the next handshake.
     */
    private JSONObject pendingPayload;
    private BaseActivity activity;
    /**
     * Set after the "finish" and "open_feed" actions have started the next screen or set the
     * activity result; reset in onCreate.
     */
    boolean finishRequested;
    boolean hasSentMessage;
    private PlanEventListener host;
    private ChatStorage chatStorage;
    private RecognitionListener recognitionListener;
    /**
     * True from onPause until onResume; while set, speakContent queues no new speech.
     */
    private boolean speechStopped;
    /**
     * Set by onAudioDetached and cleared by onAudioAttached. While set, audioConnection ignores a
     * service connection so no playback listener is attached.
     */
    boolean audioDetached;
    /**
     * Performance trace for one bot round trip, started by logBotMessageTrace and stopped by the
     * connect error and timeout listeners. It is replaced on every call.
     */
    private Trace botMessageTrace;
    /**
     * Covers the "get" handshake from emit to ack; onHandshake stops it and clears the field.
     */
    private Trace handshakeTrace;
    private AudioService audioService;
    /**
     * A trigger requested while the socket was offline. openTrigger stores it and
     * processPendingTrigger sends it after the handshake.
     */
    private String pendingTrigger;
    private SpeechRecognizer speechRecognizer;
    private TextView speakText;
    /**
     * Only initVoice sets this, from the "enable_voice_chat" intent extra. It decides whether the
     * mic container or the free-text container appears alongside answers.
     */
    private boolean voiceChatEnabled;
    /**
     * While true, mic taps are refused with a toast. speakContent clears it when there is nothing
     * left to say, and onPause also clears it.
     */
    private boolean botSpeaking;
    private View micContainer;
    /**
     * Identifier of the utterance most recently queued to TextToSpeech, derived from the text's
     * hash in speakContent.
     */
    private String utteranceId;
    /**
     * Set by setTtsReady only after the engine reports SUCCESS; speakContent does nothing until
     * then.
     */
    private boolean ttsReady;
    private Socket socket;
    private ChatAdapter chatAdapter;
    private LinearLayoutManager layoutManager;
    private View rootView;
    /**
     * Chooses between starting NavigationActivity and returning a result to the caller for the
     * "finish" and "open_feed" actions.
     */
    boolean launchedFromNavigation;
    private LinearLayout smileContainer;
    private LinearLayout answerContainer;
    private LinearLayout freeTextContainer;
    private RecyclerView messagesList;
    /**
     * Key under which showOptions stores its deferred task in delayedTasks, so cancelTimers can
     * look it up and cancel it.
     */
    private final Integer triggerKey = 9923;
    private final String logTag = getClass().getSimpleName();
    /**
     * Sent as isFirstTime in the handshake URL. Extra query fields are added only while it is
     * true, and connectSocketWithArgs clears it after building the URL.
     */
    private boolean firstConnect = true;
    /**
     * Set by retryConnect before rebinding. After the next handshake, processPendingTrigger
     * resends lastPayload and clears it.
     */
    private boolean connecting = false;
    /**
     * Cleared on socket disconnect and set again when a handshake is emitted.
     */
    private boolean connected = true;
    /**
     * Last payload handed to sendPayload, kept even after a successful ack, so a reconnect can
     * resend it when no pending payload remains.
     */
    private JSONObject lastPayload = null;
    private final Gson gson = new Gson();
    /**
     * Bound to the looper of the thread that builds the fragment. It runs media timer tasks and
     * the reconnect delay, and onDestroy, sendCardTrigger and handleNewIntent clear it.
     */
    private final Handler uiHandler = new Handler();
    /**
     * Runs the deferred option display from showOptions and activity-result follow-ups. It is
     * cleared together with uiHandler.
     */
    private final Handler delayHandler = new Handler();
    /**
     * Timer tasks keyed by Integer index: runTimer posts entry 0 and cancelTimers removes entry
     * timerIndex + 1.
     */
    private final Map timerTasks = new HashMap<>();
    /**
     * Holds the latest showOptions task under triggerKey.
     */
    private final Map delayedTasks = new HashMap<>();
    /**
     * Shared with ChatAdapter. onContinueClicked resets a media key's position to 0 here.
     */
    private final Map mediaPositions = new HashMap<>();
    /**
     * The adapter's backing list, so every change here needs a matching notify call for the list
     * to redraw.
     */
    private final ArrayList messages = new ArrayList<>();
    /**
     * Tags of checked boxes in the multi-choice dialog, kept in the order they were checked.
     */
    private final List selectedOptions = new ArrayList<>();
    private RetryDialog retryDialog = null;
    private final boolean autoScroll;
    /**
     * Starts as 60 and is converted from dp to px in onCreate. It is later replaced by the
     * measured free-text container height and used as the bottom spacer size.
     */
    private int freeTextHeight;
    /**
     * Number of typed or spoken bubbles merged into pendingText. sendPendingTask reports it when
     * above 1 and then resets it.
     */
    private int messageCount;
    private final Handler mainHandler;
    private Bundle initialArguments;
    private final long shortDelayMs;
    private final long longDelayMs;
    private final long mediumDelayMs;
    /**
     * Becomes true when the handshake carries a tool, card or SOS item, and is then sent as the
     * suppressChat query field.
     */
    private boolean suppressChat;
    /**
     * The label shown on the smiley "Done" chip. updateSmiley switches it among the five
     * smileTexts entries as the slider moves.
     */
    private final Content smileyContent;
    private long lastMessageTime;
    /**
     * Makes onResults queue at most one recognized phrase per listening session; startListening
     * sets it again.
     */
    private boolean micListening;
    /**
     * Five labels, one per 20-point smiley band. It stays empty until onCreate fills it, which
     * must happen before initSmileyContent or updateSmiley index into it.
     */
    private String[] smileTexts;
    ContentActionListener contentListener;
    AckCallback responseCallback;
    private final Emitter.Listener inAppListener;
    private final Emitter.Listener userPropertyListener;
    private final Emitter.Listener stagesListener;
    private final Emitter.Listener dataListener;
    String[] smileMessages;
    boolean pendingUpdate;
    private final Emitter.Listener connectListener;
    /**
     * Screen-dim wake lock held while the mic listens, released in stopListening.
     */
    PowerManager.WakeLock wakeLock;
    /**
     * Adds a typing bubble; typing and focus handlers post it 1.5 s before a batched flush.
     */
    Runnable typingIndicatorTask;
    /**
     * Lines typed or spoken but not yet posted, joined with newlines. sendPendingTask sends them
     * as one message.
     */
    String pendingText;
    /**
     * Schedules the batched flush and typing indicator; input edits, focus changes and sends
     * cancel its callbacks.
     */
    Handler typingHandler;
    /**
     * Sends the whole batch silently, because each line already has its own bubble. If the
     * fragment is not ready, the text stays queued.
     */
    Runnable sendPendingTask;
    /**
     * Tracks whether the soft keyboard is open, as detected by onLayoutChanged; no batched flush
     * is scheduled while it is.
     */
    boolean keyboardVisible;
    private final Emitter.Listener disconnectListener;
    private final Emitter.Listener connectTimeoutListener;
    private final Emitter.Listener connectErrorListener;
    private final View.OnClickListener chipClickListener;
    private final Emitter.Listener chatMessageListener;
    /**
     * Base index used by cancelTimers to pick which timer entry to cancel.
     */
    int timerIndex;
    /**
     * Plan item waiting for a connection; processPendingTrigger posts its first button once the
     * handshake completes.
     */
    PlansModel.Item pendingItem;
    CompoundButton.OnCheckedChangeListener checkChangeListener;
    View.OnClickListener doneClickListener;
    boolean firstLaunch;
    /**
     * Set once the audio service has been bound, so onDestroy knows to unbind and stop it.
     */
    boolean audioBound;
    /**
     * On connection, it keeps the service and registers a listener that updates the playing
     * message's bubble.
     */
    ServiceConnection audioConnection;

    public ChatFragment() {
        // The constructor fills every final field and builds each socket listener here; none of
        // them is registered until bindSocket runs.
        autoScroll = true;
        freeTextHeight = 60;
        messageCount = 0;
        mainHandler = new Handler();
        initialArguments = null;
        shortDelayMs = 300L;
        longDelayMs = 4000L;
        mediumDelayMs = 1500L;
        suppressChat = false;
        smileyContent = new Content();
        lastMessageTime = 0L;
        micListening = true;
        smileTexts = new String[0];
        // Callbacks from the adapter for a bubble's "why" link and long-press action.
        contentListener = new ContentActionListener() {
            @Override
            public void onWhyClicked(Content content) {
                // Request code 3221 is shared with RetryDialog; onActivityResult for 3221 only
                // acts on a "retry" extra.
                Fragment fragment = ScienceDialog.newInstance(content.getQuestionId(), "why");
                fragment.setTargetFragment(ChatFragment.this, 3221);
                requireActivity().getSupportFragmentManager().beginTransaction().add(fragment, "scienceDialog")
                        .commitAllowingStateLoss();
            }

            @Override
            public void onMessageAction(Content content, View view) {
                // When the long-press flag is off, a press copies the bubble's question id instead
                // of opening the actions sheet.
                if (!AppFlags.longPressEnabled) {
                    copyContent(content, true);
                }
                // The feedback sheet is offered only on bot messages, and only when billing config
                // maps isFeedbackEnabled to Boolean TRUE. A missing key or any other value skips
                // it.
                if (!content.isCurrentUser() && BillingManager.getConfig().containsKey("isFeedbackEnabled")
                        && Boolean.TRUE.equals(BillingManager.getConfig().get("isFeedbackEnabled"))) {
                    MessageActions actions = MessageActions.Companion.newInstance(content, view);
                    actions.setFeedbackVisible(true);
                    // Code 3331 returns the edited Content, which onActivityResult swaps into
                    // messages.
                    actions.setTargetFragment(ChatFragment.this, 3331);
                    actions.showInTransaction(requireActivity().getSupportFragmentManager().beginTransaction(),
                            "viewPass");
                }
            }

            // isQuestion chooses the question id or the message value; the third argument to
            // ClipboardUtils is its inverse. The toast shows the copied id itself, or the
            // translated "copied" text for values.
            public void copyContent(Content content, boolean isQuestion) {
                if (content != null) {
                    ClipboardUtils.copy(requireActivity(), isQuestion ? content.getQuestionId() : content.getValue(),
                            !isQuestion);
                    Toast.makeText(getActivity().getApplicationContext(),
                            isQuestion ? content.getQuestionId()
                            : TranslationManager.getTranslation(getActivity(), "copied", R.string.copied),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Default ack callback for posts. The result goes to onResponseResult, which discards it.
        responseCallback = result -> onResponseResult((Boolean) result);
        // A static reference because the in-app trigger fetch needs no fragment state.
        inAppListener = ChatFragment::fetchInAppTriggers;
        userPropertyListener = this::fetchUserProperty;
        stagesListener = new ServerEventListener(this);
        // Handles "update_data" pushes whose first argument is a JSONObject; any other argument
        // shape is ignored.
        dataListener = new Emitter.Listener() {
            @Override
            public void call(Object... args) {
                try {
                    if (args != null && args.length > 0) {
                        Object first = args[0];
                        if (first instanceof JSONObject) {
                            JSONObject object = (JSONObject) first;
                            // Request 946 returns assessment results, which onActivityResult posts
                            // to "/assessment".
                            if (object.has("open_dass")) {
                                startActivityForResult(new Intent(getActivity(), AssessmentActivity.class), 946);
                            }
                            // The stored stop flag is the inverse of rate_us: true from the server
                            // stores false.
                            if (object.has("rate_us")) {
                                preferences.putBoolean(ContentPreference.PreferenceKey.STOP_RATE_US,
                                        !object.getBoolean("rate_us"));
                            }
                            // Only the first rate_us payload is kept, stamped with today's date;
                            // later payloads do not overwrite it. For example, a payload with
                            // rate_us true is stored with an added date_time field in yyyy-MM-dd
                            // form.
                            if (object.has("rate_us")) {
                                ContentPreference.PreferenceKey key = ContentPreference.PreferenceKey.RATE_US;
                                if (!preferences.contains(key)) {
                                    object.put("date_time", new DateTime().toString("yyyy-MM-dd"));
                                    preferences.putString(key, object.toString());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.getStackTrace();
                }
            }
        };
        smileMessages = new String[]{"Your positivity is inspiring! I\u2019d love to learn more about what matters to you and help you live your best life.",
                "Your positivity is inspiring! I\u2019d love to learn more about what matters to you and help you live your best life.",
                "It sounds like things could be better. I\u2019m good at asking questions that help you move forward to living the life you want.",
                "It sounds like things could be better. I\u2019m good at asking questions that help you move forward to living the life you want.",
                "Tough times are what I\u2019m there for - to help you get through these times and move forward to living the life you want."};
        pendingUpdate = false;
        connectListener = this::onSocketConnected;
        wakeLock = null;
        typingIndicatorTask = this::showTypingIndicator;
        pendingText = "";
        typingHandler = new Handler();
        sendPendingTask = new Runnable() {
            @Override
            public void run() {
                // When not ready, pendingText and messageCount stay untouched, so a later flush
                // still sends them.
                if (isReady()) {
                    messageInput.setEnabled(false);
                    hideSoftKeyboard();
                    setViewsVisible(false, freeTextContainer, answerContainer);
                    // silent true stops sendMessage from adding a second bubble for text that
                    // already has one.
                    sendMessage(pendingText, true);
                    trackMessageEvent("MESSAGE_SENT", currentModel.getQuestionType(), pendingText.length());
                    pendingText = "";
                    // Two bubbles merged within the window, for example, produce
                    // NUMBER_OF_MESSAGES with count 2.
                    if (messageCount > 1) {
                        trackMessageCount(messageCount);
                    }
                    messageCount = 0;
                    notifyScroll(false);
                }
            }
        };
        keyboardVisible = false;
        disconnectListener = this::onSocketDisconnected;
        // Socket.io may call back off the main thread, so the handler moves to the UI thread. It
        // ends the bot trace and, when a reconnect dialog is open, dismisses it and shows a "try
        // later" toast.
        connectTimeoutListener = new Emitter.Listener() {
            private void onTimeout() {
                if (botMessageTrace != null) {
                    botMessageTrace.putAttribute("BM_ACK_ERROR", "onConnectErrorTimeOut");
                    botMessageTrace.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(activity, TranslationManager.getTranslation(activity, "try_later",
                            R.string.try_later), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void call(Object... args) {
                // If the fragment has detached, the event is dropped.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::onTimeout);
                }
            }
        };
        // Same handling as the timeout listener, with a different trace attribute.
        connectErrorListener = new Emitter.Listener() {
            private void onError() {
                if (botMessageTrace != null) {
                    botMessageTrace.putAttribute("BM_ACK_ERROR", "onConnectError");
                    botMessageTrace.stop();
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                    Toast.makeText(activity, TranslationManager.getTranslation(activity, "try_later",
                            R.string.try_later), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void call(Object... args) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::onError);
                }
            }
        };
        // Receives taps on option views and chips; the messageAction and object tags set in
        // buildOptionViews and buildChipCloud carry the option and its model.
        chipClickListener = new OptionClickListener(this);
        chatMessageListener = new BotResponseListener(this);
        timerIndex = 0;
        pendingItem = null;
        // Keeps selectedOptions in step with the multi-choice checkboxes.
        checkChangeListener = (button, isChecked) -> onChipChecked(button, isChecked);
        // Joins the selected tags with no separator in the order they were checked; checking "3"
        // then "1" sends "31". The dialog comes from the view tag set in showMultiChoice.
        doneClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = "";
                for (String option : (List<String>) selectedOptions) {
                    text = text.concat(option);
                }
                ((Dialog) view.getTag()).dismiss();
                messageInput.setText(text);
                String input = messageInput.getText().toString();
                // Sent non-silently, so sendMessage adds the bubble.
                sendMessage(input, false);
            }
        };
        firstLaunch = true;
        audioBound = false;
        audioConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // No playback listener is attached while the adapter reports the audio bubble as
                // detached.
                if (audioDetached) {
                    return;
                }
                // A cast to the service's local binder, so this only works for an in-process
                // AudioService.
                audioService = ((AudioService.LocalBinder) binder).getService();
                audioService.setPlaybackListener(new AudioService.PlaybackListener() {
                    // Marks the message at the service-reported index as paused; the index must
                    // still point into messages.
                    private void markPaused(int index) {
                        ((Content) messages.get(index)).setPlaying("Pause");
                        chatAdapter.notifyItemChanged(index);
                    }

                    private void updateProgress(long position, long duration, int index, String state) {
                        // The seek maximum is updated only when position and duration are both
                        // non-zero. A first update at position 0 therefore leaves the previous
                        // maximum in place.
                        if (position != 0L && duration != 0L) {
                            ((Content) messages.get(index)).setSeekbar((int) duration);
                        }
                        ((Content) messages.get(index)).setProgressSeek((int) position);
                        ((Content) messages.get(index)).setSeekbarText(AppUtils.formatMillisToTime(duration));
                        ((Content) messages.get(index)).setPlaying(state);
                        chatAdapter.notifyItemChanged(index);
                    }

                    @Override
                    public void onProgress(long position, long duration, String state, String url, int index) {
                        // Progress arrives from the service thread; the adapter is touched only on
                        // the UI thread and only while attached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> updateProgress(position, duration, index, state));
                        }
                    }

                    @Override
                    public void onPaused(int index) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> markPaused(index));
                        }
                    }
                });
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {}
        };
    }

    static PlanEventListener getHost(ChatFragment fragment) {
        return fragment.host;
    }

    /**
     * List.remove(Object) drops the first equal tag, so unchecking undoes exactly one earlier add.
     */
    private void onChipChecked(CompoundButton button, boolean isChecked) {
        if (isChecked) {
            selectedOptions.add(button.getTag());
        } else {
            selectedOptions.remove(button.getTag());
        }
    }

    static boolean isVoiceChatEnabled(ChatFragment fragment) {
        return fragment.voiceChatEnabled;
    }

    /**
     * Successful fetches log nothing; failures send IN_APP_FETCH_FAILED with the returned bundle.
     */
    private static void logInAppFetchFailure(Bundle bundle, boolean success) {
        if (success) {
            return;
        }
        ChatApplication.trackEvent(new AnalyticsEvents.Event("IN_APP_FETCH_FAILED", bundle));
    }

    private void openDetailsForm(ChatModel.Option option) {
        // The payload's "type" entry becomes the form type passed to DetailsFormActivity.
        String type = (String) option.getPayload().get("type");
        Intent intent = new Intent(getActivity(), DetailsFormActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("source", "chat");
        startActivity(intent);
    }

    static LinearLayout getFreeTextContainer(ChatFragment fragment) {
        return fragment.freeTextContainer;
    }

    /**
     * The runnable runs exactly once. With voice off it runs at once; with voice on it runs from
     * onTtsInit after the engine finishes initialising, whether or not that succeeded.
     */
    private void initVoice(Runnable runnable) {
        speakText = (TextView) rootView.findViewById(R.id.speak);
        micContainer = rootView.findViewById(R.id.mic_container);
        Activity current = activity;
        if (current != null && current.getIntent().getExtras() != null
                && activity.getIntent().getExtras().containsKey("enable_voice_chat")) {
            if (activity.getIntent().getExtras().getBoolean("enable_voice_chat")) {
                voiceChatEnabled = true;
                initTextToSpeech(runnable);
                // Voice mode fixes the adapter's answer spacer size because the mic replaces the
                // variable free-text area.
                chatAdapter.setFixedAnswerSize(true);
                micContainer.setOnClickListener(this::onMicClicked);
            } else {
                runnable.run();
                micContainer.setVisibility(View.GONE);
            }
        } else {
            micContainer.setVisibility(View.GONE);
            runnable.run();
        }
    }

    /**
     * Static and ignores the event arguments; the second argument to fetch is passed as true on
     * every call.
     */
    private static void fetchInAppTriggers(Object[] args) {
        InAppManager.getInstance().fetch((bundle, success) -> onInAppFetched((Bundle) bundle, success), true);
    }

    private void openJourneyShortcut(String source) {
        // Code 3 is the same one openJourneyFromLink sends. The CHAT_SCREEN_CLOSED event is logged
        // first.
        if (host != null) {
            trackShortcut("shortcut");
            host.showPlanError(3, source);
        }
    }

    static Gson getGson(ChatFragment fragment) {
        return fragment.gson;
    }

    /**
     * off() with no arguments clears every listener on the shared socket. The named removals
     * follow, then the disconnect.
     */
    private void disconnectSocket() {
        Socket socket = this.socket;
        if (socket != null) {
            socket.off();
            this.socket.off("connect", connectListener);
            this.socket.off("disconnect", disconnectListener);
            this.socket.off("connect_error", connectErrorListener);
            this.socket.off("connect_timeout", connectTimeoutListener);
            this.socket.off("chat_message", chatMessageListener);
            this.socket.off("update_data", dataListener);
            this.socket.off("update_stages", stagesListener);
            this.socket.off("update_segments", userPropertyListener);
            this.socket.off("fetch_inapp_triggers", inAppListener);
            this.socket.disconnect();
        }
    }

    private void fetchUserProperty(Object[] args) {
        // The response is handled by ConfigCallback built around this fragment.
        ApiClient.getInstance().getService().getUserProperty().enqueue(new ConfigCallback(this));
    }

    private void openConversionPlans(String paymentMode, boolean isFromUri, String srcOpen) {
        Intent intent = new Intent(getActivity(), ConversionPlans.class);
        intent.putExtra("source", "coach");
        if (!TextUtils.isEmpty(paymentMode)) {
            intent.putExtra("coach_payment_mode", paymentMode);
        }
        intent.putExtra("is_from_uri", isFromUri);
        intent.putExtra("SRC_OPEN", srcOpen);
        // Result 3432 makes onActivityResult finish the host with a result that opens the coach
        // tab.
        startActivityForResult(intent, 3432);
    }

    static ChatModel getCurrentModel(ChatFragment fragment) {
        return fragment.currentModel;
    }

    /**
     * key is not consulted. With timerIndex 0 the entry at index 1 is cancelled only if timerTasks
     * holds at least three entries. When cancelDelayed is true, the showOptions task under
     * triggerKey is also cancelled.
     */
    private void cancelTimers(String key, boolean cancelDelayed) {
        int index = timerIndex + 1;
        if (timerTasks.size() - 1 > index) {
            DeferredTask task = (DeferredTask) timerTasks.get(index);
            uiHandler.removeCallbacks(task);
            task.cancel();
        }
        if (cancelDelayed) {
            DeferredTask task = (DeferredTask) delayedTasks.get(triggerKey);
            delayHandler.removeCallbacks(task);
            task.cancel();
        }
    }

    /**
     * Handles result 672 from startAssessment. An optional message_text is shown as a user bubble
     * before the result is posted to the energy check-in path.
     */
    private void handleEnergyCheckin(Intent intent) {
        String text = intent.getStringExtra("message_text");
        if (!TextUtils.isEmpty(text)) {
            Content content = new Content();
            content.setValue(text);
            content.setType("text");
            content.setCurrentUser(true);
            addMessage(content, true);
        }
        handleAssessmentResult(intent, "/v2/energy/checkin");
    }

    /**
     * delay is not consulted; the picker appears 700 ms later in every case.
     */
    private void showNumberPicker(ChatModel model, int delay) {
        answerContainer.removeAllViews();
        View picker = LayoutInflater.from(getActivity()).inflate(R.layout.number_picker, null);
        answerContainer.addView(picker);
        View button = (TextView) picker.findViewById(R.id.button1);
        NumberPicker numberPicker = (NumberPicker) picker.findViewById(R.id.numberPicker1);
        int size;
        // Count defaults to 20 values; magnitude (the step) and minimum default to 1. They are
        // parsed as doubles and truncated, so "2.5" becomes 2.
        if (model.getCount() != null) {
            size = model.getCount();
        } else {
            size = 20;
        }
        int magnitude = TextUtils.isEmpty(model.getMagnitude()) ? 1 : Double.valueOf(model.getMagnitude()).intValue();
        String units = model.getUnits();
        int minimum = TextUtils.isEmpty(model.getMinimum()) ? 1 : Double.valueOf(model.getMinimum()).intValue();
        String[] values = new String[size];
        // With count 5, magnitude 2, minimum 10 and units "kg", the labels are "10 kg", "12 kg"
        // through "18 kg".
        for (int i = 0; i < size; i++) {
            values[i] = i * magnitude + minimum + " " + units;
        }
        numberPicker.setMinValue(0);
        numberPicker.setMaxValue(size - 1);
        // Starts on index 1, the second label, not the minimum.
        numberPicker.setValue(1);
        numberPicker.setDisplayedValues(values);
        numberPicker.setWrapSelectorWheel(false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refreshes the last bubble so the adapter can redraw it once the answer is
                // committed.
                chatAdapter.notifyItemChanged(messages.size() - 1);
                String value = values[numberPicker.getValue()];
                Content content = new Content();
                content.setType("text");
                content.setValue(value);
                addMessage(content, true);
                // Only the leading number goes to the server: "12 kg" sends trigger "12".
                String trigger = value.split(" ")[0];
                try {
                    JSONObject object = new JSONObject();
                    object.put("trigger", trigger);
                    object.put("questionId", currentModel.getQuestionId());
                    sendTrigger(currentModel.getTargetUrl(), object, true, responseCallback);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
                setViewsVisible(false, answerContainer, freeTextContainer);
            }
        });
        mainHandler.postDelayed(this::showNumberPickerContainer, 700L);
    }

    static StringBuilder getSpeechBuilder(ChatFragment fragment) {
        return fragment.speechBuilder;
    }

    /**
     * Speaks only after TTS is ready and while not paused, skipping text that contains "http". If
     * nothing is spoken and finished is true, the mic unlocks.
     */
    private void speakContent(Content content, boolean finished) {
        if (ttsReady) {
            String voiceContent = content.getVoiceContent();
            if (voiceContent != null && !voiceContent.contains("http") && !speechStopped) {
                // The utterance id is the absolute text hash; a hash of 0 becomes 1234, so the
                // same text always gets the same id.
                utteranceId = String.valueOf(Math.abs(voiceContent.hashCode() != 0 ? voiceContent.hashCode() : 1234));
                HashMap<String, String> params = new HashMap<>();
                params.put("utteranceId", utteranceId);
                // API 21 and above take the id as a parameter; older levels read it from the
                // params map. QUEUE_ADD plays after whatever is already queued.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    textToSpeech.speak(voiceContent, TextToSpeech.QUEUE_ADD, null, utteranceId);
                } else {
                    textToSpeech.speak(voiceContent, TextToSpeech.QUEUE_ADD, params);
                }
            } else if (finished) {
                botSpeaking = false;
            }
        }
    }

    private void openPlanItem(Intent intent) {
        // Handles result 6600: the item's first button payload is posted back to the item's target
        // URL; an item without buttons does nothing.
        PlansModel.Item item = (PlansModel.Item) intent.getSerializableExtra("data");
        if (item.getButtons().size() > 0) {
            SliderModel.ActionButtons buttons = (SliderModel.ActionButtons) item.getButtons().get(0);
            onPostBack(item.getTargetUrl(), buttons.getPayload());
        }
    }

    private void openJourneyFromLink(String source) {
        if (host != null) {
            trackShortcut("shortcut");
            host.showPlanError(3, source);
        }
    }

    static ChatAdapter getChatAdapter(ChatFragment fragment) {
        return fragment.chatAdapter;
    }

    /**
     * Opens on today. Cancelling re-shows the model's options through onDatePickerCancel.
     */
    private void showDatePicker(ChatModel model, ChatModel.Option option) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog.OnDateSetListener listener = (picker, selectedYear, selectedMonth, selectedDay) ->
                onDateSelected(option, model, picker, selectedYear, selectedMonth, selectedDay);
        DatePickerDialog dialog = new DatePickerDialog(getActivity(), R.style.CustomTimePicker, listener, year,
                month, day);
        dialog.setCancelable(false);
        // The minimum sits just under the current time, which rules out past days.
        dialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000L);
        dialog.setOnCancelListener(di -> onDatePickerCancel(model, di));
        dialog.show();
    }

    /**
     * Used after a permanent mic denial, since only the app details settings screen can grant the
     * permission then.
     */
    private void openAppSettings(DialogInterface dialog, int which) {
        ChatApplication.logEventName("REQUEST_MIC_PERMISSION_SETTINGS");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("package:" + getActivity().getApplicationContext().getPackageName()));
        startActivity(intent);
    }

    private void openToolkitShortcut(String source) {
        if (host != null) {
            trackShortcut("shortcut");
            host.showPlanError(2, source);
        }
    }

    static CustomEditTextView getMessageInput(ChatFragment fragment) {
        return fragment.messageInput;
    }

    /**
     * dateValue is empty for a plain time picker and holds the chosen date text when chained from
     * the date picker. The dialog uses 12-hour mode.
     */
    private void showTimePicker(String dateValue, ChatModel model, ChatModel.Option option) {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog.OnTimeSetListener listener = (picker, selectedHour, selectedMinute) ->
                onTimeSelected(dateValue, picker, selectedHour, selectedMinute);
        TimePickerDialog dialog = new TimePickerDialog(getActivity(), R.style.CustomTimePicker, listener, hour,
                minute, false);
        dialog.setCancelable(false);
        dialog.setOnCancelListener(di -> onTimePickerCancel(model, di));
        dialog.show();
    }

    private void hideKeyboardIfShown() {
        if (activity != null) {
            hideSoftKeyboard();
        }
    }

    static long getLastMessageTime(ChatFragment fragment) {
        return fragment.lastMessageTime;
    }

    private void initTextToSpeech(Runnable runnable) {
        // Asks for the platform's Google speech engine package by name; onTtsInit receives the
        // init status.
        textToSpeech = new TextToSpeech(activity, status -> onTtsInit(runnable, status), "com.google.android.tts");
    }

    /**
     * Starts the chat only when a chat token is stored, and then reveals the host's close and
     * coach shortcut buttons.
     */
    private void onChatReady() {
        if (preferences.contains(ContentPreference.PreferenceKey.CHAT_TOKEN)) {
            initChat();
            if (getActivity() != null) {
                getActivity().findViewById(R.id.close_button).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.coach_shortcut).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With options, chips appear through showTextOptions after 200 ms. Without options, a deferred
     * task shows the answer area after the delay, or after 1000 ms when the delay is 4000 or less.
     */
    private void showOptions(ChatModel model, int delay, boolean withInput) {
        if (!isReady()) {
            return;
        }
        if (model.getOptions().size() > 0) {
            new Handler().postDelayed(() -> onShowOptions(model, delay, withInput), 200L);
        } else {
            DeferredTask task = new DeferredTask(null, true, 2) {
                private void showOptionViews(ChatModel optionsModel, boolean showInput) {
                    if (isReady()) {
                        try {
                            answerContainer.removeAllViews();
                            List list;
                            // matches() needs a full match, so only these four question types
                            // build text views.
                            if (optionsModel.getQuestionType().matches("combo|text|long_text|server_down")) {
                                list = buildOptionViews(optionsModel, chipClickListener, MessageType.TextOption);
                            } else if (optionsModel.getQuestionType().equals("image")) {
                                list = buildOptionViews(optionsModel, chipClickListener, MessageType.ImageOption);
                            } else {
                                list = null;
                            }
                            if (list != null && !list.isEmpty()) {
                                for (View view : (List<View>) list) {
                                    answerContainer.addView(view);
                                }
                            }
                            // withInput shows the mic in voice mode, otherwise the free-text box.
                            // Without it, free text is forced to GONE.
                            if (showInput) {
                                if (voiceChatEnabled) {
                                    setViewsVisible(true, answerContainer, micContainer);
                                } else {
                                    setViewsVisible(true, answerContainer, freeTextContainer);
                                }
                            } else {
                                if (voiceChatEnabled) {
                                    setViewsVisible(true, answerContainer, micContainer);
                                } else {
                                    setViewsVisible(true, answerContainer);
                                }
                                freeTextContainer.setVisibility(View.GONE);
                            }
                            notifyScroll(false);
                        } catch (NullPointerException e) {
                            Logger.log("EXCEPTION", e.getMessage());
                        }
                    }
                }

                @Override
                public void execute(Object data, boolean staggered, int interval) {
                    onExecute((Content) data, staggered, interval);
                }

                public void onExecute(Content content, boolean staggered, int interval) {
                    new Handler().postDelayed(() -> showOptionViews(model, withInput), 100L);
                }
            };
            // A delay of 2500 waits 1000 ms; a delay of 5000 waits 5000 ms.
            delayHandler.postDelayed(task, delay > 4000 ? delay : 1000L);
            // A later call overwrites the entry, so cancelTimers can only reach the newest task.
            delayedTasks.put(triggerKey, task);
        }
    }

    static ArrayList getMessages(ChatFragment fragment) {
        return fragment.messages;
    }

    /**
     * Runs the option's client-side action, then clears the view's click listener so each option
     * acts once. An empty action only clears the listener.
     */
    private void handleOptionAction(ChatModel model, Content content, ChatModel.Option option, View view) {
        if (!TextUtils.isEmpty(option.getAction())) {
            Bundle bundle = new Bundle();
            bundle.putString("ACTION", option.getAction());
            ChatApplication.trackEvent(new AnalyticsEvents.Event("CHAT_ACTION_TRIGGERED", bundle));
            String[] parts = new String[1];
            // "subscribe#news" splits to "subscribe" and "news", and the option's action is
            // rewritten to "subscribe". "unsubscribe#news" also contains "subscribe#" and splits
            // to "unsubscribe" and "news".
            if (option.getAction().contains("subscribe#")) {
                parts = option.getAction().split("#");
                option.setAction(parts[0]);
            }
            String action = option.getAction();
            switch (action) {
                case "show_plan":
                case "open_toolkit":
                case "open_drawer":
                case "show_toolkit":
                case "plan_guide":
                case "toolkit_popup":
                case "show_track":
                case "track_guide":
                case "toolkit_pops_up":
                    // All these aliases open the same shortcut through host code 2.
                    openToolkitShortcut("CHAT_ACTION");
                    break;
                case "update_config":
                    // Only changes billing's refresh delay; nothing is sent to the server.
                    BillingManager.getInstance().setRefreshDelay(2000);
                    break;
                case "open_list_cards":
                    {
                        Intent intent = new Intent(activity, ListDetails.class);
                        intent.putExtra("list", option.getListType());
                        startActivity(intent);
                        break;
                    }
                case "open_facebook":
                    try {
                        if (getActivity() != null) {
                            startActivity(AppUtils.getFacebookPageIntent(getActivity().getPackageManager()));
                        }
                        break;
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                        break;
                    }
                // "date_time_picker" chains into the time picker from onDateSelected.
                case "date_time_picker":
                case "date_picker":
                    showDatePicker(model, option);
                    break;
                case "open_instangram":
                case "open_instagram":
                    try {
                        if (getActivity() != null) {
                            startActivity(AppUtils.getInstagramIntent(getActivity().getPackageManager(),
                                    "example_handle"));
                        }
                        break;
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                        break;
                    }
                case "journey":
                    openJourneyFromLink("CHAT_ACTION");
                    break;
                case "external_uri":
                case "open_uri":
                    {
                        String uri = option.getUri();
                        if (getActivity() != null) {
                            AppUtils.openDeepLink(getActivity(), uri);
                        }
                        break;
                    }
                case "email_feedback":
                    AppUtils.sendFeedbackEmail(activity);
                    break;
                // Marks the tour finished. From navigation it starts NavigationActivity with a
                // shared-element transition on the chat icon; otherwise it returns showTour to the
                // caller.
                case "finish":
                    ContentPreference.getInstance().putFlag(ContentPreference.PreferenceKey.TOUR_FINISHED);
                    if (launchedFromNavigation) {
                        Intent intent = new Intent(activity, NavigationActivity.class);
                        String transitionName = getString(R.string.splash_icon);
                        View icon = activity.findViewById(R.id.wysa_icon_chat);
                        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                                getActivity(), icon, transitionName);
                        ContextCompat.startActivity(activity, intent, options.toBundle());
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("showTour", true);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    finishRequested = true;
                    break;
                case "highlight_coach":
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.HIGHLIGHT_COACH, true);
                    break;
                case "open_coach_chat":
                case "coach_inbox":
                    openCoachChat();
                    break;
                case "open_silver_line":
                    {
                        Intent intent = new Intent(getActivity(), ActivityWebView.class);
                        PlansModel.Item item = new PlansModel.Item();
                        if (option.getBackground() != null) {
                            item.setBackgroundDetails(option.getBackground());
                        }
                        if (!TextUtils.isEmpty(option.getUri())) {
                            item.setWebUrl(option.getUri());
                        } else if (!TextUtils.isEmpty(option.getUrl())) {
                            item.setWebUrl(option.getUrl());
                        }
                        Bundle extras = new Bundle();
                        extras.putSerializable("ITEM", item);
                        intent.putExtras(extras);
                        startActivity(intent);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    }
                case "open_journey":
                    openJourneyShortcut("CHAT_ACTION");
                    break;
                case "reframelist":
                    {
                        Intent intent = new Intent(activity, ListDetails.class);
                        intent.putExtra("list", "reframelist");
                        startActivity(intent);
                        break;
                    }
                case "phone_number":
                    callNumber(option.getNumber());
                    break;
                case "open_youtube":
                    try {
                        if (getActivity() != null) {
                            startActivity(AppUtils.getYoutubeChannelIntent(getActivity().getPackageManager()));
                        }
                        break;
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                        break;
                    }
                case "open_faq":
                    {
                        Intent intent = new Intent(activity, PrivacyAndTermsActivity.class);
                        String uri = option.getUri();
                        // An empty URI returns before the end of the method, so this option keeps
                        // its click listener.
                        if (TextUtils.isEmpty(uri)) {
                            return;
                        }
                        intent.putExtra("QUERY", uri);
                        startActivity(intent);
                        break;
                    }
                case "open_twitter":
                    try {
                        if (getActivity() != null) {
                            startActivity(AppUtils.getTwitterIntent(getActivity().getPackageManager(),
                                    "examplehandle"));
                        }
                        break;
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                        break;
                    }
                case "share_report":
                    shareReport((String) option.getPayload().get("report_type"));
                    break;
                case "update_application":
                    ActivityHelper.openStore(getActivity());
                    break;
                case "open_facebook_group":
                    try {
                        if (getActivity() != null) {
                            startActivity(AppUtils.getFacebookGroupIntent(getActivity().getPackageManager()));
                        }
                        break;
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                        break;
                    }
                case "open_secure_webview":
                    AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(option.getHostType(), option.getUri()),
                            getChildFragmentManager(), option.getTokenType(), true);
                    break;
                case "sms":
                    sendSms(option.getValue(), option.getBody());
                    break;
                case "coach":
                case "apollo_hc":
                    openCoachShortcut("CHAT_ACTION");
                    break;
                case "subscribe":
                    // parts[1] exists only when the action came in as "subscribe#topic". The
                    // subscription result is stored later by onTopicSubscribed, while the bubble
                    // and post happen at once.
                    subscribeTopic(parts[1]);
                    addMessage(content, true);
                    sendTrigger(model.getTargetUrl(), new JSONObject(option.getPayload()), true, responseCallback);
                    break;
                case "open_coach_plans_popup":
                    {
                        Intent intent = new Intent(getActivity(), ConversionPlans.class);
                        intent.putExtra("source", "chat");
                        intent.putExtra("SRC_OPEN", "FEED");
                        // Same request code 3432 as openConversionPlans, so a result here also
                        // closes chat toward the coach tab.
                        startActivityForResult(intent, 3432);
                        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        break;
                    }
                case "unsubscribe":
                    unsubscribeTopic(parts[1]);
                    addMessage(content, true);
                    sendTrigger(model.getTargetUrl(), new JSONObject(option.getPayload()), true, responseCallback);
                    break;
                case "time_picker":
                    showTimePicker("", model, option);
                    break;
                case "open_pin_screen":
                    showPinScreen(true);
                    break;
                case "start_energy_checkin":
                    ContentPreference.getInstance().putBoolean(ContentPreference.PreferenceKey.DAY0DONE, true);
                    break;
                case "open_notifications":
                    {
                        Bundle extras = new Bundle();
                        extras.putString("source", "content");
                        ChatApplication.trackEvent(new AnalyticsEvents.Event("NOTIFICATION_SCREEN_OPENED", extras));
                        startActivity(new Intent(getContext(), NotificationActivity.class));
                        break;
                    }
                case "gratitudelist":
                    {
                        Intent intent = new Intent(activity, ListDetails.class);
                        intent.putExtra("list", "gratitudelist");
                        startActivity(intent);
                        break;
                    }
                case "web_url":
                    openWebUrl(option.getUrl());
                    break;
                case "open_referral":
                    {
                        Intent intent = new Intent(getActivity(), ReferralActivity.class);
                        intent.putExtra("SOURCE", "chat");
                        startActivity(intent);
                        break;
                    }
                case "open_dass":
                    {
                        String assessmentType = (String) option.getPayload().get("assessment_type");
                        Intent intent = new Intent(getActivity(), AssessmentActivity.class);
                        intent.putExtra("path", assessmentType);
                        startActivityForResult(intent, 946);
                        break;
                    }
                case "open_feed":
                    if (launchedFromNavigation) {
                        Intent intent = new Intent(activity, NavigationActivity.class);
                        intent.putExtra("tab_index", 0);
                        intent.putExtra("chat_option", option);
                        intent.putExtra("CHANNEL", "CHAT_ACTION");
                        // NEW_TASK with CLEAR_TASK replaces the whole task with NavigationActivity
                        // carrying the option.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("chat_option", option);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    finishRequested = true;
                    break;
                case "open_form":
                    openDetailsForm(option);
                    break;
                case "open_rewards":
                    startActivity(new Intent(getActivity(), CelebrationActivity.class));
                    break;
                case "book_session":
                    {
                        Intent intent = new Intent(getActivity(), BookSessionActivity.class);
                        intent.putExtra("source", "BOT");
                        startActivityForResult(intent, 653);
                        break;
                    }
                case "open_feedback":
                    // A remote-config flag picks the in-app review flow; otherwise the store
                    // listing opens.
                    if (FirebaseRemoteConfig.getInstance().getBoolean("enable_native_reviewer")) {
                        activity.requestInAppRating();
                        break;
                    }
                    ChatApplication.logEventName("ASKED_RATING");
                    ActivityHelper.openStore(getActivity());
                    break;
                case "ask_payment":
                    showPurchaseOptions();
                    break;
                default:
                    break;
            }
        }
        // Reached by every action except an "open_faq" option with an empty URI.
        view.setOnClickListener(null);
    }

    /**
     * Acts only while the socket is connected and the device is online; otherwise it shows a
     * disconnect toast and keeps the picker.
     */
    private void confirmDate(ChatModel model, View view) {
        if (socket.connected() && NetworkChecker.isNetworkConnected(getActivity())) {
            Logger.log("selected Date", "" + answerContainer.getHeight());
            DatePicker picker = (DatePicker) view.getTag();
            // DatePicker months are 0-based, hence the +1 for Joda, where month 2 becomes 3.
            AbstractDateTime time = new DateTime().withDate(picker.getYear(), picker.getMonth() + 1,
                    picker.getDayOfMonth()).withTime(0, 0, 0, 0);
            Logger.log("selected Date", time.toString());
            String value = time.toString("dd MMMM yy");
            chatAdapter.notifyItemChanged(messages.size() - 1);
            Content content = new Content();
            content.setType("text");
            content.setValue(value);
            addMessage(content, true);
            try {
                JSONObject object = new JSONObject();
                // The bubble shows "dd MMMM yy", but the server receives ISO yyyy-MM-dd.
                object.put("trigger", time.toString("yyyy-MM-dd"));
                object.put("questionId", model.getQuestionId());
                sendTrigger(model.getTargetUrl(), object, true, responseCallback);
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
            setViewsVisible(false, answerContainer, freeTextContainer);
        } else {
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getActivity(), "disconnect",
                    R.string.disconnect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only text, combo and image types produce anything; other types leave the answer area
     * emptied. delay is not consulted.
     */
    private void showTextOptions(ChatModel model, int delay, boolean withInput) {
        if (getActivity() == null) {
            return;
        }
        answerContainer.removeAllViews();
        List list;
        if (model.getQuestionType().matches("combo|text")) {
            list = buildOptionViews(model, chipClickListener, MessageType.TextOption);
        } else if (model.getQuestionType().equals("image")) {
            list = buildOptionViews(model, chipClickListener, MessageType.ImageOption);
        } else {
            list = null;
        }
        // The built views only prove that options exist; the answer area shows a ChipCloud built
        // from the same options.
        if (list != null && !list.isEmpty()) {
            buildChipCloud(model);
            new Handler().postDelayed(() -> showAnswerOrSmile(withInput), 200L);
        }
    }

    static RecyclerView getMessagesList(ChatFragment fragment) {
        return fragment.messagesList;
    }

    /**
     * Returns true when the action was handled. Sources for shortcut-opening actions are "URI-"
     * plus the full URI string.
     */
    private boolean handleUriAction(String action, Uri uri) {
        switch (action) {
            case "open_facebook":
            case "facebook":
                startActivity(AppUtils.getFacebookPageIntent(activity.getPackageManager()));
                return true;
            case "journey":
                openJourneyFromLink("URI-".concat(uri.toString()));
                return true;
            case "facebook_group":
                startActivity(AppUtils.getFacebookGroupIntent(activity.getPackageManager()));
                return true;
            case "open_coach_chat":
            case "coach_inbox":
                openCoachChat();
                return true;
            case "toolkit":
            case "toolkit_popup":
                openToolkitShortcut("URI-".concat(uri.toString()));
                return true;
            case "youtube":
            case "open_youtube":
                startActivity(AppUtils.getYoutubeChannelIntent(activity.getPackageManager()));
                return true;
            case "twitter":
            case "open_twitter":
                startActivity(AppUtils.getTwitterIntent(activity.getPackageManager(), "examplehandle"));
                return true;
            case "open_instagram":
            case "instagram":
                startActivity(AppUtils.getInstagramIntent(activity.getPackageManager(), "example_handle"));
                return true;
            case "coach":
            case "apollo_hc":
                // A coach_payment_mode query value is published in a SessionMemoryEvent on the
                // default EventBus before the coach shortcut opens.
                if (uri != null && uri.getQuery() != null && uri.getQuery().contains("coach_payment_mode")) {
                    Logger.log("SessionMemory", "query is " + uri.getQuery());
                    Map map = new HashMap<>();
                    map.put("coach_payment_mode", uri.getQueryParameter("coach_payment_mode"));
                    SessionMemoryEvent event = new SessionMemoryEvent(map);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                }
                if (uri != null) {
                    openCoachShortcut("URI-".concat(uri.toString()));
                }
                return true;
            case "premium_screen":
                // Passes tool_purchase_variant only when the query contains that name; otherwise
                // null.
                openPremium(uri.getQuery() != null && uri.getQuery().contains("tool_purchase_variant")
                        ? uri.getQueryParameter("tool_purchase_variant") : null);
                return true;
            default:
                return false;
        }
    }

    private void showDatePickerContainer() {
        setViewsVisible(true, answerContainer);
        notifyScroll(false);
        // The typing bubble is removed on the next main-loop pass.
        removeTypingAfterDelay(0);
    }

    static Handler getUiHandler(ChatFragment fragment) {
        return fragment.uiHandler;
    }

    /**
     * A content URL wins over a bitmap; with neither, the image stays empty.
     */
    private View buildImageOption(ChatModel.Option option) {
        View view = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.option_image, null);
        ImageView image = (ImageView) view.findViewById(R.id.image_view);
        if (!TextUtils.isEmpty(option.getContent())) {
            AppUtils.loadImageFromUrl(image, option.getContent(), false);
        } else if (option.getBitmap() != null) {
            image.setImageBitmap(option.getBitmap());
        }
        return view;
    }

    private void openImage(String path, Content content) {
        AppUtils.showFullScreenImage(getChildFragmentManager(), path, content.getSrc(), content.getSrcUrl());
    }

    static Map getTimerTasks(ChatFragment fragment) {
        return fragment.timerTasks;
    }

    private void openPrivateImage(Content content, String path) {
        // Called from the private-image fetch callback, so it moves to the UI thread before
        // opening the viewer.
        activity.runOnUiThread(() -> openImage(path, content));
    }

    public static void onPrivateImageFetched(ChatFragment fragment, Content content, String path) {
        fragment.openPrivateImage(content, path);
    }

    static int getMessageCount(ChatFragment fragment) {
        return fragment.messageCount;
    }

    /**
     * Builds the local "That's it" chip for long_text questions; its payload maps the question id
     * to itself.
     */
    private ChatModel.Option createThatsItOption(String questionId) {
        ChatModel.Option option = new ChatModel.Option();
        option.setContent(getString(R.string.thats_it_chat_msg));
        option.setType("text");
        HashMap payload = new HashMap<>();
        payload.put(questionId, questionId);
        option.setPayload(payload);
        return option;
    }

    private void showNumberPickerContainer() {
        notifyScroll(false);
        setViewsVisible(true, answerContainer);
        removeTypingAfterDelay(0);
    }

    static Trace getBotMessageTrace(ChatFragment fragment) {
        return fragment.botMessageTrace;
    }

    private void onShowOptions(ChatModel model, int delay, boolean withInput) {
        showTextOptions(model, delay, withInput);
    }

    static String getUtteranceId(ChatFragment fragment) {
        return fragment.utteranceId;
    }

    /**
     * Weight 1 makes options share a row evenly; margins are raw pixels. Returns null on any
     * failure, and buildOptionViews skips nulls.
     */
    private View buildTextOption(ChatModel.Option option) {
        try {
            AutoResizeTextView view = (AutoResizeTextView) LayoutInflater.from(getActivity())
                    .inflate(R.layout.option_text, null);
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);
            params.setMargins(15, 10, 10, 15);
            view.setLayoutParams(params);
            view.setText(option.getContent());
            view.setContentDescription(option.getContent());
            return view;
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
            return null;
        }
    }

    /**
     * Voice mode always pairs answers with the mic; otherwise free text is added only when
     * withInput is true.
     */
    private void showAnswerOrSmile(boolean withInput) {
        if (withInput) {
            if (voiceChatEnabled) {
                setViewsVisible(true, answerContainer, micContainer);
            } else {
                setViewsVisible(true, answerContainer, freeTextContainer);
            }
        } else if (voiceChatEnabled) {
            setViewsVisible(true, answerContainer, micContainer);
        } else {
            setViewsVisible(true, answerContainer);
        }
    }

    static List getSelectedOptions(ChatFragment fragment) {
        return fragment.selectedOptions;
    }

    /**
     * Ack handler for assessment posts: it refreshes billing purchases on the UI thread.
     */
    private void onPostResponse(Object[] args) {
        activity.runOnUiThread(this::refreshBillingState);
    }

    /**
     * true closes the host activity. false shows a non-cancelable progress dialog, tears down the
     * socket and rebinds 400 ms later; the connect or error listeners dismiss the dialog.
     */
    private void handleRetry(boolean finish) {
        if (finish) {
            activity.finish();
        } else {
            (progressDialog = new ProgressDialog(activity, R.style.dialog))
                    .setMessage(TranslationManager.getTranslation(activity, "reconnecting", R.string.reconnecting));
            progressDialog.setCancelable(false);
            progressDialog.show();
            disconnectSocket();
            uiHandler.postDelayed(this::retryConnect, 400L);
        }
    }

    static ProgressDialog getProgressDialog(ChatFragment fragment) {
        return fragment.progressDialog;
    }

    /**
     * Builds the handshake URL from intent extras and emits it with "get"; the ack runs
     * onHandshake.
     */
    private void connectSocketWithArgs(Bundle data) {
        JSONObject object = new JSONObject();
        handshakeTrace = FirebasePerformance.getInstance().newTrace("HANDSHAKE_TRACE");
        if (isReady() && getActivity() != null) {
            try {
                if (data != null && (data.containsKey("trigger_tools") || data.containsKey("cardItem")
                        || data.containsKey("sosItem"))) {
                    // Tool, card or SOS launches report first-time only when no session is being
                    // resumed, and ask the server to suppress chat.
                    firstConnect = !sessionResumed;
                    suppressChat = true;
                }
                // With firstConnect true and a questionId of q1, the path becomes
                // "/secure-listen?isFirstTime=true&questionId=q1".
                String path = "/secure-listen".concat("?isFirstTime=") + firstConnect;
                // questionId and taskId are appended only on a first-time handshake and are not
                // URL-encoded.
                if (data != null && firstConnect) {
                    if (data.containsKey("questionId")) {
                        path = String.format("%s&%s=%s", path, "questionId", data.getString("questionId"));
                    }
                    if (data.containsKey("taskId")) {
                        path = String.format("%s&%s=%s", path, "taskId", data.getString("taskId"));
                    }
                }
                if (data != null && (data.containsKey("trigger_tools") || data.containsKey("cardItem")
                        || data.containsKey("sosItem"))) {
                    path = path.concat("&suppressChat=") + suppressChat;
                }
                if (data != null && data.containsKey("google.message_id")) {
                    String messageId = data.getString("google.message_id");
                    // The notification message id is URL-encoded because it comes from a push
                    // payload.
                    path = path.concat("&notificationId=").concat(URLEncoder.encode(messageId, "UTF-8"));
                }
                // The version and OS level are always appended last, for example
                // "&version=881&mobile_os_version=" plus the SDK number.
                String url = path.concat("&version=881").concat("&mobile_os_version=" + Build.VERSION.SDK_INT);
                object.put("url", url);
                Logger.log("HandShakeData", url);
                // Later handshakes on this fragment report isFirstTime=false unless firstConnect
                // is set again.
                firstConnect = false;
                handshakeTrace.putAttribute("PATH", "/secure-listen");
                handshakeTrace.putAttribute("SUPPRESS_CHAT", String.valueOf(suppressChat));
            } catch (Exception e) {
                // On a build failure the trace records the error and stops; the emit still goes
                // out with whatever object holds.
                handshakeTrace.putAttribute("ERROR", String.format("Exception -%s", e.getMessage()));
                handshakeTrace.start();
                handshakeTrace.stop();
                Logger.log("EXCEPTION", e.getMessage());
            }
            handshakeTrace.start();
            socket.emit("get", object, (Ack) args -> onHandshake(data, args));
            if (!connected) {
                connected = true;
            }
        }
    }

    /**
     * The assessment header is a bot bubble marked first; bot bubbles are not written to chat
     * storage.
     */
    private void showAssessmentHeader(AssessmentRoot root) {
        removeTypingAfterDelay(0);
        Content content = new Content();
        content.setValue(root.getheaderZero());
        content.setType("text");
        content.setFirst(true);
        addMessage(content, false);
    }

    static RetryDialog getRetryDialog(ChatFragment fragment) {
        return fragment.retryDialog;
    }

    /**
     * The action is the URI host, replaced by the first path segment when there is one, so a path
     * "/coach" gives "coach".
     */
    private void handleDeepLink(Uri uri) {
        if (uri != null && uri.getHost() != null) {
            String action = uri.getHost();
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments.size() > 0 && pathSegments.get(0) != null) {
                action = pathSegments.get(0);
            }
            // Only an unhandled "chat" action whose query contains "start" goes on. With
            // type=shortcut the start value is sent as a trigger; otherwise it becomes the
            // questionId for a fresh handshake.
            if (!handleUriAction(action, uri) && "chat".equals(action) && uri.getQuery() != null
                    && uri.getQuery().contains("start")) {
                if (uri.getQuery().contains("type") && uri.getQueryParameter("type") != null
                        && uri.getQueryParameter("type").equals("shortcut")) {
                    openTrigger(uri.getQueryParameter("start"));
                } else {
                    activity.getIntent().putExtra("questionId", uri.getQueryParameter("start"));
                    Socket socket = this.socket;
                    if (socket != null && socket.connected()) {
                        // Forces isFirstTime so the new questionId is included in the handshake
                        // URL.
                        firstConnect = true;
                        connectSocketWithArgs(activity.getIntent().getExtras());
                    } else {
                        startSession(false);
                    }
                }
            }
        }
    }

    /**
     * The footer bubble is marked last so the adapter treats it as the end of the sequence.
     */
    private void showAssessmentFooter(AssessmentRoot root) {
        removeTypingAfterDelay(0);
        Content content = new Content();
        content.setIsLast(true);
        content.setValue(root.getheaderOne());
        content.setType("text");
        addMessage(content, false);
    }

    /**
     * Stores a one-entry map, for example {"news":true}, replacing whatever topic was saved
     * before.
     */
    private void saveTopicSubscription(String topic, Boolean subscribed) {
        Map map = new HashMap<>();
        map.put(topic, subscribed);
        String json = new Gson().toJson(map);
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.FIREBASE_TOPIC, json);
    }

    static View getRootView(ChatFragment fragment) {
        return fragment.rootView;
    }

    private void startAssessment(AssessmentRoot root, Intent intent) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("AssessmentData", root);
        // The whole message list goes to the assessment screen; result 672 comes back to
        // handleEnergyCheckin.
        bundle.putSerializable("ExtraData", messages);
        intent.putExtras(bundle);
        String transitionName = getString(R.string.splash_icon);
        View icon = getActivity().findViewById(R.id.wysa_icon_chat);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), icon,
                transitionName);
        ActivityCompat.startActivityForResult(getActivity(), intent, 672, options.toBundle());
        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    static View.OnClickListener getChipClickListener(ChatFragment fragment) {
        return fragment.chipClickListener;
    }

    /**
     * Clearing focus first also fires onInputFocusChanged, which cancels any pending batched
     * flush.
     */
    private void hideSoftKeyboard() {
        if (messageInput != null && getActivity() != null) {
            messageInput.clearFocus();
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
        }
    }

    /**
     * Proceeds only on statusCode 200 with a body, which is parsed into an AssessmentRoot.
     */
    private void handleCheckInResponse(Object[] args) {
        JSONObject object = (JSONObject) args[0];
        if (object.has("statusCode") && object.optInt("statusCode") == 200 && object.has("body")) {
            Intent intent = new Intent(activity, CheckInAssessmentActivity.class);
            AssessmentRoot root = (AssessmentRoot) gson.fromJson(object.optJSONObject("body").toString(),
                    new AssessmentResponseHandler(this).getType());
            if (root != null) {
                // Timeline with typingTimeSeconds 1000: header at 1000 ms, footer at 3000 ms,
                // assessment at 4000 ms. Without a footer the assessment opens at 2000 ms.
                mainHandler.postDelayed(() -> showAssessmentHeader(root), 1000L);
                boolean hasFooter = !TextUtils.isEmpty(root.getheaderOne());
                if (hasFooter) {
                    mainHandler.postDelayed(() -> showAssessmentFooter(root), 3000L);
                }
                mainHandler.postDelayed(() -> startAssessment(root, intent),
                        hasFooter ? typingTimeSeconds * 4 : typingTimeSeconds * 2);
            }
            // The typing bubble appears at once and is cleared when the header or footer lands.
            showTyping(new Content());
        }
    }

    /**
     * Speech path: the bubble appears at once and the batch flushes after only 300 ms. Empty text
     * is ignored.
     */
    private void queueTextMessage(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        messageCount++;
        keyboardVisible = false;
        Content content = new Content();
        content.setValue(text);
        content.setType("text");
        addMessage(content, true);
        chatAdapter.updateAnswerContainer(freeTextHeight);
        if (TextUtils.isEmpty(pendingText)) {
            pendingText = text;
        } else {
            // A pending "hi" plus "there" becomes "hi\nthere".
            pendingText = pendingText + "\n" + text;
        }
        typingHandler.postDelayed(sendPendingTask, 300L);
    }

    static ImageView getSendButton(ChatFragment fragment) {
        return fragment.sendButton;
    }

    private void onEnergyResponse(Object[] args) {
        activity.runOnUiThread(() -> handleCheckInResponse(args));
    }

    /**
     * Posted with zero delay, so it runs on the next main-loop pass. It needs currentModel; if
     * that is null, the exception is caught and logged and nothing is sent.
     */
    private void sendTextToServer(String text) {
        new Handler().postDelayed(new DeferredTask(text, true, 0) {
            @Override
            public void execute(Object data, boolean staggered, int interval) {
                sendText((String) data, staggered, interval);
            }

            public void sendText(String message, boolean staggered, int interval) {
                try {
                    JSONObject object = new JSONObject();
                    object.put("text", message);
                    object.put("source", "chat");
                    object.put("questionId", currentModel.getQuestionId());
                    logBotMessageTrace(currentModel.getTargetUrl(), "TEXT");
                    sendTrigger(currentModel.getTargetUrl(), object, true, responseCallback);
                } catch (Exception e) {
                    Logger.log("EXCEPTION", e.getMessage());
                }
            }
        }, 0L);
    }

    static ChatStorage getChatStorage(ChatFragment fragment) {
        return fragment.chatStorage;
    }

    /**
     * Starts on the middle label, index 2, clears the cached chat history preference and schedules
     * the smiley intro.
     */
    private void initSmileyContent(SmileyView smiley) {
        smileyContent.setType("text");
        smileyContent.setCurrentUser(true);
        smileyContent.setValue(smileTexts[2]);
        ContentPreference.getInstance().putString(ContentPreference.PreferenceKey.CACHE_HISTORY_CHAT, null);
        scheduleSmileyIntro(smiley);
    }

    /**
     * Wraps the data as {url, data}; a JSON failure drops the post without sending.
     */
    private void postPayload(String url, JSONObject data, Ack ack, AckCallback callback) {
        try {
            messageInput.setText("");
            JSONObject object = new JSONObject();
            object.put("url", url);
            object.put("data", data);
            sendPayload(object, ack, callback);
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Without RECORD_AUDIO it requests the permission with code 4323, which re-enters here when
     * granted. Otherwise it replaces any previous recognizer so only one exists.
     */
    private void startVoiceRecognition() {
        speechBuilder = new StringBuilder();
        if (ContextCompat.checkSelfPermission(requireActivity(), "android.permission.RECORD_AUDIO")
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 4323);
            ChatApplication.logEventName("REQUEST_MIC_PERMISSION");
        } else {
            if (speechRecognizer != null) {
                speechRecognizer.destroy();
            }
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(getActivity());
            RecognitionListener listener = recognitionListener = new RecognitionListener() {
                @Override
                public void onEndOfSpeech() {
                    speakText.setText("Tap to speak");
                    rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                    ChatApplication.logEventName("MIC_CLOSED");
                }

                @Override
                public void onError(int error) {
                    speakText.setText("Tap to speak");
                    rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                    if (error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                        rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
                        Toast.makeText(getActivity(), "No audio recorded", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onResults(Bundle results) {
                    if (results != null) {
                        // Hides the mic while the recognized text is queued; showOptions brings it
                        // back with the next answers.
                        micContainer.setVisibility(View.INVISIBLE);
                        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                        if (matches != null && matches.size() > 0) {
                            String match = matches.get(0);
                            stopListening();
                            // micListening drops any second result from the same session.
                            if (micListening) {
                                queueTextMessage(match);
                                micListening = false;
                            }
                        }
                    }
                }

                @Override
                public void onBeginningOfSpeech() {}

                @Override
                public void onBufferReceived(byte[] buffer) {}

                @Override
                public void onEvent(int eventType, Bundle params) {}

                @Override
                public void onPartialResults(Bundle partialResults) {}

                @Override
                public void onReadyForSpeech(Bundle params) {}

                @Override
                public void onRmsChanged(float rmsdB) {}
            };
            speechRecognizer.setRecognitionListener(listener);
        }
    }

    static boolean isMicListening(ChatFragment fragment) {
        return fragment.micListening;
    }

    /**
     * Disconnects first so all nine listeners are attached before connect fires. disconnectSocket
     * removes the same nine names.
     */
    private void bindSocket() {
        if (getActivity() != null && ChatApplication.fromActivity(getActivity()).isSocketReady()) {
            (socket = ChatApplication.fromActivity(getActivity()).getSocket()).disconnect();
            socket.on("connect", connectListener);
            socket.on("disconnect", disconnectListener);
            socket.on("connect_error", connectErrorListener);
            socket.on("connect_timeout", connectTimeoutListener);
            socket.on("chat_message", chatMessageListener);
            socket.on("update_data", dataListener);
            socket.on("update_stages", stagesListener);
            socket.on("update_segments", userPropertyListener);
            socket.on("fetch_inapp_triggers", inAppListener);
            socket.connect();
        }
    }

    /**
     * Clears all pending timer and option callbacks so the previous question's widgets cannot
     * appear after the card starts a new flow.
     */
    private void sendCardTrigger(Map payload, String url) {
        if (activity == null) {
            return;
        }
        if (socket.connected() && NetworkChecker.isNetworkConnected(activity)) {
            uiHandler.removeCallbacksAndMessages(null);
            delayHandler.removeCallbacksAndMessages(null);
            setViewsVisible(false, freeTextContainer, answerContainer);
            JSONObject object = new JSONObject(payload);
            Logger.log("Got trigger from card", url + " with payload " + object);
            try {
                logBotMessageTrace(url, "POST_BACK");
                sendTrigger(url, object, true, responseCallback);
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        } else {
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getActivity(), "disconnect",
                    R.string.disconnect), Toast.LENGTH_SHORT).show();
        }
    }

    private void trackMessageEvent(String name, String questionType, int length) {
        Bundle bundle = AnalyticsEvents.Event.buildTypeLengthBundle(questionType, length);
        ChatApplication.trackEventFlagged(new AnalyticsEvents.Event(name, bundle), true);
    }

    static Handler getDelayHandler(ChatFragment fragment) {
        return fragment.delayHandler;
    }

    /**
     * Must run before observeLayout and initVoice, which use the views found here.
     */
    private void initViews(View view) {
        messagesList = (RecyclerView) view.findViewById(R.id.messages);
        freeTextContainer = (LinearLayout) view.findViewById(R.id.free_text_container);
        Bundle extras = getActivity().getIntent().getExtras();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && extras != null
                && extras.containsKey("window_background")) {
            ArrayList<String> colors = extras.getStringArrayList("window_background");
            // The second colour of the window_background extra becomes the free-text bar colour.
            freeTextContainer.setBackgroundColor(Color.parseColor(colors.get(1)));
        }
        messagesList.setOnTouchListener((list, event) -> onListTouch(list, event));
        messagesList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            int upScroll = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Upward movement is summed across scrolls and logged once it exceeds 100 px when
                // the scroll state changes; the sum then resets.
                if (upScroll > 100) {
                    ChatApplication.logEventName("CHAT_SCROLLED_UPWARD");
                    upScroll = 0;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy <= 0) {
                    upScroll += -dy;
                }
            }
        });
        ((SimpleItemAnimator) messagesList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager manager = layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false);
        messagesList.setLayoutManager(manager);
        messagesList.setAdapter(chatAdapter);
        (answerContainer = (LinearLayout) view.findViewById(R.id.answer_container)).setVisibility(View.INVISIBLE);
        smileContainer = (LinearLayout) view.findViewById(R.id.smile_container);
        ((LinearLayout) view.findViewById(R.id.complete_container)).setVisibility(View.VISIBLE);
        freeTextContainer.setVisibility(View.INVISIBLE);
        // The bottom spacer starts at twice the free-text height so the last bubble clears the
        // input bar.
        ChatAdapter.spaceMessage.setAnswerContainerSize(freeTextHeight * 2);
        sendButton = (ImageView) freeTextContainer.findViewById(R.id.send_button);
        messageInput = (CustomEditTextView) view.findViewById(R.id.message_input);
        BackgroundDrawables.tint(sendButton, ContextCompat.getColor(getContext(), R.color.white));
        if (ChatApplication.isHindiEnglish()) {
            messageInput.setHint("Reply karo...");
        } else {
            messageInput.setHint(TranslationManager.getTranslation(getActivity().getApplicationContext(),
                    "reply_or_say_help", R.string.reply_or_say_help));
        }
        messageInput.setFilters(new InputFilter[]{(source, start, end, dest, destStart, destEnd) ->
                filterInput(source, start, end, dest, destStart, destEnd)});
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                if (sequence.length() > 2000) {
                    showInputAlertDialog(false);
                }
                // Inserting more than one character at once, as in a paste, removes the typing
                // bubble.
                if (after > 1) {
                    chatAdapter.removeTypingMessage();
                }
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                if (sequence.length() > 2000) {
                    showInputAlertDialog(false);
                    // The watcher is detached while the text is trimmed to 2000 characters, so the
                    // setText call does not re-enter it.
                    messageInput.removeTextChangedListener(this);
                    messageInput.setText(sequence.toString().substring(0, 2000));
                    messageInput.setSelection(2000);
                    messageInput.addTextChangedListener(this);
                }
                typingHandler.removeCallbacks(sendPendingTask);
                typingHandler.removeCallbacks(typingIndicatorTask);
                // Emptying the box while earlier lines wait, with the keyboard hidden, shows
                // typing after 1.5 s and flushes after 4 s; any further edit cancels both.
                if (sequence.length() == 0 && freeTextContainer.getVisibility() == View.VISIBLE
                        && !TextUtils.isEmpty(pendingText)) {
                    if (!keyboardVisible) {
                        typingHandler.postDelayed(typingIndicatorTask, 1500L);
                        typingHandler.postDelayed(sendPendingTask, 4000L);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}
        });
        messageInput.setOnEditorActionListener((textView, actionId, event) -> onEditorAction(textView, actionId,
                event));
        messageInput.setOnFocusChangeListener((input, hasFocus) -> onInputFocusChanged(input, hasFocus));
        messageInput.setKeyImeChangeListener((keyCode, event) -> onKeyboardDismissed(keyCode, event));
        sendButton.setOnClickListener(this::onSendClicked);
    }

    private void clearTyping() {
        chatAdapter.removeTypingMessage();
    }

    static void setAudioService(ChatFragment fragment, AudioService service) {
        fragment.audioService = service;
    }

    /**
     * Offline: it toasts and drops the progress dialog instead of rebinding.
     */
    private void retryConnect() {
        if (!NetworkChecker.isNetworkConnected(activity)) {
            Toast.makeText(activity, getResources().getString(R.string.check_internet_connection),
                    Toast.LENGTH_SHORT).show();
            Dialog dialog = progressDialog;
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        connecting = true;
        bindSocket();
    }

    private void showPurchaseOptions() {
        String paymentMode = FirebaseRemoteConfig.getInstance().getString("coach_payment_mode");
        // A stored flag routes to the newer conversion screen; otherwise purchase options are
        // fetched and shown in a coach packs dialog.
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.NEW_DESIGN_CONVERSION)) {
            openConversionPlans(paymentMode, false, "WYSA_CHAT");
        } else {
            (progressDialog = new ProgressDialog(activity, R.style.dialog))
                    .setMessage(TranslationManager.getTranslation(activity, "please_wait", R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            ApiClient.getInstance().getService().getPurchaseOptions(paymentMode).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable error) {
                    progressDialog.dismiss();
                }

                @Override
                public void onResponse(Call call, Response response) {
                    progressDialog.dismiss();
                    if (response.code() == 200) {
                        if (response.body() != null) {
                            AppUtils.showCoachPacksDialog(getChildFragmentManager(),
                                    ((PlanDetailsModel) response.body()).getPurchaseOptions(),
                                    (PlanDetailsModel) response.body(), "WYSA_CHAT", paymentMode);
                        }
                    } else {
                        Toast.makeText(activity, TranslationManager.getTranslation(activity, "something_went_wrong",
                                R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    static void setSpeechBuilder(ChatFragment fragment, StringBuilder builder) {
        fragment.speechBuilder = builder;
    }

    private void showFreeText() {
        setViewsVisible(true, freeTextContainer);
    }

    /**
     * Follows new messages only when the user is already near the bottom. With 10 items and last
     * visible 8 it scrolls; at 5 it stays unless forced.
     */
    private void scrollToBottom(boolean force) {
        LinearLayoutManager manager = this.layoutManager;
        if (manager != null && chatAdapter != null
                && (manager.findLastCompletelyVisibleItemPosition() >= chatAdapter.getItemCount() - 2 || force)) {
            this.layoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
        }
    }

    /**
     * true shows the invalid-characters message, false the length-limit message.
     */
    private void showInputAlertDialog(boolean invalidCharacters) {
        new AlertDialog.Builder(getActivity())
                .setMessage(invalidCharacters ? R.string.invalid_characters : R.string.char_limit_coach_chat)
                .setPositiveButton(R.string.ok, (dialog, which) -> dismissDialog(dialog, which)).show();
    }

    static void setLastMessageTime(ChatFragment fragment, long time) {
        fragment.lastMessageTime = time;
    }

    private void addSmileyView() {
        if (getActivity() == null) {
            return;
        }
        smileContainer.removeAllViews();
        smileContainer.addView(smileyView);
        // After addView to a LinearLayout the params are LinearLayout params, so the cast holds;
        // the top margin is 120 px.
        ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) smileyView.getLayoutParams();
        params.setMargins(0, 120, 0, 0);
        smileyView.setLayoutParams(params);
        initSmileyContent(smileyView);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    // Offers "Continue" / "Exit" once a media timer has run out
    private void showContinuePrompt(String key, boolean accepted) {
        if (!isReady()) {
            return;
        }
        answerContainer.removeAllViews();
        ChatModel model = new ChatModel();
        ChatModel.Option continueOption = new ChatModel.Option();
        continueOption.setContent("Continue");
        model.getOptions().add(continueOption);
        ChatModel.Option exitOption = new ChatModel.Option();
        exitOption.setContent("Exit");
        model.getOptions().add(exitOption);
        List list = buildOptionViews(model, this::onContinueClicked, MessageType.TextOption);
        // Both chips carry the media key, the accepted flag and their label as tags, which
        // onContinueClicked reads back.
        if (list != null && !list.isEmpty()) {
            ((View) list.get(0)).setTag(R.string.object_key, key);
            ((View) list.get(0)).setTag(R.string.accept, Boolean.valueOf(accepted));
            ((View) list.get(0)).setTag(R.string.object, "Continue");
            TextView continueView = (TextView) list.get(0);
            continueView.setTextColor(Color.WHITE);
            continueView.setBackgroundResource(R.drawable.green_theme);
            ((View) list.get(1)).setTag(R.string.accept, Boolean.valueOf(accepted));
            ((View) list.get(1)).setTag(R.string.object_key, key);
            ((View) list.get(1)).setTag(R.string.object, "Exit");
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_view, answerContainer, false);
            // The row tag lets clearContinuePrompt recognise and remove only this prompt.
            row.setTag("Continue");
            ViewGroup group = (LinearLayout) row.findViewById(R.id.answer_container_for_items);
            group.removeAllViews();
            group.addView((View) list.get(0));
            group.addView((View) list.get(1));
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            // Replaces the answer container's layout params with full width and a 20 px bottom
            // margin.
            answerContainer.setLayoutParams(params);
            answerContainer.setVisibility(View.INVISIBLE);
            answerContainer.addView(row);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setViewsVisible(true, answerContainer);
                notifyScroll(true);
            }
        }, 100L);
    }

    static void setMessageCount(ChatFragment fragment, int count) {
        fragment.messageCount = count;
    }

    /**
     * The first change shows the "Done" prompt; later changes only relabel it.
     */
    private void onSmileyChanged(float percentage) {
        if (smileyReady) {
            updateSmiley(percentage);
        } else {
            showSmileyDone(smileyView);
            smileyReady = true;
        }
    }

    private void onContinueClicked(View view) {
        String tag = (String) view.getTag(R.string.object);
        notifyScroll(true);
        answerContainer.removeAllViews();
        // The media position for this key resets to 0 in the map shared with the adapter, and the
        // last bubble redraws.
        mediaPositions.put((String) view.getTag(R.string.object_key), 0L);
        chatAdapter.notifyItemChanged(messages.size() - 1);
        if (tag.equals("Continue")) {
            ChatApplication.logEventName("MEDIA_TIMER_CLOSED");
            boolean accepted = (Boolean) view.getTag(R.string.accept);
            // Continue cancels the timers, including the deferred options task when accepted is
            // true.
            cancelTimers((String) view.getTag(R.string.object_key), accepted);
        } else {
            ChatApplication.logEventName("MEDIA_TIMER_EXIT");
            // Exit drops all timer tasks and sends "Exit" as a visible user message.
            uiHandler.removeCallbacksAndMessages(null);
            messageInput.setText("Exit");
            sendMessage(messageInput.getText().toString(), false);
        }
    }

    private void scheduleSmileyIntro(SmileyView smiley) {
        mainHandler.postDelayed(smiley::showIntro, 500L);
    }

    static void setProgressDialog(ChatFragment fragment, ProgressDialog dialog) {
        fragment.progressDialog = dialog;
    }

    /**
     * The caller's ack runs first. statusCode is compared as a string, so a numeric 200 also
     * counts. Only success clears pendingPayload, so failed posts stay queued for the next
     * handshake.
     */
    private void onPostAck(Ack ack, AckCallback callback, Object[] args) {
        if (ack != null) {
            ack.call(args);
        }
        String statusCode = ((JSONObject) args[0]).optString("statusCode");
        if (!TextUtils.isEmpty(statusCode) && statusCode.equals("200")) {
            // Every caller in this class passes responseCallback here.
            callback.complete(Boolean.TRUE);
            Logger.log("Sent", statusCode);
            pendingPayload = null;
        } else {
            callback.complete(Boolean.FALSE);
        }
    }

    /**
     * The continue prompt appears only when the timer was not accepted.
     */
    private void onMediaTimeout(boolean accepted, String key) {
        if (!accepted) {
            showContinuePrompt(key, accepted);
        }
    }

    private void openPremium(String variant) {
        // Premium users get nothing.
        if (BillingManager.isPremium()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ToolPremiumActivity.class);
        intent.putExtra("SRC_OPEN", "WYSA_CHAT");
        if (!TextUtils.isEmpty(variant)) {
            intent.putExtra("tool_purchase_variant", variant);
        }
        startActivity(intent);
    }

    static void setLastSentPayload(ChatFragment fragment, JSONObject object) {
        fragment.lastPayload = object;
    }

    /**
     * The "Listening..." label doubles as state: any other label starts a session and takes a wake
     * lock, while "Listening..." stops it.
     */
    private void onMicClicked(View view) {
        if (botSpeaking) {
            Toast.makeText(activity, "Sorry! Please speak once I finish", Toast.LENGTH_SHORT).show();
            return;
        }
        if (speechRecognizer == null || !speakText.getText().equals("Listening...")) {
            startVoiceRecognition();
        }
        if (speechRecognizer != null) {
            if (!speakText.getText().equals("Listening...")) {
                speakText.setText("Listening...");
                rootView.findViewById(R.id.mic_background).setVisibility(View.VISIBLE);
                startListening();
                acquireWakeLock();
            } else {
                stopListening();
            }
        }
    }

    /**
     * The captured smiley image becomes a user bubble and the percentage is posted as the energy
     * level.
     */
    private void onSmileyImageReady(float percentage, File file) {
        Content content = new Content();
        content.setFile(file);
        content.setSignature(System.currentTimeMillis());
        content.setType("image_icon");
        addMessage(content, true);
        sendEnergyLevel(percentage);
    }

    private void showSmileyDone(SmileyView smiley) {
        if (!isReady()) {
            return;
        }
        // Finds answerContainer again from rootView if it has not been set; without one it does
        // nothing.
        if (answerContainer == null) {
            View root = this.rootView;
            if (root != null) {
                answerContainer = (LinearLayout) root.findViewById(R.id.answer_container);
            }
            if (answerContainer == null) {
                return;
            }
        }
        answerContainer.removeAllViews();
        ChatModel model = new ChatModel();
        ChatModel.Option option = new ChatModel.Option();
        option.setContent(getString(R.string.kinda_like_this_chat_msg) + "\ud83d\udc46");
        model.getOptions().add(option);
        // A single "kinda like this" chip whose click captures the smiley; the tags match the
        // shape onContinueClicked expects.
        List list = buildOptionViews(model, view -> onSmileyDoneClicked(smiley, view), MessageType.TextOption);
        if (list != null && !list.isEmpty()) {
            ((View) list.get(0)).setTag(R.string.object_key, "");
            ((View) list.get(0)).setTag(R.string.accept, Boolean.TRUE);
            ((View) list.get(0)).setTag(R.string.object, "Done");
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.horizontal_view, answerContainer, false);
            row.setTag("Done");
            ViewGroup group = (LinearLayout) row.findViewById(R.id.answer_container_for_items);
            group.removeAllViews();
            group.addView((View) list.get(0));
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, 0, 20);
            answerContainer.setLayoutParams(params);
            answerContainer.setVisibility(View.INVISIBLE);
            answerContainer.addView(row);
        }
        new Handler().postDelayed(this::showSmileyPrompt, 100L);
    }

    static void setMicListening(ChatFragment fragment, boolean listening) {
        fragment.micListening = listening;
    }

    private void onDateSelected(ChatModel.Option option, ChatModel model, DatePicker picker, int year, int month,
            int day) {
        // Day followed by the English month name from the 0-based index, with no year.
        String value = day + " " + (new String[]{"January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December"})[month];
        // Plain date pickers send at once; "date_time_picker" carries the date text into the time
        // picker.
        if (!option.getAction().equals("date_time_picker")) {
            Content content = new Content();
            content.setValue(value);
            content.setType("text");
            addMessage(content, true);
            sendTextToServer(content.getValue());
            chatAdapter.updateAnswerContainer(freeTextHeight);
            hideSoftKeyboard();
        } else {
            showTimePicker(value, model, option);
        }
    }

    private void onSmileyDoneClicked(SmileyView smiley, View view) {
        if (smiley != null) {
            smiley.stopTracking();
            // The percentage is read before the asynchronous capture, so the posted level matches
            // the moment of the tap.
            float percentage = smiley.getPercentage();
            smiley.captureImage(file -> onSmileyImageReady(percentage, file));
            smileContainer.removeView(smiley);
            ViewGroup container = this.answerContainer;
            if (container != null) {
                container.removeAllViews();
            }
        }
    }

    static void setSpeaking(ChatFragment fragment, boolean speaking) {
        fragment.botSpeaking = speaking;
    }

    private void onDatePickerCancel(ChatModel model, DialogInterface dialog) {
        showTextOptions(model, 0, true);
    }

    private void showSmileyPrompt() {
        setViewsVisible(true, answerContainer);
        notifyScroll(true);
    }

    /**
     * Resuming without a questionId restores history at 100 ms. Either way, restoreChat binds the
     * socket at 200 ms, after the restore.
     */
    private void startSession(boolean resume) {
        ChatApplication.logEventName(resume ? "SESSION_RESUMED" : "NEW_SESSION_STARTED");
        if (getActivity() == null) {
            return;
        }
        Bundle extras = getActivity().getIntent().getExtras();
        if (resume && (extras == null || !extras.containsKey("questionId"))) {
            new Handler(Looper.getMainLooper()).postDelayed(this::restoreSession, 100L);
        }
        scheduleRestore();
    }

    static void speakContent(ChatFragment fragment, Content content, boolean finished) {
        fragment.speakContent(content, finished);
    }

    private void onTimeSelected(String dateValue, TimePicker picker, int hour, int minute) {
        // Formats 12-hour lowercase time: hour 14, minute 5 gives "2:05 pm", or "2:05 pm on " plus
        // the date text when chained.
        String time = new SimpleDateFormat("h:mm a").format(new Time(hour, minute, 0)).toLowerCase();
        if (TextUtils.isEmpty(dateValue)) {
            Content content = new Content();
            content.setValue(time);
            content.setType("text");
            addMessage(content, true);
            sendTextToServer(content.getValue());
            chatAdapter.updateAnswerContainer(freeTextHeight);
            hideSoftKeyboard();
        } else {
            String value = time + " on " + dateValue;
            Content content = new Content();
            content.setValue(value);
            content.setType("text");
            addMessage(content, true);
            sendTextToServer(content.getValue());
            chatAdapter.updateAnswerContainer(freeTextHeight);
            hideSoftKeyboard();
        }
    }

    /**
     * On a first connect a typing placeholder appears while the socket binds.
     */
    private void restoreChat() {
        if (getActivity() != null) {
            if (firstConnect) {
                chatAdapter.addTypingMessage(new Content());
                chatAdapter.notifyDataSetChanged();
            }
            bindSocket();
        }
    }

    private void startListening() {
        micListening = true;
        ChatApplication.logEventName("MIC_OPENED");
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model, device locale, no partial results and one result only.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
        intent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, false);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_MINIMUM_LENGTH_MILLIS, 100000000);
        try {
            speechRecognizer.startListening(intent);
        } catch (SecurityException e) {
            Toast.makeText(activity, "Google voice typing must be enabled!", Toast.LENGTH_SHORT).show();
            ChatApplication.logEventName("TYPING_VOICE_DISABLED");
        }
    }

    static void handleOptionAction(ChatFragment fragment, ChatModel model, Content content, ChatModel.Option option,
            View view) {
        fragment.handleOptionAction(model, content, option, view);
    }

    private void onTimePickerCancel(ChatModel model, DialogInterface dialog) {
        showTextOptions(model, 0, true);
    }

    private void restoreSession() {
        if (getActivity() != null) {
            // History found means firstConnect becomes false, so the handshake reports a resumed
            // session.
            freeTextHeight = freeTextContainer.getHeight();
            firstConnect = !restoreHistory();
            chatAdapter.setFixedAnswerSize(voiceChatEnabled);
            if (currentModel != null) {
                // The spacer is sized for the restored question's answers, as computed by
                // computeListHeight.
                int height = computeListHeight(currentModel);
                chatAdapter.updateAnswerContainer(height);
            }
            notifyScroll(true);
        }
    }

    /**
     * Also releases the wake lock taken when listening started, if still held.
     */
    private void stopListening() {
        speakText.setText("Tap to speak");
        rootView.findViewById(R.id.mic_background).setVisibility(View.INVISIBLE);
        speechRecognizer.stopListening();
        PowerManager.WakeLock lock = wakeLock;
        if (lock != null && lock.isHeld()) {
            wakeLock.release();
        }
    }

    static void hideKeyboard(ChatFragment fragment) {
        fragment.hideSoftKeyboard();
    }

    private void onTtsInit(Runnable runnable, int status) {
        // The chat starts before the status is checked, so a failed engine still leaves text chat
        // working.
        runnable.run();
        if (status == TextToSpeech.SUCCESS) {
            setTtsReady();
            if (ttsReady) {
                textToSpeech.setOnUtteranceProgressListener(new SpeechProgressListener(this));
            }
        } else {
            Toast.makeText(getActivity().getApplicationContext(), "Init failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The subscription is stored only on success; failures leave the saved topic as it was.
     */
    private void onTopicSubscribed(String topic, Task task) {
        if (task.isSuccessful()) {
            saveTopicSubscription(topic, Boolean.TRUE);
        }
    }

    private void cancelListening() {
        SpeechRecognizer recognizer = this.speechRecognizer;
        if (recognizer != null) {
            recognizer.stopListening();
        }
    }

    static void trackMessageCount(ChatFragment fragment, int count) {
        fragment.trackMessageCount(count);
    }

    /**
     * Runs after each handshake ack. Priority: an unacked payload, then a stored trigger, then
     * lastPayload when reconnecting, then an intent tool, card or SOS item.
     */
    private void processPendingTrigger(Bundle data) {
        if (getActivity() == null) {
            return;
        }
        Bundle extras = getActivity().getIntent().getExtras();
        JSONObject payload = pendingPayload;
        if (payload != null) {
            sendPayload(payload, null, responseCallback);
            connecting = false;
        } else if (!TextUtils.isEmpty(pendingTrigger)) {
            openTrigger(pendingTrigger);
            pendingTrigger = null;
        } else {
            if (connecting) {
                JSONObject last = lastPayload;
                if (last != null) {
                    sendPayload(last, null, responseCallback);
                    connecting = false;
                    return;
                }
            }
            // A pendingItem from onPlanItemSelected is handled even when the intent has no
            // trigger_tools extra.
            if (extras != null && extras.containsKey("trigger_tools") || pendingItem != null) {
                if (pendingItem == null) {
                    pendingItem = (PlansModel.Item) data.getSerializable("trigger_tools");
                    // Extras are removed after use so a later handshake does not replay the same
                    // item.
                    getActivity().getIntent().removeExtra("trigger_tools");
                }
                PlansModel.Item item = pendingItem;
                if (item != null && item.getButtons().size() > 0) {
                    Content content = new Content();
                    content.setTitle(pendingItem.getTitle());
                    content.setType("separator");
                    content.setDescription(pendingItem.getSubtitle());
                    content.setImageUrl(pendingItem.getImageUrl());
                    messages.add(content);
                    // The separator is written to storage directly because it bypasses addMessage;
                    // it is not followed by a notify call here.
                    chatStorage.saveContent(content);
                    SliderModel.ActionButtons buttons = (SliderModel.ActionButtons) pendingItem.getButtons().get(0);
                    onPostBack(pendingItem.getTargetUrl(), buttons.getPayload());
                    pendingItem = null;
                }
            } else if (extras != null && extras.containsKey("cardItem")) {
                CardsItem card = (CardsItem) data.getSerializable("cardItem");
                if (!TextUtils.isEmpty(card.getSeparator())) {
                    Content content = new Content();
                    content.setTitle(card.getSeparator());
                    content.setType("separator");
                    content.setDescription(card.getSubtitle());
                    messages.add(content);
                    chatStorage.saveContent(content);
                }
                String targetUrl = card.getTargetUrl();
                // The card's own target URL wins; otherwise the payload's "target_url" entry is
                // used.
                onPostBack(TextUtils.isEmpty(targetUrl) ? card.getPayload().get("target_url").toString() : targetUrl,
                        card.getPayload());
                getActivity().getIntent().removeExtra("cardItem");
            } else if (extras != null && extras.containsKey("sosItem")) {
                SosModel.SosContent sos = (SosModel.SosContent) data.getSerializable("sosItem");
                String targetUrl = sos.getTargetUrl();
                onPostBack(TextUtils.isEmpty(targetUrl) ? (String) sos.getPayload().get("target_url") : targetUrl,
                        sos.getPayload());
                getActivity().getIntent().removeExtra("sosItem");
            }
        }
    }

    /**
     * remove true gives GONE, false gives INVISIBLE; nothing happens once the context is gone.
     */
    private void setViewHidden(View view, boolean remove) {
        if (getContext() != null) {
            view.setVisibility(remove ? View.GONE : View.INVISIBLE);
        }
    }

    private void subscribeTopic(String topic) {
        FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener(task ->
                onTopicSubscribed(topic, task));
    }

    static void reconnect(ChatFragment fragment, boolean finish) {
        fragment.handleRetry(finish);
    }

    /**
     * Stops the handshake trace, then processes queued work on the UI thread with the bundle used
     * for the handshake.
     */
    private void onHandshake(Bundle data, Object[] args) {
        Trace trace = this.handshakeTrace;
        if (trace != null) {
            trace.stop();
            this.handshakeTrace = null;
        }
        if (getActivity() == null) {
            return;
        }
        getActivity().runOnUiThread(() -> processPendingTrigger(data));
    }

    private void animateViews(View[] views, boolean show, boolean remove) {
        if (views != null) {
            for (View view : views) {
                // A null entry stops the loop, so views after it are left unchanged.
                if (view == null) {
                    return;
                }
                if (show) {
                    // Fades in only views that are not yet visible, so repeated shows do not
                    // replay the animation.
                    if (view.getVisibility() == View.GONE || view.getVisibility() == View.INVISIBLE) {
                        view.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.FadeInUp).duration(250L).interpolate(new DecelerateInterpolator())
                                .playOn(view);
                    }
                } else {
                    AppUtils.fadeOut(view, 250);
                    // The visibility change waits for the 250 ms fade to finish.
                    mainHandler.postDelayed(() -> setViewHidden(view, remove), 250L);
                }
            }
        }
    }

    static void queueSpeechText(ChatFragment fragment, String text) {
        fragment.queueTextMessage(text);
    }

    /**
     * Treats a gap above 200 dp between the root height and the list height as an open keyboard.
     * This relies on SOFT_INPUT_ADJUST_RESIZE set in onCreate.
     */
    private void onLayoutChanged(View view) {
        int heightDiff = view.getRootView().getHeight() - messagesList.getHeight();
        if (getActivity() != null) {
            if (heightDiff > AppUtils.dpToPxFloat(getActivity(), 200.0F)) {
                if (!keyboardVisible) {
                    // When the keyboard opens, the bar turns transparent, the list jumps to the
                    // bottom and any speech session stops.
                    freeTextContainer.getBackground().setAlpha(0);
                    notifyScroll(true);
                    cancelListening();
                }
                keyboardVisible = true;
            } else if (keyboardVisible) {
                freeTextContainer.getBackground().setAlpha(255);
                keyboardVisible = false;
            }
        }
    }

    private void onTopicUnsubscribed(String topic, Task task) {
        if (task.isSuccessful()) {
            saveTopicSubscription(topic, Boolean.FALSE);
        }
    }

    static void sendTextToServer(ChatFragment fragment, String text) {
        fragment.sendTextToServer(text);
    }

    /**
     * Returns false so the list still scrolls after the keyboard hides.
     */
    private boolean onListTouch(View view, MotionEvent event) {
        hideSoftKeyboard();
        return false;
    }

    private void logBotMessageTrace(String path, String type) {
        (botMessageTrace = FirebasePerformance.getInstance().newTrace("BOT_MESSAGE_TRACE")).putAttribute("PATH", path);
        botMessageTrace.putAttribute("type".toUpperCase(), type);
        botMessageTrace.start();
    }

    public static void onInAppFetched(Bundle bundle, boolean success) {
        logInAppFetchFailure(bundle, success);
    }

    static void trackEvent(ChatFragment fragment, String name, String questionType, int length) {
        fragment.trackMessageEvent(name, questionType, length);
    }

    /**
     * Rejects a whole insertion if any character is one of ~ ^ { } [ ] |: pasting "a[b" inserts
     * nothing. Returning null accepts the input unchanged.
     */
    private CharSequence filterInput(CharSequence source, int start, int end, Spanned dest, int destStart,
            int destEnd) {
        if (source != null) {
            for (int i = 0; i < source.length(); i++) {
                if ("~^{}[]|".contains(String.valueOf(source.charAt(i)))) {
                    showInputAlertDialog(true);
                    return "";
                }
            }
        }
        return null;
    }

    private void setTtsReady() {
        ttsReady = true;
        // Speech rate 0.9 is slightly slower than the default of 1.0.
        textToSpeech.setSpeechRate(0.9F);
    }

    static void showInputAlert(ChatFragment fragment, boolean invalidCharacters) {
        fragment.showInputAlertDialog(invalidCharacters);
    }

    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // The IME Done key sends immediately, bypassing the 4 s batching used by the send button.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            sendMessage(messageInput.getText().toString(), false);
            return true;
        }
        return false;
    }

    private void trackChatOpened() {
        Bundle bundle = AnalyticsEvents.Event.buildSourceBundle("DEFAULT");
        // Voice chat sessions add TTS_STT_ENABLED to the open event and log their own event.
        if (getActivity() != null && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().containsKey("enable_voice_chat")) {
            bundle.putString("TTS_STT_ENABLED", "true");
            ChatApplication.logEventName("WYSA_VOICE_CHAT_OPENED");
        }
        ChatApplication.trackEvent(new AnalyticsEvents.Event("WYSA_CHAT", bundle));
    }

    private void checkOtpFlow() {
        ContentPreference preference = ContentPreference.getInstance();
        ContentPreference.PreferenceKey key = ContentPreference.PreferenceKey.OTP_FLOW_TRIGGERED;
        // Redirects to OTP entry only when the stored flow flag equals "mobile_verification".
        if (preference.contains(key) && ContentPreference.getInstance().getString(key).equals("mobile_verification")) {
            ChatApplication.logEventName("WCC_REDEEMED");
            activity.openOtpActivity();
        }
    }

    static void stopVoiceInput(ChatFragment fragment) {
        fragment.stopListening();
    }

    /**
     * Any focus change cancels the scheduled flush; gaining focus also removes the typing bubble.
     */
    private void onInputFocusChanged(View view, boolean hasFocus) {
        typingHandler.removeCallbacks(sendPendingTask);
        typingHandler.removeCallbacks(typingIndicatorTask);
        if (hasFocus) {
            chatAdapter.removeTypingMessage();
        }
    }

    private void unsubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic).addOnCompleteListener(task ->
                onTopicUnsubscribed(topic, task));
    }

    static void startBotMessageTrace(ChatFragment fragment, String path, String type) {
        fragment.logBotMessageTrace(path, type);
    }

    /**
     * Back with the keyboard up cancels the timers. If the box still has text nothing is
     * rescheduled; otherwise typing shows at 1.5 s and the batch flushes at 4 s.
     */
    private void onKeyboardDismissed(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            messageInput.clearFocus();
            typingHandler.removeCallbacks(sendPendingTask);
            typingHandler.removeCallbacks(typingIndicatorTask);
            if (!TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                return;
            }
            if (freeTextContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(pendingText)) {
                typingHandler.postDelayed(typingIndicatorTask, 1500L);
                typingHandler.postDelayed(sendPendingTask, 4000L);
            }
        }
    }

    private void trackMessageCount(int count) {
        Bundle bundle = new Bundle();
        bundle.putInt("count", count);
        ChatApplication.trackEvent(new AnalyticsEvents.Event("NUMBER_OF_MESSAGES", bundle));
    }

    private void refreshBillingState() {
        BillingManager.getInstance().refreshPurchases();
    }

    static void checkOtpFlow(ChatFragment fragment) {
        fragment.checkOtpFlow();
    }

    /**
     * Sends "a", then "b" within 4 s, as one post "a\nb"; each tap restarts the 4 s wait and
     * raises messageCount.
     */
    private void onSendClicked(View view) {
        if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
            return;
        }
        messageCount++;
        keyboardVisible = false;
        // Measured before the keyboard hides, so the spacer matches the visible bar.
        freeTextHeight = freeTextContainer.getHeight();
        typingHandler.removeCallbacks(sendPendingTask);
        String text = messageInput.getText().toString();
        Content content = new Content();
        content.setValue(text);
        content.setType("text");
        addMessage(content, true);
        chatAdapter.updateAnswerContainer(freeTextHeight);
        hideSoftKeyboard();
        setViewsVisible(false, answerContainer);
        if (TextUtils.isEmpty(pendingText)) {
            pendingText = text;
        } else {
            pendingText = pendingText + "\n" + text;
        }
        messageInput.setText("");
        typingHandler.postDelayed(sendPendingTask, 4000L);
    }

    /**
     * The lookup key is question id plus value concatenated, so id "q1" and value "Yes" give
     * "q1Yes".
     */
    private Content applyDescription(Content content) {
        Map descriptions = AccessibilityHelper.INSTANCE.getDescriptions();
        if (descriptions.containsKey(content.getQuestionId() + content.getValue())) {
            content.setContentDescription((String) descriptions.get(content.getQuestionId() + content.getValue()));
        }
        return content;
    }

    static String getLogTag(ChatFragment fragment) {
        return fragment.logTag;
    }

    static int getTypingTime() {
        return typingTimeSeconds;
    }

    /**
     * Every caller in this class passes "shortcut" as the source.
     */
    private static void trackChatClosed(String source) {
        Bundle bundle = new Bundle();
        bundle.putString("source", source);
        bundle.putString("TITLE", "");
        ChatApplication.trackEvent(new AnalyticsEvents.Event("CHAT_SCREEN_CLOSED", bundle));
    }

    /**
     * Same lookup as applyDescription, applied only while accessibility is enabled.
     */
    private Content applyCachedDescription(Content content) {
        AccessibilityHelper helper = AccessibilityHelper.INSTANCE;
        Map descriptions = helper.getDescriptions();
        if (helper.isAccessibilityEnabled() && descriptions.containsKey(content.getQuestionId() + content.getValue())) {
            content.setContentDescription((String) descriptions.get(content.getQuestionId() + content.getValue()));
        }
        return content;
    }

    static BaseActivity getHostActivity(ChatFragment fragment) {
        return fragment.activity;
    }

    private static void ignoreResult(Boolean result) {}

    /**
     * Offers five fixed checkboxes labelled "0" to "4"; earlier selections are cleared first.
     */
    private void showMultiChoice() {
        selectedOptions.clear();
        Dialog dialog = new Dialog(requireActivity());
        dialog.setTitle("NumberPicker");
        dialog.setContentView(R.layout.multi_choice);
        View done = dialog.findViewById(R.id.done);
        done.setOnClickListener(doneClickListener);
        done.setTag(dialog);
        ViewGroup container = (LinearLayout) dialog.findViewById(R.id.checkbox_container);
        for (int i = 0; i < 5; i++) {
            AppCompatCheckBox checkBox = new AppCompatCheckBox(getActivity());
            checkBox.setSupportButtonTintList(ContextCompat.getColorStateList(getActivity(), R.color.colorPrimary));
            checkBox.setText(Integer.toString(i));
            checkBox.setTag(Integer.toString(i));
            checkBox.setOnCheckedChangeListener(checkChangeListener);
            container.addView(checkBox);
        }
        dialog.setCancelable(false);
        dialog.show();
    }

    static LinearLayout getAnswerContainer(ChatFragment fragment) {
        return fragment.answerContainer;
    }

    /**
     * Re-measures the bar, closes any reconnect dialog and handshakes with the activity's current
     * extras.
     */
    private void onChatConnected() {
        freeTextHeight = freeTextContainer.getHeight();
        Dialog dialog = progressDialog;
        if (dialog != null) {
            dialog.dismiss();
            progressDialog = null;
        }
        Activity current = activity;
        if (current != null && current.getIntent() != null) {
            connectSocketWithArgs(activity.getIntent().getExtras());
        }
    }

    private void initChat() {
        freeTextHeight = freeTextContainer.getHeight();
        Bundle extras;
        if (getActivity() != null && getActivity().getIntent() != null) {
            extras = getActivity().getIntent().getExtras();
        } else {
            extras = null;
        }
        if (extras == null) {
            extras = new Bundle();
        }
        // start-new-chat wipes stored history before a fresh session.
        if (extras.containsKey("start-new-chat") && extras.getBoolean("start-new-chat")) {
            chatStorage.clear();
            startSession(false);
        } else {
            Bundle arguments = this.initialArguments;
            // The presence check reads the fragment arguments, while the URI string is read from
            // the activity extras.
            if (arguments != null && arguments.containsKey("uri")) {
                handleDeepLink(Uri.parse(extras.getString("uri")));
            } else if (chatStorage.getLastMessage() != null && !extras.containsKey("questionId")) {
                // Plain reopen with stored history resumes when sessionResumed is true; trigger
                // launches clear history unless resuming.
                if (!extras.containsKey("trigger_tools") && !extras.containsKey("cardItem")
                        && !extras.containsKey("sosItem")) {
                    boolean resumed = ChatFragment.sessionResumed;
                    if (resumed) {
                        startSession(resumed);
                    } else {
                        startSession(false);
                    }
                } else {
                    if (!ChatFragment.sessionResumed) {
                        chatStorage.clear();
                    }
                    startSession(ChatFragment.sessionResumed);
                }
            } else {
                startSession(false);
            }
        }
    }

    static TextView getSpeakText(ChatFragment fragment) {
        return fragment.speakText;
    }

    private void smileyViewInit() {
        View container = this.smileContainer;
        // The tag check allows only one smiley per container.
        if (container != null && container.findViewWithTag("smiley_view") == null) {
            smileyView = new SmileyView(getActivity()).setOnPercentChangedListener(this::onSmileyChanged);
            Animation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500L);
            animation.setFillAfter(true);
            // The fade-in and the addView both wait 500 ms, so the view is attached as its
            // animation starts.
            long offset = 500;
            animation.setStartOffset(offset);
            smileyView.startAnimation(animation);
            smileyView.setTag("smiley_view");
            mainHandler.postDelayed(this::addSmileyView, offset);
        }
    }

    private void onSocketConnected(Object[] args) {
        Logger.log("Connected", "now");
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::onChatConnected);
        }
    }

    public static void onResponseResult(Boolean result) {
        ignoreResult(result);
    }

    static AudioService getAudioService(ChatFragment fragment) {
        return fragment.audioService;
    }

    private void showTypingIndicator() {
        addTypingMessage(new Content(), true);
    }

    private void openCoachShortcut(String source) {
        if (host != null) {
            trackShortcut("shortcut");
            host.showPlanError(1, source);
        }
    }

    static View getMicContainer(ChatFragment fragment) {
        return fragment.micContainer;
    }

    private void onChatBroken() {
        connected = false;
    }

    static ContentPreference getPreferences(ChatFragment fragment) {
        return fragment.preferences;
    }

    /**
     * Runs from socket.io's thread; the flag update moves to the UI thread.
     */
    private void onSocketDisconnected(Object[] args) {
        Logger.log("Disconnected", "now");
        if (getActivity() != null) {
            getActivity().runOnUiThread(this::onChatBroken);
        }
    }

    private void showDateSelector(ChatModel model, int delay) {
        answerContainer.removeAllViews();
        View picker = LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, null);
        answerContainer.setVisibility(View.INVISIBLE);
        answerContainer.addView(picker);
        long now = System.currentTimeMillis();
        // The step is a week in milliseconds only when magnitude is "week"; any other value steps
        // by one day.
        long step = !TextUtils.isEmpty(model.getMagnitude()) && !model.getMagnitude().equalsIgnoreCase("day")
                && model.getMagnitude().equalsIgnoreCase("week") ? 604800000L : 86400000L;
        int count = model.getCount() == null ? 30 : model.getCount().intValue();
        DatePicker datePicker = (DatePicker) picker.findViewById(R.id.datePicker);
        View button = (Button) picker.findViewById(R.id.selected_date);
        datePicker.setMinDate(now);
        // Defaults give 30 days ahead; count 4 with "week" allows 28 days.
        datePicker.setMaxDate(now + step * count);
        button.setTag(datePicker);
        button.setOnClickListener(view -> confirmDate(model, view));
        new Handler().postDelayed(this::showDatePickerContainer, 1000L);
        chatAdapter.notifyItemChanged(messages.size() - 1);
    }

    void sendPayload(JSONObject object, Ack ack, AckCallback callback) {
        // Stored before emitting, so a lost ack still leaves the payload to resend after the next
        // handshake.
        pendingPayload = object;
        lastPayload = object;
        socket.emit("post", object, (Ack) args -> onPostAck(ack, callback, args));
    }

    void showPinScreen(boolean legacy) {
        // API 21 and above show the EnablePin dialog; older devices open the PIN screen only when
        // legacy is true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            EnablePin pin = new EnablePin();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            pin.setArguments(new Bundle());
            pin.show(transaction, "enable_pin");
        } else if (legacy && getActivity() != null) {
            getActivity().startActivityForResult(new Intent(getActivity(), ApplicationPinScreen.class), 1302);
        }
    }

    @Override
    public void showPlanDetails(ArrayList offers, PlanDetailsModel model, String source, String mode) {}

    /**
     * The hosting context must implement PlanEventListener, or the cast fails. The adapter shares
     * messages and mediaPositions with this fragment, so any change to them needs a notify call.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Creating the adapter here guarantees it exists before onViewCreated attaches it to the
        // list.
        host = (PlanEventListener) context;
        (chatAdapter = new ChatAdapter(messages, this, mediaPositions, contentListener))
                .setFixedAnswerSize(voiceChatEnabled);
    }

    /**
     * Bands: 80–100 picks label 0, 60–80 label 1, 40–60 label 2, 20–40 label 3, 0–20 label 4; 65
     * gives label 1. The label is only reassigned when it changes.
     */
    void updateSmiley(float percent) {
        if (percent <= 100.0F && percent >= 80.0F && !smileyContent.getValue().equals(smileTexts[0])) {
            smileyContent.setValue(smileTexts[0]);
        } else if (percent < 80.0F && percent >= 60.0F && !smileyContent.getValue().equals(smileTexts[1])) {
            smileyContent.setValue(smileTexts[1]);
        } else if (percent < 60.0F && percent >= 40.0F && !smileyContent.getValue().equals(smileTexts[2])) {
            smileyContent.setValue(smileTexts[2]);
        } else if (percent < 40.0F && percent >= 20.0F && !smileyContent.getValue().equals(smileTexts[3])) {
            smileyContent.setValue(smileTexts[3]);
        } else if (percent < 20.0F && percent >= 0.0F && !smileyContent.getValue().equals(smileTexts[4])) {
            smileyContent.setValue(smileTexts[4]);
        }
        // Walks scroll view, then row, then text view to relabel the "Done" chip; any other layout
        // is left untouched.
        View child = answerContainer.getChildAt(0);
        if (child instanceof HorizontalScrollView) {
            View row = ((HorizontalScrollView) child).getChildAt(0);
            if (row instanceof LinearLayout) {
                View option = ((LinearLayout) row).getChildAt(0);
                if (option instanceof AutoResizeTextView) {
                    ((AutoResizeTextView) option).setText(smileyContent.getValue());
                }
            }
        }
    }

    @Override
    public void showMessage(String title, String message) {}

    @Override
    public void showScienceDialog(String questionId) {
        Fragment fragment = ScienceDialog.newInstance(questionId, "question_mark");
        fragment.setTargetFragment(this, 3221);
        requireActivity().getSupportFragmentManager().beginTransaction().add(fragment, "scienceDialog")
                .commitAllowingStateLoss();
    }

    @Override
    public void onActionButtonClicked(SliderModel.ActionButtons buttons) {
        if (TextUtils.isEmpty(buttons.getType())) {
            return;
        }
        // Only "open_image" buttons do anything; the URL serves as both image and source.
        if ("open_image".equals(buttons.getType())) {
            AppUtils.showFullScreenImage(getChildFragmentManager(), buttons.getUrl(), "", buttons.getUrl());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finishRequested = false;
        initialArguments = getArguments();
        // Overwrites the static value for every instance.
        typingTimeSeconds = (int) FirebaseRemoteConfig.getInstance().getLong("typing_time");
        // Mixed Hindi-English and Marathi sessions use built-in labels; all others read the
        // smile_text array.
        if (ChatApplication.isHindiEnglish()) {
            smileTexts = AppUtils.getFeedbackOptions();
        } else if (ChatApplication.isMarathi()) {
            smileTexts = AppUtils.getHindiFeedbackOptions();
        } else if (getActivity() != null) {
            smileTexts = getActivity().getResources().getStringArray(R.array.smile_text);
        }
        smileyContent.setValue(smileTexts[2]);
        // Resize mode makes the keyboard shrink the layout, which onLayoutChanged needs to detect
        // it.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        ChatApplication.fromActivity(getActivity()).connectSocket();
        trackChatOpened();
        // Turns the 60 dp default into pixels for this device.
        freeTextHeight = AppUtils.dpToPx(freeTextHeight, getContext());
        chatStorage = ChatStorage.getInstance();
        preferences = ContentPreference.getInstance();
        // The host must be a BaseActivity or this cast fails.
        activity = (BaseActivity) getActivity();
        firstConnect = true;
    }

    void openVideo(String videoUrl, String subtitleUrl) {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        intent.putExtra("video_url", videoUrl);
        if (subtitleUrl != null) {
            intent.putExtra("subtitle_url", subtitleUrl);
        }
        intent.putExtra("isFromChat", true);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.chat_fragment, container, false);
    }

    @Override
    public void onRefresh() {}

    /**
     * Clears both handlers, stops the audio service if bound, shuts down TTS and the recognizer,
     * then detaches and disconnects the socket.
     */
    @Override
    public void onDestroy() {
        if (currentModel == null) {
            ChatApplication.logEventName("CLOSE_APP_WITHOUT_MESSAGES");
        }
        if (voiceChatEnabled) {
            ChatApplication.logEventName("WYSA_VOICE_CHAT_CLOSED");
        }
        delayHandler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        if (audioBound && getActivity() != null) {
            getActivity().unbindService(audioConnection);
            Intent intent = new Intent(getActivity(), AudioService.class);
            getActivity().stopService(intent);
        }
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
        }
        disconnectSocket();
        super.onDestroy();
    }

    /**
     * Posts entry 0 of timerTasks on uiHandler; synchronized so concurrent callers do not
     * interleave.
     */
    public synchronized void runTimer(int delay) {
        uiHandler.postDelayed((Runnable) timerTasks.get(Integer.valueOf(0)), delay);
    }

    void handleAssessmentResult(Intent intent, String path) {
        logBotMessageTrace(path, "ASSESSMENT_RESULT");
        // Results without checkpoints are ignored; otherwise data and checkpoints are posted as
        // JSON arrays with the type.
        if (intent != null && intent.hasExtra("checkpoints")) {
            try {
                JSONObject object = new JSONObject().put("data", new JSONArray(intent.getStringExtra("data")));
                object.put("type", intent.getStringExtra("type"));
                object.put("checkpoints", new JSONArray(intent.getStringArrayListExtra("checkpoints")));
                postTrigger(path, object, false, args -> onPostResponse(args), responseCallback);
            } catch (JSONException e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        }
    }

    @Override
    public void openTab(int tab, String source) {
        host.showPlanError(tab, source);
    }

    protected View buildChipCloud(ChatModel model) {
        List options = model.getOptions();
        ChipCloud chipCloud = new ChipCloud(getActivity());
        chipCloud.setUnselectedFontColor(ContextCompat.getColor(getContext(), R.color.colorPrimary));
        chipCloud.setVerticalSpacing(12);
        chipCloud.setMinimumHorizontalSpacing(12);
        chipCloud.setTextColor(ContextCompat.getColor(activity, R.color.colorPrimary));
        chipCloud.setTextSize(16);
        // SINGLE mode allows one chip at a time. Selecting one builds a throwaway View with the
        // same tags as buildOptionViews, so chipClickListener handles chips and buttons alike.
        chipCloud.setMode(ChipCloud.Mode.SINGLE);
        chipCloud.setChipListener(new ChipListener() {
            @Override
            public void chipSelected(int index) {
                ChatModel.Option option = (ChatModel.Option) options.get(index);
                View view = new View(activity);
                view.setTag(R.string.messageAction, option);
                view.setTag(R.string.object, model);
                chipClickListener.onClick(view);
            }

            @Override
            public void chipDeselected(int index) {}
        });
        chipCloud.setGravity(FlowLayout.Gravity.CENTER);
        for (ChatModel.Option option : (List<ChatModel.Option>) options) {
            chipCloud.addChip(option.getContent(), R.drawable.selector_style,
                    ContextCompat.getColor(getContext(), R.color.colorPrimary));
        }
        answerContainer.addView(chipCloud);
        return chipCloud;
    }

    /**
     * The level is truncated to an int, so 72.9 posts 72. The ack goes through onEnergyResponse to
     * handleCheckInResponse.
     */
    void sendEnergyLevel(float level) {
        try {
            JSONObject object = new JSONObject();
            object.put("level", (int) level);
            object.put("questionId", currentModel.getQuestionId());
            showTyping(new Content());
            postTrigger(currentModel.getTargetUrl(), object, false, args -> onEnergyResponse(args), responseCallback);
        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    @Override
    public void onReactionSelected(String reaction, Content content) {
        try {
            JSONObject object = new JSONObject();
            object.put("messageId", content.getId());
            object.put("wasCueShown", content.isCueShown());
            // org.json removes a key whose value is null, so an empty reaction leaves out the
            // "reaction" field.
            object.put("reaction", TextUtils.isEmpty(reaction) ? null : reaction);
            // The response is ignored either way.
            ApiClient.getInstance().getService().postUserFeedback(RequestBodies.fromJson(object))
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable error) {}

                        @Override
                        public void onResponse(Call call, Response response) {}
                    });
        } catch (JSONException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    void sendTrigger(String url, JSONObject object, boolean trackLength, AckCallback callback) {
        postTrigger(url, object, trackLength, null, callback);
    }

    @Override
    public void showRetryDialog(String message) {
        try {
            if (getContext() != null) {
                (retryDialog = new RetryDialog()).setTargetFragment(this, 3221);
                requireActivity().getSupportFragmentManager().beginTransaction().add(retryDialog, "retry")
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Each view carries its option and model as tags for the click listener; views that fail to
     * build are skipped and null options give an empty list.
     */
    protected List buildOptionViews(ChatModel model, View.OnClickListener listener, MessageType type) {
        List list = new ArrayList<>();
        List<ChatModel.Option> options = model.getOptions();
        if (options != null) {
            for (ChatModel.Option option : options) {
                View view;
                switch (type) {
                    case ImageOption:
                        view = buildImageOption(option);
                        break;
                    default:
                        view = buildTextOption(option);
                        break;
                }
                if (view != null) {
                    view.setTag(R.string.messageAction, option);
                    view.setTag(R.string.object, model);
                    view.setOnClickListener(listener);
                    list.add(view);
                }
            }
        }
        return list;
    }

    /**
     * Returns without posting if the views do not exist yet; otherwise it clears the input now and
     * posts 500 ms later.
     */
    void postTrigger(String url, JSONObject object, boolean trackLength, Ack ack, AckCallback callback) {
        TextView input = messageInput;
        if (input == null) {
            return;
        }
        input.setText("");
        new Handler().postDelayed(() -> postPayload(url, object, ack, callback), 500L);
    }

    @Override
    public void openWebUrl(String url) {
        AppUtils.showUrlDialog(url, getChildFragmentManager(), true);
    }

    protected void removeTypingAfterDelay(int delay) {
        try {
            mainHandler.postDelayed(this::clearTyping, delay);
        } catch (IllegalArgumentException e) {}
    }

    @Override
    public void openSecureWebView(String url, String hostType, String tokenType) {
        if (getActivity() != null) {
            AppUtils.showWebViewDialog(AppUtils.buildDarkModeUrl(hostType, url),
                    getActivity().getSupportFragmentManager(), tokenType, true);
        }
    }

    protected void updateMessage(Content content) {
        // indexOf relies on Content equality to find the bubble to redraw.
        chatAdapter.notifyItemChanged(messages.indexOf(content));
        chatStorage.updateContent(content);
    }

    @Override
    public void sendSms(String number, String body) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
            intent.putExtra("sms_body", body);
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * Rows hold two options when there are more than four. With a 180 px bar and 6 options:
     * (6+1)/2 = 3 rows, 180×3+80 = 620. Combo adds one more bar height; no options gives 180+30 =
     * 210.
     */
    int computeListHeight(ChatModel model) {
        boolean isCombo = model.getQuestionType().equals("combo");
        int height = freeTextHeight;
        List<ChatModel.Option> options = model.getOptions();
        if (options != null && options.size() > 0) {
            int size = options.size();
            if (size > 4) {
                size++;
                size /= 2;
            }
            return (isCombo ? freeTextHeight : 0) + freeTextHeight * size + 80;
        }
        height += 30;
        return height;
    }

    @Override
    public void openVideoLink(String url, String subtitleUrl, boolean useWebView) {
        // Anything that is neither .mp4 nor .m3u8, or any URL containing "youtube", takes the
        // YouTube path; direct streams go to VideoActivity.
        if (!url.contains(".mp4") && (!url.contains(".m3u8") || url.contains("youtube"))) {
            ChatApplication.logEventName("VIDEO_OPENED");
            if (AppUtils.isPackageInstalled("com.google.android.youtube", activity.getPackageManager())
                    && !useWebView) {
                // Captures the id after "watch?v=", "/videos/" or "embed/" up to the first #, & or
                // ?. With no match, nothing opens.
                Matcher matcher = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*").matcher(url);
                if (matcher.find()) {
                    String videoId = matcher.group();
                    try {
                        Intent intent = new Intent(getActivity(), YoutubeFullscreen.class);
                        intent.putExtra("VIDEO_ID", videoId);
                        getActivity().startActivity(intent);
                    } catch (NullPointerException e) {
                        YoutubeWebView.start(getActivity(), url);
                    } catch (Exception e) {
                        YoutubeWebView.start(getActivity(), url);
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                }
            } else {
                YoutubeWebView.start(getActivity(), url);
            }
        } else {
            openVideo(url, subtitleUrl);
        }
    }

    /**
     * The listener fires on every layout pass of the activity root, which is how keyboard changes
     * are noticed.
     */
    public void observeLayout() {
        View root = getActivity().getWindow().getDecorView().findViewById(R.id.activityRoot);
        root.getViewTreeObserver().addOnGlobalLayoutListener(() -> onLayoutChanged(root));
    }

    /**
     * Scrolls on the UI thread and only while the fragment is showing.
     */
    protected void notifyScroll(boolean force) {
        if (isReady() && getActivity() != null) {
            getActivity().runOnUiThread(() -> scrollToBottom(force));
        }
    }

    @Override
    public void onAudioAttached(int position) {
        AudioService service = this.audioService;
        if (service != null) {
            // Keeps the service's playback index aligned with the re-attached bubble.
            service.syncPosition(position);
        }
        audioDetached = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        botSpeaking = false;
        // In voice mode it stops speech and cancels recognition, and speechStopped blocks new
        // speech until onResume.
        if (voiceChatEnabled) {
            speechStopped = true;
            TextToSpeech speech = textToSpeech;
            if (speech != null) {
                speech.stop();
            }
            SpeechRecognizer recognizer = this.speechRecognizer;
            if (recognizer != null) {
                recognizer.cancel();
            }
        }
    }

    void hideSmileyView() {
        View container = this.smileContainer;
        if (container != null) {
            View view = container.findViewWithTag("smiley_view");
            if (view != null) {
                view.setVisibility(View.GONE);
                // Hides and then removes the smiley so nothing remains in the container.
                this.smileContainer.removeView(view);
            }
        }
    }

    @Override
    public void onPlanItemSelected(PlansModel.Item item, boolean planClick, boolean allPlanClicks) {
        hideSmileyView();
        Socket socket = this.socket;
        // Connected: adds a separator bubble and posts the first button. Offline: the item waits
        // in pendingItem and a session starts; processPendingTrigger posts it after the handshake.
        if (socket != null && socket.connected()) {
            if (item.getButtons().size() > 0) {
                Content content = new Content();
                content.setTitle(item.getTitle());
                content.setType("separator");
                content.setDescription(item.getSubtitle());
                content.setImageUrl(item.getImageUrl());
                messages.add(content);
                chatStorage.saveContent(content);
                SliderModel.ActionButtons buttons = (SliderModel.ActionButtons) item.getButtons().get(0);
                onPostBack(item.getTargetUrl(), buttons.getPayload());
            }
        } else {
            pendingItem = item;
            startSession(sessionResumed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission code 4323 comes from startVoiceRecognition; granting restarts it.
        if (requestCode == 4323 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                ChatApplication.logEventName("GRANTED_MIC_PERMISSION");
                startVoiceRecognition();
            } else if (permissions.length > 0) {
                // No rationale after a denial means the system will not ask again, so a dialog
                // sends the user to app settings.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    ChatApplication.logEventName("REQUEST_MIC_PERMISSION_RATIONAL");
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
                            R.style.AppCompatAlertDialogStyle);
                    builder.setMessage("Please allow microphone permission to use this feature.").setCancelable(true)
                            .setPositiveButton("OK", (dialog, which) -> openAppSettings(dialog, which));
                    builder.create().show();
                } else {
                    ChatApplication.logEventName("DENIED_MIC_PERMISSION");
                }
            } else {
                ChatApplication.logEventName("DENIED_MIC_PERMISSION");
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the page is hidden with only queued lines and an empty box, the batch is sent at
        // once.
        if (!isVisibleToUser && !TextUtils.isEmpty(pendingText)) {
            AppCompatEditText input = messageInput;
            if (input != null && TextUtils.isEmpty(input.getText().toString().trim())) {
                sendPendingTask.run();
            }
        }
    }

    void shareReport(String reportType) {
        ApiClient.getInstance().getService().getReport(reportType).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, Throwable error) {
                Logger.log("report", "--");
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Missing message or subject keys become empty strings in the email chooser.
                if (response.body() != null && response.code() == 200) {
                    String message = ((Map) response.body()).containsKey("message")
                            ? (String) ((Map) response.body()).get("message") : "";
                    String subject = ((Map) response.body()).containsKey("subject")
                            ? (String) ((Map) response.body()).get("subject") : "";
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setType("text/plain");
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, message);
                    startActivity(Intent.createChooser(intent, "Summary Report"));
                }
            }
        });
    }

    @Override
    public void onResume() {
        // Re-enables speech before the keyboard check 100 ms later.
        speechStopped = false;
        super.onResume();
        new Handler().postDelayed(this::hideKeyboardIfShown, 100L);
    }

    boolean isReady() {
        // Most UI-changing methods return early when this is false.
        return getActivity() != null && isVisible() && isAdded() && !isDetached();
    }

    @Override
    public void onOptionToggled(boolean enabled, String key) {}

    @Override
    public void onStop() {
        super.onStop();
        // Saves the stop time as a Joda ISO string in preferences.
        preferences.putString(ContentPreference.PreferenceKey.ON_STOP_TIME, new DateTime().toString());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        initViews(view);
        observeLayout();
        // Voice setup decides when onChatReady runs: at once, or after TTS initialises.
        initVoice(this::onChatReady);
    }

    @Override
    public void onPositionChanged(int from, int to) {}

    public void scheduleRestore() {
        // Delayed 200 ms so restoreSession's 100 ms pass runs first.
        new Handler(Looper.getMainLooper()).postDelayed(this::restoreChat, 200L);
    }

    @Override
    public void onContentShared(Content content, View view) {
        String value = content.getValue();
        if (!TextUtils.isEmpty(value)) {
            // Image hosts under img.youtube.com are not treated as videos. Values without an image
            // extension open as video; private images are fetched before display.
            if (value.contains("youtube") && !value.contains("img.youtube.com")) {
                openVideoLink(value, content.getSubTitle(), false);
            } else if (!value.contains(".jpg") && !value.contains(".jpeg") && !value.contains(".png")
                    && !value.contains(".gif")) {
                openVideo(value, !TextUtils.isEmpty(content.getSubTitle()) ? content.getSubTitle() : null);
            } else if (content.isPrivateImg()) {
                StreamUtils.makeApiCall(content.getValue(), path -> onPrivateImageFetched(this, content, (String) path));
            } else {
                AppUtils.showFullScreenImage(getChildFragmentManager(), value, content.getSrc(),
                        content.getSrcUrl());
            }
        }
    }

    @Override
    public void clearContinuePrompt() {
        // Removes the row only when it is the Continue prompt, leaving other answers in place.
        if (answerContainer.getChildCount() > 0) {
            Object tag = answerContainer.getChildAt(0).getTag();
            if (tag instanceof String && tag.equals("Continue")) {
                answerContainer.removeAllViews();
            }
        }
    }

    protected void setViewsVisibility(boolean show, boolean remove, View... views) {
        if (!isReady()) {
            return;
        }
        getActivity().runOnUiThread(() -> animateViews(views, show, remove));
    }

    void setViewsVisible(boolean show, View... views) {
        // Hidden views become GONE, so they free their space.
        setViewsVisibility(show, true, views);
    }

    @Override
    public void onContentCardClicked(String title, String mediaUrl, Content content, int position) {
        if (!TextUtils.isEmpty(mediaUrl)) {
            AudioService service = this.audioService;
            // A bound service plays directly. Otherwise the service is bound and started with the
            // URL and position, and audioBound makes onDestroy clean it up.
            if (service != null) {
                service.play(mediaUrl, position);
            } else {
                Intent intent = new Intent(getActivity(), AudioService.class);
                intent.setAction("Play");
                intent.putExtra("URL_BUNDLE_KEY", mediaUrl);
                intent.putExtra(getString(R.string.position), position);
                if (getActivity() != null) {
                    getActivity().bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
                }
                audioBound = true;
                getActivity().startService(intent);
            }
        }
    }

    boolean restoreHistory() {
        // Returns false with no stored question.
        ChatModel model = currentModel = chatStorage.getLastMessage();
        if (model == null) {
            return false;
        }
        List list = chatStorage.getAllContent();
        if (list.size() > 0) {
            Content last = (Content) list.get(list.size() - 1);
            // A trailing user smiley image is dropped from the list and from storage.
            if (last.isCurrentUser() && last.getType().equals("image_icon")) {
                list.remove(list.size() - 1);
                chatStorage.deleteContent(last);
            }
            // With accessibility on, each stored item is rewritten with its description.
            if (AccessibilityHelper.INSTANCE.isAccessibilityEnabled()) {
                for (Content content : (List<Content>) list) {
                    chatStorage.deleteContent(content);
                    chatStorage.saveContent(applyCachedDescription(content));
                }
            }
        }
        messages.addAll(list);
        chatAdapter.notifyItemInserted(messages.size() - 1);
        if (getActivity() != null && getActivity().getIntent() != null) {
            Bundle extras = getActivity().getIntent().getExtras();
            // The last question is re-shown only when the launch carries no tool, card or SOS
            // item; null extras show nothing.
            if (extras != null && !extras.containsKey("trigger_tools") && !extras.containsKey("cardItem")
                    && !extras.containsKey("sosItem")) {
                showQuestion(0, true, null, currentModel);
            }
        }
        return list.size() > 0;
    }

    public void openTrigger(String trigger) {
        hideSmileyView();
        Socket socket = this.socket;
        // Offline triggers are kept and sent after the resumed session's handshake.
        if (socket != null && socket.connected()) {
            sendMessage(trigger, true);
        } else {
            startSession(true);
            this.pendingTrigger = trigger;
        }
    }

    protected void trackShortcut(String source) {
        Activity current = activity;
        if (current != null) {
            current.runOnUiThread(() -> trackChatClosed(source));
        }
    }

    @Override
    public void onPlanDetailsLoaded(PlanDetailsModel model, String source, boolean purchased, boolean fromCoach) {}

    @Override
    public void onPostBack(String url, Map payload) {
        (activity = (BaseActivity) getActivity()).runOnUiThread(() -> sendCardTrigger(payload, url));
    }

    @Override
    public void onShowSheet() {
        if (getChildFragmentManager() != null) {
            AppUtils.showUpdateDialog(getChildFragmentManager());
        }
    }

    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            (wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "chat:wakelock"))
                    .acquire(120000L);
        }
    }

    @Override
    public void onContentViewed(Content content) {
        chatStorage.updateContent(content);
    }

    /**
     * Shows the optional bubble, then the answer widget for the question type. Widgets appear only
     * when isLast is true.
     */
    protected void showQuestion(int delay, boolean isLast, Content content, ChatModel model) {
        if (!isReady()) {
            return;
        }
        try {
            currentModel = model;
            if (content != null) {
                content.setIsLast(isLast);
                addMessage(content, false);
            }
            if (isLast && !TextUtils.isEmpty(model.getQuestionType())) {
                switch (model.getQuestionType()) {
                    case "text":
                    case "image":
                        showOptions(model, delay, false);
                        break;
                    case "number":
                        // Pickers need a 600 px spacer so the last bubble stays above them.
                        ChatAdapter.spaceMessage.setAnswerContainerSize(600);
                        showNumberPicker(model, delay);
                        break;
                    case "date":
                        ChatAdapter.spaceMessage.setAnswerContainerSize(600);
                        showDateSelector(model, delay);
                        break;
                    case "multiChoice":
                        showMultiChoice();
                        break;
                    case "free":
                        new Handler().postDelayed(this::showFreeText, delay);
                        break;
                    case "combo":
                        showOptions(model, delay, true);
                        break;
                    case "server_down":
                        setViewsVisible(false, answerContainer, freeTextContainer);
                        showOptions(model, delay, false);
                        break;
                    case "long_text":
                        {
                            ImageView button = sendButton;
                            if (button != null) {
                                // long_text swaps the send icon for a return arrow.
                                button.setImageResource(R.drawable.ic_keyboard_return_24dp);
                            }
                            setViewsVisible(false, answerContainer, freeTextContainer);
                            showOptions(model, delay, true);
                            break;
                        }
                    case "energy":
                        setViewsVisible(false, answerContainer, freeTextContainer);
                        smileyViewInit();
                        break;
                    default:
                        setViewsVisible(false, answerContainer, freeTextContainer);
                        break;
                }
            }
        } catch (NullPointerException e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    /**
     * User messages are saved to storage; bot messages are not saved here but cancel the typing
     * bubble and refresh the whole list.
     */
    protected void addMessage(Content content, boolean isCurrentUser) {
        content.setCurrentUser(isCurrentUser);
        applyDescription(content);
        messages.add(content);
        if (content.isCurrentUser()) {
            chatStorage.saveContent(content);
        }
        if (!isCurrentUser) {
            chatAdapter.cancelTypingMessage();
            chatAdapter.notifyDataSetChanged();
        }
        notifyScroll(false);
    }

    @Override
    public void onAudioDetached() {
        audioDetached = true;
    }

    @Override
    public void onMediaTimerEnded(String key, boolean accepted) {
        // Waits 5 s before offering the continue prompt.
        new Handler().postDelayed(() -> onMediaTimeout(accepted, key), 5000L);
    }

    public void handleNewIntent(Intent intent) {
        hideSmileyView();
        Bundle extras = intent.getExtras();
        // A new questionId forces a first-time handshake, drops scheduled widgets and hides
        // inputs; otherwise the intent's data URI is treated as a deep link.
        if (extras != null && extras.containsKey("questionId")) {
            firstConnect = true;
            delayHandler.removeCallbacksAndMessages(null);
            uiHandler.removeCallbacksAndMessages(null);
            Socket socket = this.socket;
            if (socket != null && socket.connected()) {
                connectSocketWithArgs(extras);
            } else {
                startSession(false);
            }
            setViewsVisible(false, answerContainer, freeTextContainer);
        } else {
            handleDeepLink(intent.getData());
        }
    }

    @Override
    public void callNumber(String number) {
        // Without CALL_PHONE the dialer opens with the number; with it the call is placed
        // directly.
        if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.CALL_PHONE")
                != PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + number));
            try {
                startActivity(intent);
            } catch (Exception e) {
                Logger.log("EXCEPTION", e.getMessage());
            }
        } else {
            Uri uri = Uri.parse("tel:" + number);
            startActivity(new Intent(Intent.ACTION_CALL, uri));
        }
    }

    /**
     * Unlike addTypingMessage it always scrolls, but without forcing.
     */
    protected void showTyping(Content content) {
        if (!isReady()) {
            return;
        }
        Logger.log("TAG_XP", "addTyping");
        chatAdapter.removeTypingMessage();
        chatAdapter.addTypingMessage(content);
        try {
            if (messages.size() > 0) {
                chatAdapter.notifyItemInserted(messages.size() - 1);
                notifyScroll(false);
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    protected void addTypingMessage(Content content, boolean scroll) {
        if (!isReady()) {
            return;
        }
        chatAdapter.removeTypingMessage();
        chatAdapter.addTypingMessage(content);
        try {
            if (messages.size() > 0) {
                chatAdapter.notifyItemInserted(messages.size() - 1);
                if (scroll) {
                    notifyScroll(scroll);
                }
            }
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    void openCoachChat() {
        Intent intent = new Intent(getActivity(), CoachChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Started from the activity, so result 431 goes to the activity, not this fragment.
        getActivity().startActivityForResult(intent, 431);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes: 112 sends "#consent", 672 check-in, 946 assessment, 3221 retry, 3331 edited
        // bubble, 3432 close toward coach tab, 6600 plan item.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 112) {
                sendMessage("#consent", true);
            } else if (requestCode == 672) {
                // Waits one typing period before posting the check-in.
                delayHandler.postDelayed(() -> handleEnergyCheckin(data), typingTimeSeconds);
            } else if (requestCode == 946) {
                handleAssessmentResult(data, "/assessment");
            } else if (requestCode == 3221) {
                if (data.getBooleanExtra("retry", false)) {
                    handleRetry(false);
                }
            } else if (requestCode == 3331) {
                Content content = (Content) data.getSerializableExtra("data");
                // Swaps in the returned copy by equality and redraws.
                if (messages.contains(content)) {
                    int index = messages.indexOf(content);
                    messages.set(index, content);
                    chatAdapter.notifyDataSetChanged();
                }
            } else if (requestCode == 3432) {
                Intent result = new Intent();
                result.putExtra("coach", "open");
                result.putExtra("tab_index", 1);
                getActivity().setResult(Activity.RESULT_OK, result);
                getActivity().finish();
            } else if (requestCode == 6600) {
                hideSmileyView();
                new Handler().postDelayed(() -> openPlanItem(data), 1000L);
            }
        }
        // PIN and reset results are handled even when data is null.
        if (requestCode == 2105 && resultCode == Activity.RESULT_OK) {
            ChatApplication.logEventName("PIN_REMOVED");
            AppUtils.setLockPin("");
            Toast.makeText(activity, "PIN successfully removed. You can now set a new PIN.", Toast.LENGTH_LONG).show();
        } else if (requestCode == 1302 && resultCode == Activity.RESULT_OK) {
            Toast.makeText(activity, "You have successfully set a PIN", Toast.LENGTH_SHORT).show();
        } else if (requestCode == 9912 && resultCode == Activity.RESULT_OK) {
            DataResetHelper.showResetDialog(activity);
        }
    }

    public void sendMessage(String message, boolean silent) {
        hasSentMessage = true;
        hideSmileyView();
        // Turns blank lines into a space while keeping single newlines: "a\n\nb" becomes "a b",
        // "a\nb" stays.
        String text = message.replaceAll("\\s+(?m)^[ \\t]*\\r?\\n", " ");
        Socket socket = this.socket;
        if (socket != null && socket.connected()) {
            if (!isReady()) {
                return;
            }
            if (TextUtils.isEmpty(text.trim())) {
                messageInput.requestFocus();
                return;
            }
            ChatModel model = currentModel;
            // long_text answers are gathered with a "That's it" chip instead of being posted here.
            if (model != null && !TextUtils.isEmpty(model.getQuestionType())
                    && currentModel.getQuestionType().equalsIgnoreCase("long_text")) {
                speechBuilder = new StringBuilder();
                currentModel.getOptions().clear();
                currentModel.getOptions().add(createThatsItOption(currentModel.getQuestionId()));
                showQuestion(0, true, null, currentModel);
                speechBuilder.append(" ").append(text.replaceAll("^\\s+|\\s+$", ""));
                if (!silent) {
                    Content content = new Content();
                    content.setValue(text);
                    content.setType("text");
                    addMessage(content, true);
                }
                messageInput.setText("");
                hideSoftKeyboard();
            } else {
                // silent skips the bubble for text whose bubble already exists.
                if (!silent) {
                    Content content = new Content();
                    content.setValue(text);
                    content.setType("text");
                    addMessage(content, true);
                }
                messageInput.setText("");
                sendTextToServer(text);
            }
            return;
        }
        if (activity != null) {
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getActivity(), "disconnect",
                    R.string.disconnect), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Implemented by contentListener and handed to ChatAdapter.
     */
    public interface ContentActionListener {
        void onWhyClicked(Content content);

        void onMessageAction(Content content, View view);
    }

    /**
     * buildOptionViews only separates ImageOption from everything else.
     */
    private enum MessageType {
        ImageOption,
        TextOption,
        FreeText,
        Nothing
    }
}
