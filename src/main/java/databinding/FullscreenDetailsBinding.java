/*
 * Exposes the full-screen details views and two bindable strings, date and text, to a subclass.
 * The subclass supplies the views through the constructor and implements the two setters. The
 * getters only return the stored fields.
 */
package databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

/**
 * Views and variables of layout/activity_fullscreen_details.
 */
public abstract class FullscreenDetailsBinding extends ViewDataBinding {
  @NonNull
  public final ScrollView gradientView;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  @Bindable
  protected String mDate;

  @Bindable
  protected String mText;

  protected FullscreenDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount
      , ScrollView gradientView
      , TextView primaryText
      , TextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gradientView = gradientView;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setDate(@Nullable String date);

  @Nullable
  public String getDate() {
    return mDate;
  }

  public abstract void setText(@Nullable String text);

  @Nullable
  public String getText() {
    return mText;
  }
}
