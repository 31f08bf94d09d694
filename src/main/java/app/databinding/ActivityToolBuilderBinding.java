/*
 * Binding base for the tool builder screen, exposing a Lottie animation view, a loading text and a
 * LinearLayout container as final view fields.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import com.airbnb.lottie.LottieAnimationView;

/**
 * Views and variables of layout/activity_tool_builder.
 */
public abstract class ActivityToolBuilderBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView loadingText;

  protected ActivityToolBuilderBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LottieAnimationView animationView
      , LinearLayout container
      , TextView loadingText) {
    // The subclass passes in all three views, and none of them can change afterwards.
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.container = container;
    this.loadingText = loadingText;
  }
}
