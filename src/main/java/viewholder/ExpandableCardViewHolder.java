/*
 * Holds the views of one expandable card row, each found once at construction. Callers drive
 * expansion through the expandable layout and set the card, price, tag, title, icon, description
 * and arrow views directly.
 */
package viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.utils.ExpandableLayout;
import bot.wysa.research.R;

public class ExpandableCardViewHolder extends RecyclerView.ViewHolder {
    public ExpandableLayout expandableLayout;
    public CardView cardView;
    public TextView tagView, titleView, descriptionView;
    public ImageView iconView, arrowView;
    public TextView priceView;

    /**
     * Any id missing from the inflated layout leaves its field null.
     */
    public ExpandableCardViewHolder(View view) {
        super(view);
        expandableLayout = view.findViewById(R.id.expandable_layout);
        cardView = view.findViewById(R.id.card_view);
        priceView = view.findViewById(R.id.price);
        tagView = view.findViewById(R.id.tag_view);
        titleView = view.findViewById(R.id.item_title);
        iconView = view.findViewById(R.id.icon);
        descriptionView = view.findViewById(R.id.item_description);
        arrowView = view.findViewById(R.id.item_arrow);
    }
}
