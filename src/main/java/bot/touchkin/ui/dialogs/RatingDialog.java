/*
 * Shows a full-screen rating prompt whose title and description come from Firebase Remote Config.
 * The four-star, five-star and submit taps log events and open the rating flow through
 * ActivityHelper. Later and submit also rewrite the stored RATE_US JSON. Every close, by any path,
 * records the current time under RATE_TIME_OPEN when the fragment is destroyed.
 */
package bot.touchkin.ui.dialogs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import base.wysa.db.ContentPreference;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.utils.ActivityHelper;
import bot.touchkin.utils.Logger;
import bot.wysa.research.R;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

public class RatingDialog extends DialogFragment {
    private FirebaseRemoteConfig remoteConfig;
    private String tag = RatingDialog.class.getName();
    private TextView laterButton;
    private TextView submitButton;
    private View rootView;
    private ContentPreference preference;

    /**
     * Handles only the later and submit buttons. If RATE_US is stored, its JSON gets rate_us false
     * and rated true only for submit: {"rate_us":true} becomes {"rate_us":false,"rated":true}. If
     * the JSON is malformed, the error is logged, the value is left unchanged, and the dialog
     * still closes.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ContentPreference pref = ContentPreference.getInstance();
            if(pref.contains(ContentPreference.PreferenceKey.RATE_US)){
                String value = pref.getString(ContentPreference.PreferenceKey.RATE_US);
                try {
                    JSONObject json = new JSONObject(value);
                    json.put("rate_us",false);
                    json.put("rated", view == submitButton);
                    pref.putString(ContentPreference.PreferenceKey.RATE_US,json.toString());
                } catch (JSONException e) {
                    Logger.log("EXCEPTION",e.getMessage());
                }
            }
            if (view == laterButton) {
                ChatApplication.logEventName("RATING_CANCEL");
                dismiss();
            } else if (view == submitButton) {
                ChatApplication.logEventName("RATING_SUBMITTED");
                ActivityHelper.launchRating(getActivity());
                dismiss();
            }
        }
    };

    /**
     * Unlike submit, the star taps leave RATE_US untouched and log a star-specific event together
     * with RATING_SUBMITTED.
     */
    private void onFourStarClick(View view) {
        ChatApplication.logEventName("FOUR_STAR_SUBMITTED");
        ChatApplication.logEventName("RATING_SUBMITTED");
        ActivityHelper.launchRating(getActivity());
        dismiss();
    }

    private void onFiveStarClick(View view) {
        ChatApplication.logEventName("FIVE_STAR_SUBMITTED");
        ChatApplication.logEventName("RATING_SUBMITTED");
        ActivityHelper.launchRating(getActivity());
        dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs before the layout is inflated, because the title feature must be requested before
        // the dialog's content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        remoteConfig = FirebaseRemoteConfig.getInstance();
        preference = ContentPreference.getInstance();
        // Logged each time the view is created, so a recreated dialog counts as another view.
        ChatApplication.logEventName("RATING_SEEN");
        rootView = inflater.inflate(R.layout.rating_main, container, false);
        TextView desc;
        TextView title;
        title = rootView.findViewById(R.id.rating_title);
        desc = rootView.findViewById(R.id.desc_rating);
        title.setText(remoteConfig.getString("rating_title"));
        desc.setText(remoteConfig.getString("rating_desc"));
        rootView.findViewById(R.id.four_star).setOnClickListener(v -> onFourStarClick(v));
        rootView.findViewById(R.id.five_star).setOnClickListener(v -> onFiveStarClick(v));
        laterButton = rootView.findViewById(R.id.later);
        submitButton = rootView.findViewById(R.id.submit_);
        laterButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Stored as the ISO-8601 text of DateTime.toString(). It uses the preference fetched in
        // onCreateView.
        DateTime dateTime = new DateTime();
        preference.putString(ContentPreference.PreferenceKey.RATE_TIME_OPEN,dateTime.toString());
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // Stretches the dialog window to fill the screen.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }
}
