/*
 * Binds a QuesAnsModel.SliderContent to the slider screen. Its min and max labels fill two text
 * views, its maximum sets the seek bar range, and its default value goes to the seek bar through
 * SeekBarBindingAdapter. setContent sets bit 0x1 and schedules a pass, and invalidateAll sets bit
 * 0x2. executeBindings takes and clears the flags and writes all four values when either bit is
 * present. The other controls are only located by id and handed to QuesAnsSliderBinding.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import adapters.SeekBarBindingAdapter;
import app.databinding.text.TextBindingAdapter;
import bot.touchkin.model.QuesAnsModel;
import bot.wysa.research.R;

public class QuesAnsSliderBindingImpl extends QuesAnsSliderBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  private static final SparseIntArray viewIds;

  static {
    // Ten views are placed by id at slots 4 to 13; slots 1 to 3 (the seek bar and the two labels)
    // come from binding tags.
    viewIds = new SparseIntArray();
    viewIds.put(R.id.scroll_view, 4);
    viewIds.put(R.id.concern_tv, 5);
    viewIds.put(R.id.concern_subtitle, 6);
    viewIds.put(R.id.concern_et, 7);
    viewIds.put(R.id.progress_layout, 8);
    viewIds.put(R.id.progress_status, 9);
    viewIds.put(R.id.progress_status_text, 10);
    viewIds.put(R.id.done_button, 11);
    viewIds.put(R.id.done_text, 12);
    viewIds.put(R.id.done_image, 13);
  }

  private final RelativeLayout rootLayout;

  private final TextView maxText;

  private final TextView minText;

  private long dirtyFlags = -1L;

  public QuesAnsSliderBindingImpl(DataBindingComponent bindingComponent, View root) {
    // 14 slots: the root at 0, three tagged views and ten found by id.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, includes, viewIds));
  }

  private QuesAnsSliderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slot 1 is the seek bar; the remaining casts follow QuesAnsSliderBinding's parameter order.
    super(bindingComponent, root, 0, (EditText) bindings[7], (TextView) bindings[6], (TextView) bindings[5], (LinearLayout) bindings[11], (ImageView) bindings[13], (TextView) bindings[12], (LinearLayout) bindings[8], (TextView) bindings[9], (TextView) bindings[10], (NestedScrollView) bindings[4], (AppCompatSeekBar) bindings[1]);
    this.rootLayout = (RelativeLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.maxText = (TextView) bindings[3];
    this.maxText.setTag(null);
    this.minText = (TextView) bindings[2];
    this.minText.setTag(null);
    this.seekBar.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 62 is accepted; other ids return false.
    if (62 == variableId) {
      setContent((QuesAnsModel.SliderContent) variable);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setContent(QuesAnsModel.SliderContent content) {
    this.content = content;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(62);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // max and maximum are different fields: max is the label string and maximum is the int range.
    String contentMax = null;
    String contentMin = null;
    int contentDef_value = 0;
    // With null content, both labels are set to null, the seek bar max becomes 0 and the default
    // value passed is 0.
    QuesAnsModel.SliderContent content = this.content;
    int contentMaximum = 0;

    if ((dirtyFlags & 0x3L) != 0) {
      if (content != null) {
        // read content.max
        contentMax = content.getMax();
        // read content.maximum
        contentMaximum = content.getMaximum();
        // read content.min
        contentMin = content.getMin();
        // read content.def_value
        contentDef_value = content.getDef_value();
      }
    }
    // Range first, then default value. For example, maximum 10 and def_value 5 gives setMax(10),
    // then setDefaultValue(seekBar, 5).
    if ((dirtyFlags & 0x3L) != 0) {
      TextBindingAdapter.setText(this.maxText, contentMax);
      TextBindingAdapter.setText(this.minText, contentMin);
      this.seekBar.setMax(contentMaximum);
      SeekBarBindingAdapter.setDefaultValue(this.seekBar, contentDef_value);
    }
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  /**
   * Bit 0x2 passes the 0x3 test, so a full invalidate rewrites the labels and the seek bar.
   */
  @Override
  public void invalidateAll() {
    synchronized (this) {
      dirtyFlags = 0x2L;
    }
    requestRebind();
  }

  /**
   * Nothing observable is tracked, so field callbacks always report no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false ;
  }

}
