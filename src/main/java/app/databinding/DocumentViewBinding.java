/*
 * Holds only the RecyclerView of a document block, stored once by the constructor. Nothing here
 * sets an adapter or a layout manager on it, so whoever inflates the row must supply both before
 * any item appears.
 */
package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of layout/document_view: the list CoachChatAdapter fills with a message's documents.
 */
public abstract class DocumentViewBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView recyclerView;

  protected DocumentViewBinding(Object _bindingComponent, View _root, int _localFieldCount
      , RecyclerView recyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
  }
}
