/*
 * Abstract holder for an image with a caption text. The title and subtitle strings sit in
 * protected fields, and subclasses supply the two setters that fill them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextImageBinding extends ViewDataBinding {
  public final TextView captionText;

  public final ImageView imageView;

  protected String titleValue;

  protected String subtitleValue;

  protected TextImageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView captionText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.captionText = captionText;
  }

  /**
   * Implementations store the title, presumably in titleValue, and refresh the views.
   */
  public abstract void setTitle(String titleValue);

  public abstract void setSubtitle(String subtitleValue);
}
