/*
 * Wraps a row whose root view must itself be a LinearLayout; any other root fails the cast.
 */
package viewholder;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public class LinearLayoutViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout layout;

    public LinearLayoutViewHolder(View view) {
        super(view);
        layout = (LinearLayout) view;
    }
}
