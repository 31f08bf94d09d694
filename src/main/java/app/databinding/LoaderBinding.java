/*
 * Base binding that exposes the views of a loading overlay: an outer FrameLayout, an inner
 * LinearLayout, an animated indicator and two texts. They are public final fields set once in the
 * constructor, and no binding variables are declared.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.wang.avi.AVLoadingIndicatorView;

public abstract class LoaderBinding extends ViewDataBinding {

    public final FrameLayout loaderContainer;

    public final LinearLayout loaderLayout;

    public final AVLoadingIndicatorView loaderIndicator;

    public final TextView loadingText;

    public final TextView subText;

    /**
     * Only stores the mapped views; localFieldCount goes to ViewDataBinding.
     */
    protected LoaderBinding(Object bindingComponent, View root, int localFieldCount,
                            FrameLayout loaderContainer, LinearLayout loaderLayout, AVLoadingIndicatorView loaderIndicator, TextView loadingText, TextView subText) {
        super(bindingComponent, root, localFieldCount);
        this.loaderContainer = loaderContainer;
        this.loaderLayout = loaderLayout;
        this.loaderIndicator = loaderIndicator;
        this.loadingText = loadingText;
        this.subText = subText;
    }

}
