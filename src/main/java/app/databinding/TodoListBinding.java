package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.TodoDetails;
import bot.touchkin.ui.todo.TodoCheckListAdapter;

public abstract class TodoListBinding extends ViewDataBinding {

  /**
   * These are protected so the subclass setters can assign them, and both are null until set.
   */
  protected TodoDetails todoDetails;
  protected TodoCheckListAdapter todoHandler;
  public final TextView subtitleText;
  public final RecyclerView todoList;
  public final TextView titleText;
  public final FrameLayout todoListFrame;
  public final ImageView todoListImage;

  /**
   * The parameters run list, image, frame, title, subtitle, which differs from the field order.
   * titleText and subtitleText are both TextViews, so swapping them compiles.
   */
  protected TodoListBinding(Object _bindingComponent, View _root, int _localFieldCount
    , RecyclerView todoList
    , ImageView todoListImage
    , FrameLayout todoListFrame
    , TextView titleText
    , TextView subtitleText
    ) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitleText = subtitleText;
    this.todoList = todoList;
    this.titleText = titleText;
    this.todoListFrame = todoListFrame;
    this.todoListImage = todoListImage;
  }

  public abstract void setTodoHandler(TodoCheckListAdapter todoHandler) ;

  public abstract void setTodoDetails(TodoDetails todoDetails) ;
}
