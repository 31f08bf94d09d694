/*
 * Base binding for a notification-enable check dialog. Two buttons, a checkbox and a message text
 * are public final fields, and the dialog object is the single binding variable, set through the
 * abstract setDialog.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.databinding.ViewDataBinding;

import bot.touchkin.ui.notification_pack.NotificationEnableCheckDialog;

public abstract class NotificationCheckBinding extends ViewDataBinding {

    public final Button confirmButton;

    public final Button cancelButton;

    public final AppCompatCheckBox checkBox;

    public final TextView messageText;

    /**
     * Protected so the subclass that implements setDialog can store it and read it while binding.
     */
    protected NotificationEnableCheckDialog dialog;

    protected NotificationCheckBinding(Object bindingComponent, View root, int localFieldCount,
                                       Button confirmButton, Button cancelButton, AppCompatCheckBox checkBox, TextView messageText) {
        super(bindingComponent, root, localFieldCount);
        this.confirmButton = confirmButton;
        this.cancelButton = cancelButton;
        this.checkBox = checkBox;
        this.messageText = messageText;
    }

    public abstract void setDialog(NotificationEnableCheckDialog dialog);

}
