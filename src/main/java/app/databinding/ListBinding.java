/*
 * Holds references to a list screen's close icon, loading indicator, root FrameLayout,
 * RecyclerView and title text, along with a ToolPackAdapter variable. The constructor only stores
 * the views it receives.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.ToolPackAdapter;

import com.wang.avi.AVLoadingIndicatorView;

/**
 * Base binding for a list screen: close icon, loader, root container, RecyclerView and a title
 * text.
 */
public abstract class ListBinding extends ViewDataBinding {

    public final ImageView closeButton;

    public final AVLoadingIndicatorView progressBar;

    public final FrameLayout rootLayout;

    public final RecyclerView toolsRecycler;

    public final TextView subtitleText;

    /**
     * Binding variable of type ToolPackAdapter; it is protected so implementing subclasses can
     * read it.
     */
    protected ToolPackAdapter viewModel;

    /**
     * The views arrive already mapped from the layout; localFieldCount goes straight to
     * ViewDataBinding.
     */
    protected ListBinding(Object bindingComponent, View root, int localFieldCount,
                          ImageView closeButton, AVLoadingIndicatorView progressBar, FrameLayout rootLayout, RecyclerView toolsRecycler, TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.closeButton = closeButton;
        this.progressBar = progressBar;
        this.rootLayout = rootLayout;
        this.toolsRecycler = toolsRecycler;
        this.subtitleText = subtitleText;
    }

}
