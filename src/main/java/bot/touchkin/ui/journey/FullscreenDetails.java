/*
 * Shows one shared summary card full screen, using the ShareDataModel passed as the "data" intent
 * extra. onCreate binds the card's formatted date and text, plus a day or night background
 * gradient chosen by a stored preference. finishActivity takes a View, logs a close event with the
 * card index and text length, and then goes back.
 */
package bot.touchkin.ui.journey;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import base.wysa.db.ContentPreference;

import app.databinding.image.ImageBindingAdapter;

import bot.touchkin.application.AnalyticsEvents;
import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.BaseModel;
import bot.touchkin.utils.ClipboardUtils;
import bot.wysa.research.R;

import databinding.FullscreenDetailsBinding;

import org.joda.time.Instant;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FullscreenDetails extends AppCompatActivity {

  FullscreenDetailsBinding binding;

  /**
   * The event is tracked only when the intent has extras, but back navigation happens either way.
   * SIZE is the trimmed text length as a string, so text "  hi " gives "2". INDEX is the
   * "currentCard" extra read as a String.
   */
  public void finishActivity(View view) {
    Bundle bundle = new Bundle();
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      String index = (String) extras.get("currentCard");
      BaseModel.ShareDataModel dataModel = (BaseModel.ShareDataModel) extras.get("data");
      if (dataModel != null) {
        String s = String.valueOf(dataModel.getText().trim().length());
        bundle.putString("SIZE", s);
      }
      bundle.putString("INDEX", index);
      ChatApplication.trackEvent(
          new AnalyticsEvents.Event("SESSION_SUMMARY_ITEM_CLOSED", bundle));
    }
    onBackPressed();
  }

  @Override
  protected void onCreate(Bundle prevState) {
    super.onCreate(prevState);
    // This only runs on API 21 and above. requestFeature has to run before setContentView below,
    // because window features cannot be requested once content has been added.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
      getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar));
    }
    binding = DataBindingUtil.setContentView(this, R.layout.activity_fullscreen_details);

    Bundle bundle = getIntent().getExtras();
    if (bundle != null && bundle.containsKey("data")) {
      BaseModel.ShareDataModel dataModel = (BaseModel.ShareDataModel) bundle.get("data");
      if (dataModel != null) {
        // The stored date must be an ISO-8601 instant, otherwise Instant.parse throws. It is shown
        // as a three-letter month, two-digit day and four-digit year, formatted in UTC because a
        // Joda Instant carries the UTC chronology.
        Instant instant = Instant.parse(dataModel.getDate());
        DateTimeFormatter formatter = DateTimeFormat.forPattern("MMM dd, yyyy");
        String date = instant.toString(formatter);
        binding.setDate(date);
        binding.setText(dataModel.getText());
        // The IS_DAY preference picks between the day and night background of the card's share
        // model. Each has its own gradient colour list.
        if (ContentPreference.getInstance().getBoolean(ContentPreference.PreferenceKey.IS_DAY)) {
          ImageBindingAdapter.setGradientColors(
              binding.gradientView, dataModel.getShareModelBg().getBackgroundDay().getGradient().getColors());
        } else {
          ImageBindingAdapter.setGradientColors(
              binding.gradientView,
              dataModel.getShareModelBg().getBackgroundNight().getGradient().getColors());
        }
      }
    }
    // This runs even when no "data" extra was passed, so both text views always get the clipboard
    // setup.
    ClipboardUtils.setupTextViews(new TextView[] {binding.primaryText, binding.secondaryText});
  }
}
