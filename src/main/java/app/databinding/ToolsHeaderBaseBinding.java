/*
 * Keeps a LinearLayout and a TextView from a data-binding layout in final non-null fields that a
 * concrete subclass fills once; no variables are declared, so the holder sets text and handles
 * taps.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the tools header: the "start a new tool" background and the section title.
 */
public abstract class ToolsHeaderBaseBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout startNewToolBackground;

  @NonNull
  public final TextView toolsTitle;

  protected ToolsHeaderBaseBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout startNewToolBackground
      , TextView toolsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.startNewToolBackground = startNewToolBackground;
    this.toolsTitle = toolsTitle;
  }
}
