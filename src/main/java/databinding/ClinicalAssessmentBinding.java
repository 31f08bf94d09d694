/*
 * Holds final handles to four views of clinical_assessment: a content LinearLayout, a ProgressBar,
 * a SeekBar and a RecyclerView. The constructor assigns each one once. No bindable variables are
 * declared, so the screen drives these views through code.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views and variables of layout/clinical_assessment.
 */
public abstract class ClinicalAssessmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ProgressBar loadingView;

  @NonNull
  public final SeekBar progressSeekBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Arguments are stored in the order given; ClinicalAssessmentBindingImpl supplies them from
   * slots 1 to 4 of its mapped array.
   */
  protected ClinicalAssessmentBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout contentLayout
      , ProgressBar loadingView
      , SeekBar progressSeekBar
      , RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentLayout = contentLayout;
    this.loadingView = loadingView;
    this.progressSeekBar = progressSeekBar;
    this.recyclerView = recyclerView;
  }
}
