/*
 * Base binding with a single title TextView and a String title variable; the constructor only
 * stores the view.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBinding2 extends ViewDataBinding {

    public final TextView titleText;

    protected String title;

    protected TitleBinding2(Object bindingComponent, View root, int localFieldCount,
                            TextView titleText) {
        super(bindingComponent, root, localFieldCount);
        this.titleText = titleText;
    }

}
