/*
 * Binds one string, rendered as HTML, to a text view and sets the same styled text as the content
 * description of the enclosing layout. setText sets bit 0x1 and schedules a pass, and
 * invalidateAll sets bit 0x2. executeBindings takes and clears the flags, then parses and writes
 * the text when either bit is set. The base class databinding.BulletPointsBinding supplies
 * textView and mText.
 */
package app.databinding;

import android.text.Html;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.text.TextBindingAdapter;

public class SimpleTextBinding2 extends databinding.BulletPointsBinding {
  private static final ViewDataBinding.IncludedLayouts includes = null;

  /**
   * No view is placed by id; both slots come from binding tags.
   */
  private static final SparseIntArray viewIds = null;

  private final LinearLayout rootLayout;

  private long dirtyFlags = -1L;

  public SimpleTextBinding2(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, includes, viewIds));
  }

  private SimpleTextBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[1]);
    this.textView.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    setRootTag(root);
    // rebind dirty flags
    invalidateAll();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only id 6 is accepted; other ids return false.
    if (6 == variableId) {
      setText((String) variable);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void setText(String text) {
    this.mText = text;
    synchronized (this) {
      dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    // Read once so the null check and the parse see the same string.
    String text = this.mText;
    boolean textIsNull = false;
    Spanned textViewHtmlText = null;

    if ((dirtyFlags & 0x3L) != 0) {
      // read text == null
      textIsNull = text == null;

      if ((dirtyFlags & 0x3L) != 0) {
        if (textIsNull) {
          dirtyFlags |= 0x8L;
        }
        else {
          dirtyFlags |= 0x4L;
        }
      }
    }
    // A null text is replaced with an empty string before parsing, so the view and the description
    // receive an empty Spanned instead of null.
    if ((dirtyFlags & 0x3L) != 0) {
      // read Html.fromHtml(text == null ? "" : text)
      textViewHtmlText = Html.fromHtml(textIsNull ? "" : text);
    }

    if ((dirtyFlags & 0x3L) != 0) {
      TextBindingAdapter.setText(this.textView, textViewHtmlText);
      // getBuildSdkInt() reports the running SDK level; the call runs only at level 4 and above.
      if (ViewDataBinding.getBuildSdkInt() >= 4) {
        this.rootLayout.setContentDescription(textViewHtmlText);
      }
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
   * Bit 0x2 passes the 0x3 test, so a full invalidate re-parses and rewrites the text.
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
