/*
 * Base for bindings of a layout with an image, a linear card layout and two text views. The
 * subclass constructor finds the views and passes them in, where they stay as public final fields,
 * and fieldCount goes on to ViewDataBinding as the number of observed fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBaseBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout cardLayout;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;

    protected ImageTextBaseBinding(Object _bindingComponent, View _root,
                                   int fieldCount, ImageView imageView, LinearLayout cardLayout,
                                   TextView titleView, TextView subtitleView) {
        super(_bindingComponent, _root, fieldCount);
        this.imageView = imageView;
        this.cardLayout = cardLayout;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
