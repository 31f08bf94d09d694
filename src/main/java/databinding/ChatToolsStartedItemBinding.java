/*
 * Gives chat_tools_started_item one final TextView handle, toolsTitle, which the constructor sets
 * once; no bindable variables are declared.
 */
package databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/chat_tools_started_item.
 */
public abstract class ChatToolsStartedItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView toolsTitle;

  protected ChatToolsStartedItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView toolsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolsTitle = toolsTitle;
  }
}
