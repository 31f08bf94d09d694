/*
 * Holds the two views of one collapsible checklist section as final fields, filled once by the
 * constructor and never reassigned. There are no bindable variables, so the screen that uses it
 * opens and closes the section and styles the card through these fields directly.
 */
package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.utils.ExpandableLayout;

/**
 * One checklist section that expands to show its items; no variables.
 */
public abstract class CollapsibleChecklistItemBinding extends ViewDataBinding {
  @NonNull
  public final ExpandableLayout expandableLayout;

  @NonNull
  public final CardView sectionContainer;

  protected CollapsibleChecklistItemBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ExpandableLayout expandableLayout
      , CardView sectionContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandableLayout = expandableLayout;
    this.sectionContainer = sectionContainer;
  }
}
