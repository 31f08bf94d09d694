/*
 * Declares a root linear layout and one text view for a plain text layout, filled once by a
 * generated subclass. There are no bindable variables.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SimpleTextBinding extends ViewDataBinding {
   public final LinearLayout rootLayout;
   public final TextView text;

   protected SimpleTextBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout, TextView text) {
      super(bindingComponent, root, localFieldCount);
      this.rootLayout = rootLayout;
      this.text = text;
   }
}
