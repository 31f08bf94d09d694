/*
 * A view holder that only passes its view to RecyclerView, binding no data.
 */
package app.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds an empty spacer row; the adapter sizes it.
 */
public class SpaceHolder extends RecyclerView.ViewHolder {
    public SpaceHolder(View itemView) {
        super(itemView);
    }
}
