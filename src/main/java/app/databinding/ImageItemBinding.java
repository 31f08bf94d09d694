package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.databinding.ViewDataBinding;

/**
 * An image message: the image, a scaled copy and a delete button.
 */
public abstract class ImageItemBinding extends ViewDataBinding {

    public final ImageView imageView;

    public final ImageView scaledImageView;

    public final ImageView deleteButton;

    protected String mImageUrl;

    protected ImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ImageView imageView,
            ImageView scaledImageView,
            ImageView deleteButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
        this.scaledImageView = scaledImageView;
        this.deleteButton = deleteButton;
    }

    public abstract void setImageUrl(String imageUrl);
}
