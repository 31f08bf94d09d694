/*
 * Lists privacy FAQ entries, each as a question row whose answer sits in an ExpandableLayout.
 * Binding fills in the question and answer text, tints the arrow black and registers a toggle
 * listener that turns the arrow to match the expanded state.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.PrivacyTermsModel;
import bot.touchkin.utils.BackgroundDrawables;
import bot.touchkin.utils.ExpandableLayout;
import bot.wysa.research.R;

import java.util.List;

public class PrivacyFaqAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<PrivacyTermsModel.Faq> faqs;

    public PrivacyFaqAdapter(List<PrivacyTermsModel.Faq> list) {
        faqs = list;
    }

    @Override
    public FaqViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent's context is stored in the field each time a holder is created.
        context = parent.getContext();
        View rowView = LayoutInflater.from(context).inflate(R.layout.privacy_terms_adapter_item, parent, false);
        return new FaqViewHolder(rowView);
    }

    /**
     * Holds the row's views, looked up once at creation so binding does not search the view tree
     * again.
     */
    static class FaqViewHolder extends RecyclerView.ViewHolder {

        TextView questionView;
        TextView contentView;
        ImageView arrowView, imageView;
        ExpandableLayout expandableLayout;

        FaqViewHolder(View rowView) {
            super(rowView);
            questionView = rowView.findViewById(R.id.question);
            arrowView = rowView.findViewById(R.id.arrow_down);
            contentView = rowView.findViewById(R.id.more_content);
            expandableLayout = rowView.findViewById(R.id.expandable_layout_item);
            imageView = rowView.findViewById(R.id.privacy_imageView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFaq((FaqViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return faqs.size();
    }

    /**
     * A new toggle listener is passed on every bind. It refers only to the holder, not to the
     * position, so it still fits when the row is recycled for another entry.
     */
    public void bindFaq(FaqViewHolder holder, int pos) {

        holder.questionView.setText(faqs.get(pos).getQuestionTitle());
        BackgroundDrawables.setTintColor(R.color.black, holder.arrowView);
        holder.contentView.setText(faqs.get(pos).getText());
        holder.expandableLayout.setOnChildToggleListener((v, expanded) -> rotateArrow(holder, v, expanded));

    }

    /**
     * Turns the arrow to 180 degrees when expanded and to 360, which draws the same as the
     * unrotated 0, when collapsed.
     */
    private static void rotateArrow(FaqViewHolder holder, ExpandableLayout v, boolean expanded) {
        if (expanded)
            holder.arrowView.setRotation(180);
        else
            holder.arrowView.setRotation(360);
    }
}
