/*
 * Base binding for a header with left, center and right texts. It declares three protected
 * variables: a header-title model, a content View and a SosButtonAdapter. The constructor only
 * stores the three text views.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.model.SosModel;

import app.adapters.SosButtonAdapter;

public abstract class SosBinding extends ViewDataBinding {

    public final TextView leftText;

    public final TextView centerText;

    public final TextView rightText;

    protected SosModel.HeaderTitle headerTitle;

    /**
     * A View held as a binding variable, apart from the binding's root.
     */
    protected View contentView;

    protected SosButtonAdapter sosViewModel;

    protected SosBinding(Object bindingComponent, View root, int localFieldCount,
                         TextView leftText, TextView centerText, TextView rightText) {
        super(bindingComponent, root, localFieldCount);
        this.leftText = leftText;
        this.centerText = centerText;
        this.rightText = rightText;
    }

}
