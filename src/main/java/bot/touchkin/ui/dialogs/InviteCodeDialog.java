/*
 * Shows a full-screen dialog where the user enters an access code, sends it to the server and acts
 * on the reply. A confirm tap waits 500 ms, then submitCode logs the event, puts up a blocking
 * progress dialog and calls validateCode, which posts the code as JSON. A 200 reply is stored in
 * ContentPreference, the host is told through PlanEventListener to hide its plans, and the dialog
 * closes. A 403 or 429 reply shows either an in-app offer or the server's message, and any other
 * status shows a generic error. The progressDialog field is shared by showProgress and
 * dismissProgress, and the host activity must implement PlanEventListener.
 */
package bot.touchkin.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.ResponseModel;
import bot.touchkin.model.SubscriptionStatus;
import bot.touchkin.storage.ConfigPreferences;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.settings.PlanEventListener;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.gson.Gson;

import inapp.wysa.InAppManager;
import inapp.wysa.InAppModel;

import java.util.Locale;

import api.ApiClient;
import api.RequestBodies;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteCodeDialog extends DialogFragment implements View.OnClickListener {

    EditText inviteCodeField;
    TextView confirmButton;
    TextView dontHaveButton;
    PlanEventListener callback;
    /**
     * Holds at most one wait dialog. While it is non-null, showProgress creates nothing, and
     * dismissProgress clears it after dismissing a dialog that is showing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Does nothing before onCreateView has set the field, and also when the input service is
     * unavailable.
     */
    private void hideKeyboard() {
        if (inviteCodeField != null) {
            InputMethodManager imm =
                    (InputMethodManager) getContext().
                            getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(inviteCodeField.getWindowToken(), 0);
            }
        }
    }

    /**
     * Runs from the delayed Runnable in onClick. The wait dialog shows a translated "please_wait"
     * string, with R.string.please_wait passed alongside, before the request is built.
     */
    private void submitCode(final String s) {

        ChatApplication.logEventName("ACCESS_CODE_SUBMITTED");

        showProgress(TranslationManager.getTranslation(getContext(), "please_wait",
                R.string.please_wait), getActivity());

        validateCode(s);
    }

    /**
     * Bound to clicks on the root view in onCreateView, so a tap on the backdrop that no child
     * handles closes the dialog.
     */
    private void dismissOnTap(View view) {
        dismiss();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the dialog attaches to an activity that does not
        // implement PlanEventListener. The stored listener is used only on a 200 reply.
        callback = (PlanEventListener) context;
    }

    protected void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatApplication.logEventName("ACCESS_CODE_OPENED");
    }

    protected void showProgress(String message, Context ctx) {
        // A null context shows nothing. Because the dialog is not cancelable, the back button
        // cannot close it, and only dismissProgress removes it.
        if (progressDialog == null && ctx != null) {
            progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * Builds the request body and queues the call, and the callback handles the reply. Any
     * exception thrown while building or queuing is logged, and no request goes out.
     */
    void validateCode(final String code) {
        try {

            hideKeyboard();

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            // The same fixed number is also written into the support email body in onClick.
            jsonObject.put("version", 881);

            // The sid field is added only when a value is stored under SID. Otherwise the body has
            // just code and version.
            if (ConfigPreferences.getInstance().contains(ConfigPreferences.PreferenceKey.SID))
                jsonObject.put("sid", ConfigPreferences.getInstance().getString(ConfigPreferences.PreferenceKey.SID));

            Call requestCall = ApiClient.getInstance()
                    .getBotApiService().validateAccessCode(RequestBodies.create(jsonObject));

            // The reply may come once the dialog has left its screen, so its toasts use the
            // application.
            final Context appContext = getActivity().getApplicationContext();
            requestCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    // On a network failure, only the wait dialog is removed. The code dialog stays
                    // open with its input, and no message is shown.
                    dismissProgress();
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    if (response == null) {
                        return;
                    }
                    // The status code picks the path: 200 accepts the code, 403 and 429 share the
                    // rejection path, and every other status (for example 404 or 500) falls to
                    // default.
                    switch (response.code()) {
                        case 200:
                            ChatApplication.logEventName("ACCESS_CODE_SUCCESS");
                            dismissProgress();

                            Logger.log("refer", new Gson().toJson(response.body()) + "");
                            // The successful body is serialised with Gson and stored under
                            // SUBSCRIBED_SERVER_DATA before the host hides its plans.
                            ContentPreference.getInstance().setString(ContentPreference.PreferenceKey.SUBSCRIBED_SERVER_DATA,
                                    new Gson().toJson(response.body()));

                            callback.hidePlans();
                            // isAdded skips the dismiss if the fragment has already been removed.
                            // dismissAllowingStateLoss avoids the exception that a plain dismiss
                            // throws when the reply arrives after the activity has saved its
                            // state.
                            if (isAdded()) dismissAllowingStateLoss();
                            break;

                        case 403:
                        case 429:
                            ChatApplication.logEventName("ACCESS_CODE_INVALID");
                            dismissProgress();
                            try {

                                // errorBody carries the payload of a non-2xx reply, and string()
                                // consumes it, so it is read once and reused for both parses
                                // below.
                                ResponseBody responseBody = response.errorBody();
                                String responseString = null;
                                if (responseBody != null) {
                                    responseString = responseBody.string();
                                }
                                if (responseString != null) {
                                    // The error string is first read as a SubscriptionStatus. If
                                    // it carries an InAppModel, that offer is shown in a child
                                    // fragment instead of a message. Otherwise it is read as a
                                    // ResponseModel and its message is toasted. "Invalid Code" is
                                    // used only when that parse yields null, as Gson does for
                                    // empty input.
                                    SubscriptionStatus voucherStatus = (new Gson()).fromJson(responseString, SubscriptionStatus.class);
                                    if (voucherStatus != null && voucherStatus.getInAppModel() != null) {
                                        InAppModel model = voucherStatus.getInAppModel();
                                        InAppManager.getInstance().showInApp(model, getChildFragmentManager());
                                    } else {
                                        ResponseModel responseModel = (new Gson()).fromJson(responseString, ResponseModel.class);
                                        String message = responseModel == null ? "Invalid Code" :
                                                responseModel.getMessage();
                                        Toast.makeText(appContext, message, Toast.LENGTH_LONG).show();
                                    }
                                }

                            } catch (Exception e) {
                                // Read or parse failures, such as malformed JSON, are only logged,
                                // and the user sees no message.
                                Logger.log("EXCEPTION", e.getMessage());

                            }
                            break;

                        default:
                            dismissProgress();
                            ChatApplication.logEventName("ACCESS_CODE_FAILED");
                            // The toast uses the application context captured above, so it still
                            // works if the dialog has left the screen by then.
                            Toast.makeText(appContext, "Server Error!",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            });
        } catch (Exception e) {
            Logger.log("EXCEPTION", e.getMessage());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // requestFeature must run before the window gets its content, so it runs first in
        // onCreateView. The transparent background leaves the look to the inflated layout.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final View rootView = inflater.inflate(R.layout.invite_code, null);
        final InviteCodeDialog dialog = this;
        rootView.setOnClickListener(v -> dialog.dismissOnTap(v));

        // The layout must contain these three ids, or the listener calls below throw
        // NullPointerException.
        confirmButton = (TextView) rootView.findViewById(R.id.confirm);
        dontHaveButton = (TextView) rootView.findViewById(R.id.dont_have);
        inviteCodeField = (EditText) rootView.findViewById(R.id.invite_code_et);

        getArguments();
        confirmButton.setOnClickListener(this);
        dontHaveButton.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog has started. Setting MATCH_PARENT on both axes
        // makes the dialog cover the screen.
        Window window = getDialog().getWindow();
        if (window != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setLayout(width, height);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm:
                final String inviteCode = inviteCodeField.getText().toString();
                // Only empty text is refused with a toast. Any other text, whitespace included, is
                // captured now and sent as typed.
                if (inviteCode.length() > 0) {
                    // The Handler is created on the main thread, so submitCode runs there 500 ms
                    // later, with the text read at tap time.
                    Handler handler = new Handler();
                    handler.postDelayed(() -> submitCode(inviteCode), 500);
                } else {

                    Toast.makeText(getActivity(), "please enter access code ", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.dont_have:
                // ACTION_SENDTO with a mailto URI narrows the chooser to email apps. The subject
                // adds the stored user name, or "Anonymous" when none is stored.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.fromParts(
                        "mailto", "support@mail.example", null));
                String userName = ContentPreference.from(getActivity()).getString(ContentPreference.PreferenceKey.USER_NAME);
                intent.putExtra(Intent.EXTRA_SUBJECT, "Invite Code Request " +
                        (userName != null ? userName : "Anonymous"));
                // Fills the dont_have_invite template in the English locale with four values, in
                // this order: the fixed version number, the Android API level, the manufacturer
                // and model, and the user name or "Anonymous".
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Locale.ENGLISH, getString(R.string.dont_have_invite), 881,
                        Build.VERSION.SDK_INT,
                        Build.MANUFACTURER + " " + Build.MODEL, ((userName == null) ? "Anonymous" : userName)));

                startActivity(Intent.createChooser(intent, "Send email..."));
                break;
        }
    }
}
