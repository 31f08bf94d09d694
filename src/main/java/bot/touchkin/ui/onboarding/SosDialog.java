/*
 * Full-screen dialog listing SOS help items, helplines and resources, from OnboardingViewModel and
 * sending a tapped item to a dialer, SMS app, web view, email app, form, chat or a picker of
 * several actions. onCreateView styles the window and calls loadSosContent, which observes the
 * activity-scoped view model after 500 ms. showSosItems then builds a SosAdapter whose click
 * callback is onItemClicked. onItemClicked records analytics, passes the item to handleAction and
 * logs a "sos_screen" event to the bot API, as opening and closing the dialog also do.
 * handleAction is the one dispatcher, and the entries in the "multiple" picker use it too.
 */
package bot.touchkin.ui.onboarding;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import app.adapters.SosAdapter;

import app.databinding.SosDialogBinding;

import api.ApiClient;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.SosModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.assessment.DetailsFormActivity;
import bot.touchkin.ui.chat.ChatFragment;
import bot.touchkin.ui.chat.WysaChatActivity;
import bot.touchkin.utils.AppUtils;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SosDialog extends DialogFragment {

    SosDialogBinding binding;
    ProgressBar progressBar;
    private OnboardingViewModel viewModel;
    /**
     * Holds the value returned by commit in showDialog; nothing else in the class reads it.
     */
    private int selectedResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening is recorded twice: as an analytics event name and as a "sos_screen" event with
        // value "open" sent through logEvent3.
        ChatApplication.logEventName("SOS_CLICKED");
        setStyle(DialogFragment.STYLE_NORMAL, R.style.DayNight);
        Map<String, String> eventData = new HashMap<>();
        eventData.put("value", "open");
        eventData.put("type", "sos_screen");
        logEvent3(eventData);
    }

    /**
     * Fire-and-forget POST of the event map; the response only triggers an empty log call and
     * failures are ignored, so logging never changes the UI.
     */
    void logEvent3(Map<String, String> eventData) {
        ApiClient.getInstance().getBotApiService().logEvent(eventData).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                Logger.log("", "");
            }

            @Override
            public void onFailure(Call call, Throwable t) {
            }
        });

    }

    private void observeContent() {
        // If getActivity() returns null, nothing is observed and the spinner stays visible.
        if (getActivity() != null) {
            // Scoped to the host activity, not the dialog, so the dialog shares one view model
            // instance with the activity; SosAdapter gets that same instance.
            viewModel = new ViewModelProvider(getActivity()).get(OnboardingViewModel.class);
            // A null list is the failure signal handled in showSosItems.
            viewModel.observeSos().observe(this, res -> showSosItems((List<SosModel>) res));
        }
    }

    public void loadSosContent() {
        progressBar.setVisibility(View.VISIBLE);
        // The spinner stays visible for the 500 ms delay and until the observer delivers.
        new Handler().postDelayed(this::observeContent, 500);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All window setup runs before the content view is attached; requestFeature in particular
        // must come before content is set, or Android rejects it.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getDialog().getWindow();
            window.setStatusBarColor(ContextCompat.getColor(getContext(),
                    R.color.status_bar));
        }
        getDialog().getWindow().getAttributes().windowAnimations = R.style.forNowsliderDialog;
        getDialog().getWindow().setBackgroundDrawableResource(R.color.dark_theme_tabs);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(inflater, R.layout.sos_dialog_fragment,
                container, false);
        // Lets the layout call onCloseClicked and other handlers on this dialog.
        binding.setDialog(this);
        progressBar = binding.getRoot().findViewById(R.id.sos_progress_bar);
        progressBar.getIndeterminateDrawable()
                .setColorFilter(getResources().getColor(R.color.sos_color),
                        PorterDuff.Mode.MULTIPLY);
        loadSosContent();
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Adds the dialog under the tag and commits; commit returns the back-stack entry id, or a
     * negative number because addToBackStack is not called here.
     */
    public int showDialog(FragmentTransaction transaction, String tag) {
        transaction.add(this, tag);
        selectedResult = transaction.commit();
        return selectedResult;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Resizing in onStart, once the dialog window exists, makes it fill the screen instead of
        // wrapping its content.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Empty override: results from the SMS and email launches (request code 1) are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCloseClicked(View view) {
        Map<String, String> eventData = new HashMap<>();
        eventData.put("value", "close");
        eventData.put("type", "sos_screen");
        logEvent3(eventData);
        dismiss();
    }

    public void onItemClicked(String categoryType, SosModel.SosContent sosItem) {
        // "non" is the logged value when the category is neither "helpline" nor "resources" or the
        // item has no action; for example a resources item with an empty action opens nothing and
        // is logged as value "non".
        String value = "non";
        switch (categoryType) {
            case "helpline":
                // Helpline analytics also carry VALUE, the item's value; resource analytics send
                // only ACTION and CONTENT.
                Bundle bundle = new Bundle();
                bundle.putString("ACTION", sosItem.getAction());
                bundle.putString("CONTENT", sosItem.getContent());
                bundle.putString("VALUE", sosItem.getValue());
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("SSS_H_CLICKED", bundle), true);
                if (!TextUtils.isEmpty(sosItem.getAction())) {
                    value = sosItem.getAction();
                    handleAction(sosItem);
                }
                break;
            case "resources":
                Bundle bundle1 = new Bundle();
                bundle1.putString("ACTION", sosItem.getAction());
                bundle1.putString("CONTENT", sosItem.getContent());
                ChatApplication.trackEventFlagged(new AnalyticsEvents.Event("SSS_R_CLICKED", bundle1), true);
                if (!TextUtils.isEmpty(sosItem.getAction())) {
                    value = sosItem.getAction();
                    handleAction(sosItem);
                }
                break;
        }
        Map<String, String> eventData = new HashMap<>();
        eventData.put("value", value);
        eventData.put("type", "sos_screen");
        // Unlike logEvent3, this log call uses SosLogCallback, which is given this dialog.
        ApiClient.getInstance().getBotApiService().logEvent(eventData).enqueue(new SosLogCallback(this));
    }

    private void showSosItems(List<SosModel> sosItems) {
        if (sosItems != null) {
            progressBar.setVisibility(View.GONE);
            // The adapter reads its items from the view model; the list passed in here only marks
            // success or failure.
            binding.setAdapter(new SosAdapter(viewModel, (v, s) -> onItemClicked(v, s)));
        } else {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(getActivity(), TranslationManager.getTranslation(getActivity(),
                    "error_connect", R.string.error_connect), Toast.LENGTH_SHORT).show();
        }
    }

    private void handleAction(SosModel.SosContent item) {
        // Callers reaching this from onItemClicked have checked that the action is non-empty;
        // unrecognised actions do nothing.
        switch (item.getAction()) {
            case "start_chat":
                openChat(item);
                break;
            case "phone_number":
                // Both branches build a tel: URI from the item value, so a value of 123 gives
                // "tel:123". With CALL_PHONE granted the dial action is used, otherwise a view
                // action. A launch that fails, such as when no app handles the URI, is only
                // logged.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Uri uri = Uri.parse("tel:" + item.getValue());
                    Intent permissionIntent = new Intent(Intent.ACTION_DIAL, uri);
                    try {
                        startActivity(permissionIntent);
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                } else {
                    // Calling without permission
                    Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + item.getValue()));
                    try {
                        startActivity(callIntent);
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                }
                break;
            case "sms":
                try {
                    String message = item.getBody();
                    // Overwrites the item's uri with "sms:" plus its value, changing the model
                    // object itself; the item body goes in the "sms_body" extra.
                    item.setUri("sms:" + item.getValue());
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUri()));
                    smsIntent.putExtra("sms_body", message);
                    try {
                        startActivityForResult(smsIntent, 1);
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                } catch (Exception exception) {
                    Logger.log("EXCEPTION", exception.getMessage());
                }
                break;
            case "web_view":
                // For web_view the URL comes from the item value, not its uri; a null value opens
                // nothing.
                String url1 = item.getValue();
                if (url1 != null) {
                    AppUtils.showUrlDialog(url1, getChildFragmentManager(), item.isCrossButton());
                }
                break;
            case "email":
                // For email the item's uri is used as-is, for example a mailto: link; a null uri
                // does nothing.
                String uri = item.getUri();
                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(uri));
                    try {
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        Logger.log("EXCEPTION", e.getMessage());
                    }
                }
                break;
            case "multiple":
                showMultipleActionsDialog(item);
                break;
            case "open_form":
                openForm(item);
                break;
            case "open_secure_webview":
                // No fallback path here, unlike the Cta handling in PrivacyAndTermsActivity; the
                // uri goes straight into the dark-mode URL with the item host.
                String uri1 = item.getUri();
                String urlS = AppUtils.buildDarkModeUrl(item.gethost(), uri1);
                AppUtils.showWebViewDialog(urlS, getChildFragmentManager(), item.getTokenType(), true);
                break;
        }
    }

    /**
     * Picker entries store their SosContent in the view tag under R.string.object_key, set in
     * showMultipleActionsDialog.
     */
    private void onItemViewClicked(View view) {
        SosModel.SosContent sosItem = (SosModel.SosContent) view.getTag(R.string.object_key);
        handleAction(sosItem);
    }

    private void openForm(SosModel.SosContent item) {
        // Nothing opens unless the payload has a "type" key; that value is passed to
        // DetailsFormActivity with source "sos".
        if (item.getPayload() != null && item.getPayload().containsKey("type")) {
            String type = (String) item.getPayload().get("type");
            Intent formIntent = new Intent(getActivity(), DetailsFormActivity.class);
            formIntent.putExtra("type", type);
            formIntent.putExtra("source", "sos");
            startActivity(formIntent);
        }
    }

    private void showMultipleActionsDialog(SosModel.SosContent item) {
        // The context comes from a view in the dialog's layout, so the picker and its text views
        // use the dialog's themed context.
        Context context = binding.sosContainer.getContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                R.style.CustomAlertDialog);
        builder.setCancelable(true);
        View view = getLayoutInflater().inflate(R.layout.linear_layout, null);
        LinearLayout linearLayout = view.findViewById(R.id.linearLayout);
        linearLayout.setPadding(30, 30, 30, 30);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.removeAllViews();
        // One centered TextView is added per entry, and tapping it runs handleAction for that
        // entry; a tap does not dismiss the picker.
        for (int k = 0; k < item.getMultipleActions().size(); k++) {
            TextView textView = new TextView(binding.sosContainer.getContext());
            textView.setPadding(30, 30, 30, 30);
            textView.setText(((SosModel.SosContent) item.getMultipleActions().get(k)).getText());
            textView.setTextSize(18);
            textView.setGravity(Gravity.CENTER);
            if (Build.VERSION.SDK_INT >= 17) {
                textView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            textView.setTextColor(ContextCompat.getColor(binding.sosContainer.getContext(),
                    R.color.coach_card_text));
            linearLayout.addView(textView);
            textView.setTag(R.string.object_key, item.getMultipleActions().get(k));
            textView.setOnClickListener(v -> onItemViewClicked(v));
        }
        builder.setView(view);
        builder.show();
    }

    private void openChat(SosModel.SosContent sosItem) {
        // Resets the static ChatFragment.sessionResumed flag before the chat opens.
        ChatFragment.sessionResumed = false;
        Intent intent = new Intent(getActivity(), WysaChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("sosItem", sosItem);
        intent.putExtras(bundle);
        // Started from the host activity with request code 432, so the result goes to the activity
        // and not to this dialog; "stays" is used for both enter and exit animations.
        getActivity().startActivityForResult(intent, 432);
        dismiss();
        Activity activity = getActivity();
        activity.overridePendingTransition(R.anim.stays, R.anim.stays);
    }

}
