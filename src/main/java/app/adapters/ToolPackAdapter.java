/*
 * Binds ToolPackModel.ToolPackBaseModel items into one of three pack row layouts, plus a
 * support-card row for headerCard, and turns clicks into Listener calls. Pack rows pair the
 * clicked card and title views with the names "toolPackCard" and "toolPackTitle" and pass them to
 * onToolPackSelected. Header and mini rows call onCardClick instead. fixedMode only changes
 * holders created after it is set, and mini rows animate in when attached and lose the animation
 * when detached.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import bot.touchkin.model.CardsItem;
import bot.touchkin.model.ToolPackModel;
import bot.wysa.research.R;

import java.util.List;

import app.databinding.TextImageBinding;
import app.databinding.ToolPackBindingBase;
import app.databinding.ToolPackItemBinding;
import app.viewholders.SupportCardHolder;
import databinding.MiniCardBinding;

/**
 * Lists tool packs, with an optional header card as one extra row after the last pack. The row
 * type depends on the header position first, then on fixedMode, then on miniMode.
 */
public class ToolPackAdapter extends RecyclerView.Adapter {

    private List items;
    private ToolAdapter.Listener listener;
    private String sourceName;
    /**
     * When null there is no extra row, and getItemViewType never returns the header type.
     */
    private CardsItem headerCard;
    /**
     * Once set it cannot be cleared, since no setter sets it back to false.
     */
    private boolean fixedMode;
    private boolean miniMode = false;

    public ToolPackAdapter(List items, ToolAdapter.Listener _listener, String _sourceName) {
        this.items = items;
        this.listener = _listener;
        this.sourceName = _sourceName;
    }

    /**
     * The position is the index captured at bind time and is also forwarded to the listener.
     */
    private void onToolPackClick(ToolPackBindingHolder holder, int position, View view) {
        Pair cardPairs = new Pair<>(holder.binding.toolPackCard, "toolPackCard");
        Pair titlePairs = new Pair<>(holder.binding.titleView, "toolPackTitle");
        listener.onToolPackSelected((ToolPackModel.ToolPackBaseModel) items.get(position), cardPairs, titlePairs, sourceName, position);
    }

    private void onFixedPackClick(FixedHolder holder, int position, View view) {
        Pair cardPairs = new Pair<>(holder.binding.cardView, "toolPackCard");
        Pair titlePairs = new Pair<>(holder.binding.nameText, "toolPackTitle");
        listener.onToolPackSelected((ToolPackModel.ToolPackBaseModel) items.get(position), cardPairs, titlePairs, sourceName, position);
    }

    private void onHeaderClick(View view) {
        // The card comes from the view tag set in onBindViewHolder, not from the headerCard field.
        CardsItem cardsItem = (CardsItem) view.getTag();
        listener.onCardClick(cardsItem);
    }

    private void onMiniCardClick(int position, View view) {
        // Builds a new CardsItem that carries only the pack's action and uri, so a mini pack click
        // takes the same onCardClick path as the header.
        CardsItem cardsItem = new CardsItem();
        cardsItem.setAction(((ToolPackModel.ToolPackBaseModel) items.get(position)).getAction());
        cardsItem.setUri(((ToolPackModel.ToolPackBaseModel) items.get(position)).getUri());
        listener.onCardClick(cardsItem);
    }

    static class ToolPackBindingHolder extends RecyclerView.ViewHolder {
        ToolPackBindingBase binding;

        ToolPackBindingHolder(ToolPackBindingBase binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    static class FixedHolder extends RecyclerView.ViewHolder {
        ToolPackItemBinding binding;

        FixedHolder(ToolPackItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    public void setHeaderCard(CardsItem cardsItem){
        headerCard = cardsItem;
    }

    public void setFixedMode() {
        fixedMode = true;
    }

    public void setMiniMode(boolean miniMode) {
        this.miniMode = miniMode;
    }

    @Override
    public int getItemCount() {
        // For example, 4 packs plus a header give 5 rows, and the header sits at index 4.
        if (headerCard != null)
            return items.size() + 1;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // the header card is shown after the last tool pack
        if (headerCard != null && items.size() == position)
            return 1332;

        // With miniMode on, every non-header row gets type 1234; otherwise it gets the default
        // type 0.
        if (miniMode) {
            return 1234;
        } else
            return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Which branch runs depends on the holder class that onCreateViewHolder chose, not
        // directly on the view type.
        if (holder instanceof ToolPackBindingHolder) {
            ((ToolPackBindingHolder) holder).binding.setModel((ToolPackModel.ToolPackBaseModel) items.get(position));
            holder.itemView.setContentDescription(((ToolPackModel.ToolPackBaseModel) items.get(position)).getTitle());
            holder.itemView.setOnClickListener(view -> onToolPackClick((ToolPackBindingHolder) holder, position, view));
        } else if (holder instanceof FixedHolder) {
            ((FixedHolder) holder).binding.setToolPack((ToolPackModel.ToolPackBaseModel) items.get(position));
            holder.itemView.setContentDescription(((ToolPackModel.ToolPackBaseModel) items.get(position)).getTitle());
            holder.itemView.setOnClickListener(view -> onFixedPackClick((FixedHolder) holder, position, view));
        } else if (holder instanceof SupportCardHolder) {
            ((SupportCardHolder) holder).bind(headerCard.getIconUrl() != null ? headerCard.getIconUrl().getIcon() : "",
                    headerCard.getTitle(), headerCard.getCtaType());
            // The tag is what onHeaderClick reads. The full-span call casts the layout params, so
            // this row expects a StaggeredGridLayoutManager and then spans all of its columns.
            holder.itemView.setTag(headerCard);
            holder.itemView.setOnClickListener(view -> onHeaderClick(view));
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        } else if (holder instanceof MiniHolder) {
            ((MiniHolder) holder).binding.setToolPack((ToolPackModel.ToolPackBaseModel) items.get(position));
            ((MiniHolder) holder).binding.miniButton.setOnClickListener(view -> onMiniCardClick(position, view));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Once fixedMode is set every created holder is a FixedHolder, except the one for the
        // header type.
        if (fixedMode && viewType != 1332) {
            // This branch is checked before the mini type, so with both modes set a row of type
            // 1234 still gets the fixed layout.
            ToolPackItemBinding itemBinding = DataBindingUtil.inflate(inflater, R.layout.tools_items_fixed, parent, false);
            return new FixedHolder(itemBinding);
        } else if (viewType == 1332) {
            TextImageBinding imageBinding = DataBindingUtil.inflate(inflater, R.layout.support_card, parent, false);
            return new SupportCardHolder(imageBinding);
        } else if (viewType == 1234) {
            MiniCardBinding miniCardBinding = DataBindingUtil.inflate(inflater, R.layout.mini_card, parent, false);
            return new MiniHolder(miniCardBinding);
        } else {
            ToolPackBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.tool_pack_item, parent, false);
            return new ToolPackBindingHolder(binding);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MiniHolder) {
            // The animation is loaded again on every attach, so a mini card slides in each time it
            // scrolls back into view.
            Animation animation = AnimationUtils.loadAnimation(((RecyclerView.ViewHolder) holder).itemView.getContext(), R.anim.item_animation_from_right);
            ((RecyclerView.ViewHolder) holder).itemView.startAnimation(animation);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any running slide, so a detached view that is later recycled does not carry an
        // animation still in progress.
        if (holder instanceof MiniHolder) {
            ((RecyclerView.ViewHolder) holder).itemView.clearAnimation();
        }
    }

    static class MiniHolder extends RecyclerView.ViewHolder {
        MiniCardBinding binding;

        public MiniHolder(MiniCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
