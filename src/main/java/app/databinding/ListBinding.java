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
 * Base binding for a list screen: back icon, loader, container, RecyclerView and an empty-state
 * text.
 */
public abstract class ListBinding extends ViewDataBinding {

    public final ImageView backIcon;

    public final AVLoadingIndicatorView loader;

    public final FrameLayout listContainer;

    public final RecyclerView recyclerView;

    public final TextView emptyText;

    /**
     * Named viewModel but typed as ToolPackAdapter. This class declares no setter for it.
     */
    protected ToolPackAdapter viewModel;

    protected ListBinding(Object bindingComponent, View root, int localFieldCount,
                          ImageView backIcon, AVLoadingIndicatorView loader, FrameLayout listContainer, RecyclerView recyclerView, TextView emptyText) {
        super(bindingComponent, root, localFieldCount);
        this.backIcon = backIcon;
        this.loader = loader;
        this.listContainer = listContainer;
        this.recyclerView = recyclerView;
        this.emptyText = emptyText;
    }

}
