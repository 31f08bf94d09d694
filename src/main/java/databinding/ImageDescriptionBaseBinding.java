/*
 * Holds an onboarding option card's arrow, image, container and title views, plus three protected
 * fields for a subclass to fill. The setters are abstract and their names differ from the fields,
 * so how setIsImage and setTitle map onto collapsed and description rests on the subclass.
 */
package databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * An onboarding option shown either as an image or as a title.
 */
public abstract class ImageDescriptionBaseBinding extends ViewDataBinding {

    public final ImageView downArrow;

    public final ImageView imageView;

    public final RelativeLayout cardContainer;

    public final TextView titleView;

    protected String imageUrl;

    /**
     * A boxed Boolean, so it can hold null as well as true and false.
     */
    protected Boolean collapsed;

    protected String description;

    protected ImageDescriptionBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView downArrow,
            ImageView imageView,
            RelativeLayout cardContainer,
            TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.downArrow = downArrow;
        this.imageView = imageView;
        this.cardContainer = cardContainer;
        this.titleView = titleView;
    }

    public abstract void setImageUrl(String imageUrl);

    public abstract void setIsImage(Boolean isImage);

    public abstract void setTitle(String title);
}
