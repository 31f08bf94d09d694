/*
 * Binding base for book_session_textview, holding one TextView for a session slot's text and no
 * variables.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/book_session_textview.
 */
public abstract class BookSessionTextBinding extends ViewDataBinding {
  @NonNull
  public final TextView slotText;

  protected BookSessionTextBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView slotText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.slotText = slotText;
  }
}
