/*
 * Base type for the mini tool pack card: it exposes the icon ImageView and the title button
 * TextView and holds the ToolPackBaseModel that subclasses bind through setToolPack.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import bot.touchkin.model.ToolPackModel;

/**
 * A small tool pack card: the pack's icon and a button carrying its title.
 */
public abstract class MiniCardBinding extends ViewDataBinding {

    public final ImageView iconImage;

    public final TextView miniButton;

    /**
     * Written by setToolPack in the subclass, which also schedules the rebind that reads it.
     */
    protected ToolPackModel.ToolPackBaseModel mToolPack;

    protected MiniCardBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView iconImage,
            TextView miniButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.iconImage = iconImage;
        this.miniButton = miniButton;
    }

    public abstract void setToolPack(ToolPackModel.ToolPackBaseModel toolPack);
}
