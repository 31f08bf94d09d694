/*
 * Binds two string variables to a layout. One string goes through Html.fromHtml into the text
 * view; the other goes to an image binding adapter along with the image view. Each setter stores
 * its value, sets its own dirty bit, notifies listeners and asks for a rebind. executeBindings
 * then takes and clears the bits under the lock and writes only the views whose bits are set. Bit
 * 0x1 belongs to the title field, 0x2 to htmlText, and 0x4 marks a full refresh.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class HtmlTextBinding extends HtmlTextBindingBase {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  private long mDirtyFlags = -1L;

  static {
    sIncludes = null;
    // There is no id table: the image and text views in slots 1 and 2 are located by their tags,
    // which the constructor clears afterwards.
    sViewsWithIds = null;
  }

  public HtmlTextBinding(DataBindingComponent bindingComponent,
      @NonNull View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private HtmlTextBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        ,(android.widget.LinearLayout) bindings[0]
        ,(android.widget.ImageView) bindings[1]
        ,(android.widget.TextView) bindings[2]
        );
    this.rootLayout.setTag(null);
    this.imageView.setTag(null);
    this.htmlView.setTag(null);

    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
        // The ids compared here are the same ones each setter passes to notifyPropertyChanged. An
        // unknown id returns false and changes nothing.
        if (76 == variableId) {
            setImageUrl((String) variable);
        }
        else if (69 == variableId) {
            setTitle((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
  }

  @Override
  public void setTitle(@Nullable String Html) {
      this.htmlText = Html;
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      notifyPropertyChanged(69);
      super.requestRebind();
  }
  @Override
  public void setImageUrl(@Nullable String Title) {
      this.title = Title;
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      notifyPropertyChanged(76);
      super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        default:
            return false;
    }
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
        java.lang.String title = this.title;
        java.lang.String textViewHtmlText = this.htmlText;
        android.text.Spanned textViewHtmlTextHtmlFromHtml = null;

        // Mask 0x6 is the htmlText bit plus the full-refresh bit. For example, after only
        // setImageUrl the flags are 0x1, and 0x1 & 0x6 is 0, so the HTML is not parsed again.
        if ((dirtyFlags & 0x6L) != 0) {
                // read android.text.Html.fromHtml(textViewHtmlText)
                textViewHtmlTextHtmlFromHtml = android.text.Html.fromHtml(textViewHtmlText);
        }
        // batch finished
        if ((dirtyFlags & 0x5L) != 0) {
                app.databinding.image.ImageBindingAdapter.setImageTitle(this.imageView, title);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            app.databinding.text.TextBindingAdapter.setText(this.htmlView, textViewHtmlTextHtmlFromHtml);
        }
  }
}
