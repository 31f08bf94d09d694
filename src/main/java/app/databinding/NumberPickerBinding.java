/*
 * Defines an abstract base for a number-picker screen that holds seven view references in public
 * final fields. A subclass looks the views up and passes them in, so each field is set once and
 * never changes.
 */
package app.databinding;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class NumberPickerBinding extends ViewDataBinding  {

    public final Guideline guidelineStart;
    public final Guideline guidelineEnd;
    public final TextView titleView;
    public final NumberPicker picker;
    public final TextView subtitleView;
    public final TextView footerView;
    public final AVLoadingIndicatorView loadingView;

  /**
   * localFieldCount goes straight to ViewDataBinding. The views are stored in parameter order, so
   * a subclass must pass them in that order for each view to land in the right field.
   */
  protected NumberPickerBinding(Object bindingComponent, View root, int localFieldCount
    , Guideline guidelineStart
    , Guideline guidelineEnd
    , TextView titleView
    , NumberPicker picker
    , TextView subtitleView
    , TextView footerView
    , AVLoadingIndicatorView loadingView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.titleView = titleView;
    this.picker = picker;
    this.subtitleView = subtitleView;
    this.footerView = footerView;
    this.loadingView = loadingView;
  }

}
