/*
 * Base binding that holds an AppCompatSeekBar together with a QuesAnsSliderBinding object, both
 * assigned once by the constructor.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

public abstract class SeekBarBinding extends ViewDataBinding {
  // views
  @NonNull
  public final QuesAnsSliderBinding slider;
  @NonNull
  public final AppCompatSeekBar seekBar;

  protected SeekBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      QuesAnsSliderBinding slider, AppCompatSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slider = slider;
    this.seekBar = seekBar;
  }

}
