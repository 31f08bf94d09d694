/*
 * Holds the views of an image message row and one URL variable. The row's states (deleted,
 * selected, starred, sent status, time) are not modelled as variables, so the code binding a
 * message sets each view's content and visibility itself. Only the URL has a setter, and it is
 * abstract.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

/**
 * An image message: the image, a scaled copy, its time, star and send status, the selection
 * overlay, and the notice shown in place of a deleted image.
 */
public abstract class ImageItemBinding extends ViewDataBinding {

    public final TextView deleteButton;

    public final FrameLayout deletedLabel;

    public final ImageView imageView;

    public final ImageView scaledImageView;

    public final View selectionOverlay;

    public final ImageView starIcon;

    public final ImageView statusIcon;

    public final TextView timeText;

    /**
     * Protected and without a getter, so the URL is readable only from subclasses and stays null
     * until one assigns it.
     */
    protected String mImageUrl;

    protected ImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView deleteButton,
            FrameLayout deletedLabel,
            ImageView imageView,
            ImageView scaledImageView,
            View selectionOverlay,
            ImageView starIcon,
            ImageView statusIcon,
            TextView timeText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.deleteButton = deleteButton;
        this.deletedLabel = deletedLabel;
        this.imageView = imageView;
        this.scaledImageView = scaledImageView;
        this.selectionOverlay = selectionOverlay;
        this.starIcon = starIcon;
        this.statusIcon = statusIcon;
        this.timeText = timeText;
    }

    public abstract void setImageUrl(String imageUrl);
}
