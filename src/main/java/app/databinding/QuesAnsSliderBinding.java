/*
 * Abstract holder for a question-and-answer slider screen. It exposes the concern prompt and
 * input, the seek bar, the progress row, the done button and the scroll container as public final
 * fields. It keeps the current QuesAnsModel.SliderContent in a protected field. A subclass finds
 * the views, passes them to the constructor in its parameter order and implements setContent;
 * QuesAnsSliderBindingImpl in this package does so.
 */
package app.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.QuesAnsModel;

public abstract class QuesAnsSliderBinding extends ViewDataBinding {
  public final EditText concernEt;

  public final TextView concernSubtitle;

  public final TextView concernTv;

  public final LinearLayout doneButton;

  public final ImageView doneImage;

  public final TextView doneText;

  public final LinearLayout progressLayout;

  public final TextView progressStatus;

  public final TextView progressStatusText;

  public final NestedScrollView scrollView;

  public final AppCompatSeekBar seekBar;

  /**
   * Current slider content, written by the subclass's setContent and read during its binding pass.
   */
  protected QuesAnsModel.SliderContent content;

  /**
   * Each view is assigned to the field of the same name; callers must keep this parameter order.
   */
  protected QuesAnsSliderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText concernEt, TextView concernSubtitle, TextView concernTv, LinearLayout doneButton,
      ImageView doneImage, TextView doneText, LinearLayout progressLayout, TextView progressStatus,
      TextView progressStatusText, NestedScrollView scrollView, AppCompatSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.concernEt = concernEt;
    this.concernSubtitle = concernSubtitle;
    this.concernTv = concernTv;
    this.doneButton = doneButton;
    this.doneImage = doneImage;
    this.doneText = doneText;
    this.progressLayout = progressLayout;
    this.progressStatus = progressStatus;
    this.progressStatusText = progressStatusText;
    this.scrollView = scrollView;
    this.seekBar = seekBar;
  }

  /**
   * Implementations store the content here and schedule a pass to refresh the views.
   */
  public abstract void setContent(QuesAnsModel.SliderContent content);
}
