/*
 * Defines an abstract base that wraps one text view, keeps the text in a protected field, and
 * leaves the setter to subclasses.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding extends ViewDataBinding  {

  public abstract void setText(String text);

  protected String text;
    public final android.widget.TextView textView;

  protected SingleTextBinding(Object bindingComponent, View root, int localFieldCount
    , android.widget.TextView textView
  ) {
    super(bindingComponent, root, localFieldCount);
    this.textView = textView;
  }

}
