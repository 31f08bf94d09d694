/*
 * Holds a day cell's label and container plus two bindable values: the day shown and whether it is
 * the chosen date. The setters are abstract, and each getter returns its protected field, which
 * stays null until a subclass writes it.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.BookSessionModel;

/**
 * Views and variables of layout/date under the names DateAdapter uses.
 */
public abstract class DateBinding extends ViewDataBinding {
  @NonNull
  public final TextView dayText;

  @NonNull
  public final FrameLayout dayContainer;

  @Bindable
  protected BookSessionModel.Days mDay;

  /**
   * This is a boxed Boolean, so before any value is stored getDateSelected returns null, and
   * unboxing that into a boolean throws NullPointerException.
   */
  @Bindable
  protected Boolean mDateSelected;

  protected DateBinding(Object _bindingComponent, View _root, int _localFieldCount
      , TextView dayText
      , FrameLayout dayContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dayText = dayText;
    this.dayContainer = dayContainer;
  }

  public abstract void setDay(@Nullable BookSessionModel.Days day);

  @Nullable
  public BookSessionModel.Days getDay() {
    return mDay;
  }

  public abstract void setDateSelected(@Nullable Boolean dateSelected);

  @Nullable
  public Boolean getDateSelected() {
    return mDateSelected;
  }
}
