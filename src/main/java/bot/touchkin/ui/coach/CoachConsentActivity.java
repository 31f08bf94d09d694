/*
 * Shows either the informed-consent form or the emergency-contact form, based on the Steps object
 * passed in STEP_OBJECT. It then posts the user's submission to the coach service. Both fragments
 * call back into this activity through ConsentListener. A one-second debounce shared between the
 * two submit paths prevents duplicate posts. The activity always finishes with RESULT_OK, which
 * tells the launching screen to refresh.
 */
package bot.touchkin.ui.coach;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.Cta;
import bot.touchkin.model.DataItem;
import bot.touchkin.model.EmergencyContactModel;
import bot.wysa.research.R;

import base.BaseActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.databinding.FragmentLoaderBinding;

import api.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoachConsentActivity extends BaseActivity implements InformedConsentFragment.ConsentListener {

    FragmentLoaderBinding binding;
    /**
     * The analytics source for every event this activity sends; it is taken from the step's
     * mSource and falls back to "not-specified".
     */
    private String source = "not-specified";
    /**
     * Time of the last accepted submit in elapsedRealtime milliseconds. It starts at 0 and is
     * shared by both submit methods.
     */
    private long mLastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.bottom_tabs_background);
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.bottom_tabs_background));
        }
        binding = (FragmentLoaderBinding) DataBindingUtil.setContentView(this, R.layout.activity_coach_consent);
        String value = "";
        // The launching intent must carry extras, since getExtras() is used without a null check.
        DataItem.Steps steps = (DataItem.Steps) getIntent().getExtras().getSerializable("STEP_OBJECT");
        if (steps != null) {
            source = steps.getmSource() != null ? steps.getmSource() : "not-specified";
            // A CTA action takes precedence over the step's own action. CoachChatActivity sets
            // only the step action, so its menu uses the fallback.
            if (steps.getCta() != null) {
                value = steps.getCta().getAction();
            } else {
                value = steps.getAction();
            }
        }
        if (!TextUtils.isEmpty(value)) {
            Bundle bundle = new Bundle();
            bundle.putString("source", source);
            if (value.equals("open_informed_consent")) {
                ChatApplication.trackEvent(new AnalyticsEvents.Event("IC_OPENED", bundle));
                InformedConsentFragment informedConsentFragment = new InformedConsentFragment();
                getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(), informedConsentFragment, "").commit();
            } else if (value.equals("open_emergency_contact")) {
                ChatApplication.trackEvent(new AnalyticsEvents.Event("ECD_OPENED", bundle));
                EmergencyContactFragment contactFragment = new EmergencyContactFragment();
                getSupportFragmentManager().beginTransaction().replace(binding.fragmentContainer.getId(), contactFragment, "").commit();
            } else {
                Toast.makeText(this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                onBackPressed();
            }
        } else {
            Toast.makeText(this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }


    /**
     * Always reports RESULT_OK, even when the user backs out without submitting. That makes
     * CoachChatActivity reload its menu and chat whenever this screen closes.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onEmergencyContactSelected(EmergencyContactModel emergencyContactModel) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
            // Because the timestamp is taken before the request, a tap 600 ms later is ignored
            // (600 is not above 1000), even if the first request fails quickly.
            mLastClickTime = SystemClock.elapsedRealtime();
            binding.loadingIndicator.setVisibility(View.VISIBLE);
            // The request body is a single "details" key mapped to the contact's detail list.
            Map<String, List<EmergencyContactModel.Details>> request = new HashMap<>();
            request.put("details", emergencyContactModel.getDetails());
            ApiClient.getInstance().getCoachService().postEmergencyDetails(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, Throwable t) {
                            binding.loadingIndicator.setVisibility(View.GONE);
                            Toast.makeText(CoachConsentActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Call call, Response response) {
                            if (response.code() == 200 && response.body() != null) {
                                // The logged CTA is the contact model's CTA title, not an action
                                // type.
                                logConsentEvent(emergencyContactModel.getCta().getTitle(), "ECD_SUBMITTED");
                                binding.loadingIndicator.setVisibility(View.GONE);
                                Toast.makeText(CoachConsentActivity.this, getResources().getString(R.string.submitted_successfully), Toast.LENGTH_SHORT).show();
                                onBackPressed();
                            } else {
                                Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                                binding.loadingIndicator.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    }

    /**
     * Unlike the emergency-contact path, success here depends only on status 200, and the response
     * body is not checked.
     */
    @Override
    public void postInformedConsent(Cta completion) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime > 1000) {
            mLastClickTime = SystemClock.elapsedRealtime();
            binding.loadingIndicator.setVisibility(View.VISIBLE);
            ApiClient.getInstance().getCoachService().postInformedConsent(completion).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, Throwable t) {
                    Toast.makeText(CoachConsentActivity.this, R.string.server_error, Toast.LENGTH_SHORT).show();
                    binding.loadingIndicator.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    if (response.code() == 200) {
                        logConsentEvent(completion.getActionType(), "IC_SUBMITTED");
                        Toast.makeText(CoachConsentActivity.this, getResources().getString(R.string.submitted_successfully), Toast.LENGTH_SHORT).show();
                        binding.loadingIndicator.setVisibility(View.GONE);
                        onBackPressed();
                    } else {
                        Toast.makeText(CoachConsentActivity.this, R.string.internal_server_error, Toast.LENGTH_SHORT).show();
                        binding.loadingIndicator.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Bundles the CTA label with this screen's source under the given event name.
     */
    private void logConsentEvent(String cta, String eventName) {
        Bundle body = new Bundle();
        body.putString("CTA", cta);
        body.putString("source", source);
        ChatApplication.trackEvent(new AnalyticsEvents.Event(eventName, body));
    }
}
