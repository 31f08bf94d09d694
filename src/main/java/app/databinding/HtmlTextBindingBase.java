/*
 * Holds an option row's container, image and text view, with setTitle and setImageUrl left for a
 * subclass to implement. No field here keeps the image URL.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * An option row: image from a url and an HTML title.
 */
public abstract class HtmlTextBindingBase extends ViewDataBinding {

    public final LinearLayout rootLayout;

    public final ImageView imageView;

    public final TextView htmlView;

    /**
     * Neither title nor htmlText has a getter, so both are readable only from subclasses, and both
     * hold null until something assigns them.
     */
    protected String title;

    protected String htmlText;

    protected HtmlTextBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout rootLayout,
            ImageView imageView,
            TextView htmlView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.htmlView = htmlView;
    }

    public abstract void setTitle(String title);

    public abstract void setImageUrl(String imageUrl);
}
