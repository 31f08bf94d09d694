/*
 * Gives the council search screen typed access to its five views, each stored once by the
 * constructor in a final field. There are no bindable variables, so a caller wires the query box,
 * the result list, the empty-state text and the two buttons itself.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views and variables of layout/activity_council_search.
 */
public abstract class CouncilSearchBinding extends ViewDataBinding {
  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView doneButton;

  @NonNull
  public final TextView emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * This is the AppCompat SearchView, not android.widget.SearchView, so its listener types and
   * imports must come from androidx.appcompat.
   */
  @NonNull
  public final SearchView searchView;

  protected CouncilSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ImageView closeButton
      , TextView doneButton
      , TextView emptyView
      , RecyclerView recyclerView
      , SearchView searchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeButton = closeButton;
    this.doneButton = doneButton;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
  }
}
