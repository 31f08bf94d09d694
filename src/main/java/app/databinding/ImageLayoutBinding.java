/*
 * Holds no views of its own, only a screen content item that is set through setItem and read back
 * with getItem.
 */
package app.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.UserModel;

/**
 * A screen image whose only variable is the screen content item.
 */
public abstract class ImageLayoutBinding extends ViewDataBinding {

    protected UserModel.ScreenContent screenContent;

    protected ImageLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setItem(UserModel.ScreenContent item);

    /**
     * Reads the protected screenContent field, so it returns null until a subclass's setItem
     * stores the item there.
     */
    public UserModel.ScreenContent getItem() {
        return screenContent;
    }
}
