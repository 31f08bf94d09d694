/*
 * Holds final handles to the activity_tool_search views, each set once by the constructor from the
 * concrete binding that inflates the layout. Seven fields are plain views. searchPromptLayout is a
 * child binding, so the views inside it are reached through its own fields. No bindable variables
 * are declared, so all content is set by code through these handles.
 */
package databinding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.databinding.SearchBarBaseBinding;
import com.wang.avi.AVLoadingIndicatorView;

/**
 * Views of activity_tool_search under the names ToolSearchActivity uses; the search bar is the included search_bar_layout.
 */
public abstract class ActivityToolSearchBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout searchPromptRoot;

  @NonNull
  public final AVLoadingIndicatorView searchProgress;

  @NonNull
  public final ImageView searchNoMatchesBody;

  @NonNull
  public final LinearLayout searchNoMatchesRoot;

  /**
   * A binding object rather than a view; the included layout's views are reached through its
   * fields.
   */
  @NonNull
  public final SearchBarBaseBinding searchPromptLayout;

  @NonNull
  public final LinearLayout searchPillsRv;

  @NonNull
  public final HorizontalScrollView suggestionScrollView;

  @NonNull
  public final RecyclerView resultsRv;

  /**
   * The arguments are stored in the order given, with no null checks, into the fields of the same
   * names.
   */
  protected ActivityToolSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
      , LinearLayout searchPromptRoot
      , AVLoadingIndicatorView searchProgress
      , ImageView searchNoMatchesBody
      , LinearLayout searchNoMatchesRoot
      , SearchBarBaseBinding searchPromptLayout
      , LinearLayout searchPillsRv
      , HorizontalScrollView suggestionScrollView
      , RecyclerView resultsRv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchPromptRoot = searchPromptRoot;
    this.searchProgress = searchProgress;
    this.searchNoMatchesBody = searchNoMatchesBody;
    this.searchNoMatchesRoot = searchNoMatchesRoot;
    this.searchPromptLayout = searchPromptLayout;
    this.searchPillsRv = searchPillsRv;
    this.suggestionScrollView = suggestionScrollView;
    this.resultsRv = resultsRv;
  }
}
