/*
 * Abstract holder for an upcoming-session card. It exposes the card layout, a time text, an avatar
 * and a status icon, and keeps the current BookSessionModel.UpcomingSession in a protected field.
 * A subclass locates the views and implements setSession.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.BookSessionModel;

public abstract class UpcomingSessionBinding extends ViewDataBinding {
  public final LinearLayout cardLayout;

  public final TextView timeText;

  public final ImageView avatarImage;

  public final ImageView statusIcon;

  protected BookSessionModel.UpcomingSession session;

  /**
   * Each view is assigned to the field of the same name; callers must keep this parameter order.
   */
  protected UpcomingSessionBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView avatarImage, TextView timeText, ImageView statusIcon, LinearLayout cardLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarImage = avatarImage;
    this.timeText = timeText;
    this.statusIcon = statusIcon;
    this.cardLayout = cardLayout;
  }

  public abstract void setSession(BookSessionModel.UpcomingSession session);
}
