/*
 * Binding base for the audio player layout. It holds sixteen view references: a header with close
 * and share buttons, title and description, a Lottie animation, a loader, a seek bar with elapsed
 * and total time, and the play/pause control. The constructor only stores what the subclass passes
 * in. Nothing here plays audio, so playback code must drive these views itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Audio player screen: title, description, animation and the playback controls; no variables.
 */
public abstract class BaseAudioPlayerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView elapsedTime;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout footer;

  /**
   * A ConstraintLayout Guideline is only a layout anchor and is never drawn.
   */
  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final LinearLayout header;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView playPause;

  @NonNull
  public final RelativeLayout playerControls;

  /**
   * An AppCompatSeekBar holds progress and max as plain ints, so callers must scale times into
   * whatever unit they set as max.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final LinearLayout seekBarContainer;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView totalTime;

  /**
   * Parameters arrive in the order of the fields above. Many share a type, for example
   * elapsedTime, description, title and totalTime are all TextViews, so a swapped argument would
   * still compile.
   */
  protected BaseAudioPlayerBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView closeButton
      , TextView elapsedTime
      , TextView description
      , LinearLayout footer
      , Guideline guidelineRight
      , LinearLayout header
      , ProgressBar loader
      , LottieAnimationView animationView
      , ConstraintLayout rootLayout
      , ImageView playPause
      , RelativeLayout playerControls
      , AppCompatSeekBar seekBar
      , LinearLayout seekBarContainer
      , ImageView shareBtn
      , TextView title
      , TextView totalTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.elapsedTime = elapsedTime;
    this.description = description;
    this.footer = footer;
    this.guidelineRight = guidelineRight;
    this.header = header;
    this.loader = loader;
    this.animationView = animationView;
    this.rootLayout = rootLayout;
    this.playPause = playPause;
    this.playerControls = playerControls;
    this.seekBar = seekBar;
    this.seekBarContainer = seekBarContainer;
    this.shareBtn = shareBtn;
    this.title = title;
    this.totalTime = totalTime;
  }
}
