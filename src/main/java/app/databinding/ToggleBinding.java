/*
 * Base binding for a label-and-icon toggle. Primary text, secondary text and an enabled flag are
 * variables set through abstract setters that subclasses implement.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ToggleBinding extends ViewDataBinding {

    public final TextView label;

    public final ImageView icon;

    protected String secondaryText;

    protected String primaryText;

    /**
     * A primitive boolean, so it defaults to false and can never be null.
     */
    protected boolean enabled;

    protected ToggleBinding(Object bindingComponent, View root, int localFieldCount,
                            TextView label, ImageView icon) {
        super(bindingComponent, root, localFieldCount);
        this.label = label;
        this.icon = icon;
    }

    public abstract void setSecondaryText(String secondaryText);

    public abstract void setPrimaryText(String primaryText);

    public abstract void setEnabled(boolean enabled);

}
