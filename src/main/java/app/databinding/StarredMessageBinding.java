/*
 * Holds six view references and three variables: a DataItem, a primitive starred flag and a
 * StarredMessageDialog handler. Each variable is set through an abstract setter that a subclass
 * implements.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.DataItem;
import bot.touchkin.ui.coach.StarredMessageDialog;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class StarredMessageBinding extends ViewDataBinding {

  public final AppCompatImageView cancel;
  public final AVLoadingIndicatorView loader;
  public final AppCompatImageView saveHelpful;
  public final TextView text;
  public final FrameLayout view;
  public final TextView text1;
  protected DataItem dataItem;
  /**
   * This is a primitive, so it reads false before setStarred runs, while the object-typed
   * variables start as null.
   */
  protected boolean starred;
  protected StarredMessageDialog handler;

  /**
   * The parameter order differs from the field order, but the assignments go by name, so only the
   * caller's argument order matters. text and text1 are both TextViews, so swapping them compiles.
   */
  protected StarredMessageBinding(Object _bindingComponent, View _root, int _localFieldCount
    , AppCompatImageView cancel
    , TextView text
    , AVLoadingIndicatorView loader
    , FrameLayout view
    , AppCompatImageView saveHelpful
    , TextView text1) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancel = cancel;
    this.loader = loader;
    this.saveHelpful = saveHelpful;
    this.text = text;
    this.view = view;
    this.text1 = text1;
  }

  public abstract void setDataItem(DataItem dataItem) ;

  public abstract void setStarred(boolean starred) ;

  public abstract void setHandler(StarredMessageDialog handler) ;
}
