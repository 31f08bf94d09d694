/*
 * Shows privacy policy and terms content that OnboardingViewModel fetches for a query string from
 * the launching intent, with a spinner while loading and a retry snackbar on failure. onCreate
 * sets up the window and binding, then scheduleLoad waits one second before loadContent subscribes
 * to the view model's LiveData. showContent binds the model, an FAQ adapter and a call-to-action,
 * adding a default "close" action when the server sends none. ctaClicked acts on that action,
 * possibly posting back to the bot API first, and a successful booking (request 653) restarts
 * NavigationActivity. EventBus registration runs from onCreate to onDestroy so a ClosePageEvent
 * can close the screen.
 */
package bot.touchkin.ui.onboarding;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.adapters.PrivacyFaqAdapter;

import app.databinding.PrivacyAndTermsBinding;

import api.ApiClient;

import base.BaseActivity;
import bot.touchkin.model.Cta;
import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.storage.TranslationManager;
import bot.touchkin.ui.bottombar.NavigationActivity;
import bot.touchkin.ui.coach.BookSessionActivity;
import bot.touchkin.ui.dialogs.FullScreenImage;
import bot.touchkin.utils.AppUtils;
import bot.wysa.research.R;

import com.google.android.material.snackbar.Snackbar;

import events.ClosePageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PrivacyAndTermsActivity extends BaseActivity implements FullScreenImage.DataRefreshListener {

    PrivacyAndTermsBinding binding;
    OnboardingViewModel viewModel;
    ProgressBar progressBar;
    /**
     * Starts INVISIBLE in onCreate, becomes VISIBLE once content arrives, and is set to GONE when
     * loading fails.
     */
    private Button understoodButton;

    /**
     * Binding the activity lets the layout's click handlers reach closeScreen, ctaClicked and
     * webLink. If the intent carries no extras, nothing is observed and the progress bar keeps
     * spinning.
     */
    private void loadContent() {
        binding.setActivity(this);
        viewModel = new ViewModelProvider(this).get(OnboardingViewModel.class);
        if (getIntent().getExtras() != null) {
            String params = getIntent().getExtras().getString("QUERY");
            if (params == null) {
                // A bundle without "QUERY" crashes the activity instead of reaching the error
                // snackbar.
                throw new NullPointerException("null query in bundle");
            }
            // A null result is the failure signal that showContent turns into the retry snackbar.
            viewModel.observePrivacyTerms(params).observe(this,
                result -> showContent((PrivacyTermsModel) result));
        }
    }

    private void scheduleLoad() {
        progressBar.setVisibility(View.VISIBLE);
        // The Handler posts to the calling thread's looper, here the main thread, so loadContent
        // runs on the UI thread 1000 ms later while the spinner shows.
        new Handler().postDelayed(this::loadContent, 1000);
    }

    /**
     * Snackbar action handler; the view argument is ignored and the same delayed load starts
     * again.
     */
    private void onRetryClicked(View nothing) {
        scheduleLoad();
    }

    private void showContent(PrivacyTermsModel content) {
        if (content != null) {
            progressBar.setVisibility(View.GONE);
            understoodButton.setVisibility(View.VISIBLE);
            // The default gives the button the "close" action and a translated title, and it keeps
            // the getCta() calls further down from meeting null.
            if (content.getCta() == null) {
                Cta cta = new Cta();
                cta.setAction("close");
                cta.setTitle(TranslationManager.getTranslation(this,
                    "understood_pp_tos", R.string.understood_pp_tos));
                content.setCta(cta);
            }
            binding.setPrivacyTerms(content);
            binding.setPresenter(new PrivacyFaqAdapter(content.getFaq()));
            // Only the style "outline" gives the decline button the org_round_border background
            // and org text colour; an empty or other style keeps the layout default.
            if (!TextUtils.isEmpty(content.getCta().getStyle())
                && content.getCta().getStyle().equals("outline")) {
                binding.declineButton.setBackgroundResource(R.drawable.org_round_border);
                binding.declineButton.setTextColor(ContextCompat.getColor(this, R.color.org));
            }
        } else {
            progressBar.setVisibility(View.GONE);
            understoodButton.setVisibility(View.GONE);
            // LENGTH_INDEFINITE keeps the error on screen until the user taps retry.
            Snackbar snackbar = Snackbar.make(progressBar,
                    TranslationManager.getTranslation(this,
                        "error_connect", R.string.error_connect),
                    Snackbar.LENGTH_INDEFINITE)
                .setAction(TranslationManager.getTranslation(this,
                    "retry", R.string.retry), this::onRetryClicked);
            snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));
            snackbar.show();
        }
    }

    public void closeScreen(View view) {
        onBackPressed();
    }

    public void ctaClicked(View view) {
        // The clicked view's tag must hold a Cta; empty or unrecognised actions do nothing.
        Cta cta = (Cta) view.getTag();
        if (!TextUtils.isEmpty(cta.getAction())) {
            switch (cta.getAction()) {
                case "book_session":
                    // Request code 653 is matched in onActivityResult.
                    Intent intent = new Intent(new Intent(this, BookSessionActivity.class));
                    intent.putExtra("source", "faq");
                    startActivityForResult(intent, 653);
                    break;
                case "open_secure_webview":
                    // A CTA without a uri falls back to "/api/appointment", which is then combined
                    // with the CTA host into a dark-mode URL.
                    String uri = !TextUtils.isEmpty(cta.getUri()) ? cta.getUri()
                        : "/api/appointment";
                    String urlS = AppUtils.buildDarkModeUrl(cta.gethost(), uri);
                    AppUtils.showWebViewDialog(urlS, getSupportFragmentManager(), cta.getTokenType(), true);
                    break;
                case "postback":
                    // Sends the CTA's uri and payload; the response body is read as a new Cta that
                    // decides the next step.
                    ApiClient.getInstance().getBotApiService()
                        .postBack(cta.getUri(), cta.getPayload())
                        .enqueue(new Callback() {
                            @Override
                            public void onResponse(Call call, Response response) {
                                // Only HTTP 200 is handled; other codes and network failures
                                // (empty onFailure) leave the screen as it is.
                                if (response.code() == 200) {
                                    Cta cta = (Cta) response.body();
                                    if (cta != null && !TextUtils.isEmpty(cta.getAction())) {
                                        // Same actions as the outer switch plus "open_uri" as a
                                        // deep link; an unrecognised action does nothing.
                                        switch (cta.getAction()) {
                                            case "open_uri":
                                                AppUtils.openDeepLink(PrivacyAndTermsActivity.this,
                                                    cta.getUri());
                                                break;
                                            case "book_session":
                                                Intent intent = new Intent(new Intent(
                                                    PrivacyAndTermsActivity.this,
                                                    BookSessionActivity.class));
                                                intent.putExtra("source", "faq");
                                                startActivityForResult(intent, 653);
                                                break;
                                            case "open_secure_webview":
                                                String uri = !TextUtils.isEmpty(cta.getUri())
                                                    ? cta.getUri() : "/api/appointment";
                                                String urlS = AppUtils.buildDarkModeUrl(
                                                    cta.gethost(), uri);
                                                AppUtils.showWebViewDialog(urlS, getSupportFragmentManager(),
                                                    cta.getTokenType(), true);
                                                break;
                                        }
                                    } else {
                                        // A null body or a CTA without an action closes the
                                        // screen.
                                        finish();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call call, Throwable t) {
                            }
                        });
                    break;
                case "close":
                    onBackPressed();
                    break;
            }
        }
    }

    @Override
    public void onDataRefresh() {
        // FullScreenImage.DataRefreshListener callback: returns RESULT_OK with action
        // "COACH_INBOX" to the caller and closes.
        Intent returnIntent = new Intent();
        returnIntent.setAction("COACH_INBOX");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful booking counts; the flags clear the task so NavigationActivity, with
        // the "coach" extra, becomes its only activity.
        if (requestCode == 653) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, NavigationActivity.class);
                intent.putExtra("coach", "value");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor needs API 21, hence the guard.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.secondary_theme));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        binding = DataBindingUtil.setContentView(this, R.layout.privacy_terms_dialog);
        progressBar = binding.getRoot()
            .findViewById(R.id.privacy_progress_bar);
        understoodButton = binding.getRoot()
            .findViewById(R.id.understood);
        // INVISIBLE rather than GONE keeps the button's space in the layout until content arrives.
        understoodButton.setVisibility(View.INVISIBLE);
        progressBar.getIndeterminateDrawable()
            .setColorFilter(this.getResources()
                    .getColor(R.color.react_blue),
                PorterDuff.Mode.MULTIPLY);
        scheduleLoad();
        // Paired with the unregister in onDestroy so the bus holds no reference after the activity
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(ClosePageEvent closeEvent) {
        // Passes whenever the base context is non-null or the activity is already finishing; the
        // zero transitions close it without animation.
        if (isFinishing() || getBaseContext() != null) {
            onBackPressed();
            overridePendingTransition(0, 0);
        }
    }

    /**
     * Reads the model cached in the view model, not the binding; does nothing before the first
     * load has created the view model or when the model has no link.
     */
    public void webLink(View view) {
        if (viewModel != null) {
            PrivacyTermsModel content = viewModel.getPrivacyTerms();
            if (content != null && content.getLink() != null) {
                AppUtils.showUrlDialog(content.getLink(), getSupportFragmentManager(), true);
            }
        }
    }
}
