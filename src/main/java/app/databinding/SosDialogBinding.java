/*
 * Keeps three views of a data-binding layout and two variables, a SosDialog and a SosAdapter,
 * whose setters a concrete subclass implements; what the layout does with them is decided there.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.databinding.ViewDataBinding;
import app.adapters.SosAdapter;
import bot.touchkin.ui.onboarding.SosDialog;

/**
 * The SOS dialog: helplines listed in a container.
 */
public abstract class SosDialogBinding extends ViewDataBinding {

    /**
     * Named rootLayout but typed ImageView, so it is not the layout root; getRoot() gives that.
     */
    public final ImageView rootLayout;

    public final ProgressBar progressBar;

    public final LinearLayout sosContainer;

    protected SosDialog dialog;

    protected SosAdapter adapter;

    protected SosDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView rootLayout,
            ProgressBar progressBar,
            LinearLayout sosContainer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.progressBar = progressBar;
        this.sosContainer = sosContainer;
    }

    public abstract void setDialog(SosDialog dialog);

    public abstract void setAdapter(SosAdapter adapter);
}
