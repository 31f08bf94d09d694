/*
 * Shows the OnboardingViewModel's getForNow2 items as rows that each hold a chip cloud, and hands
 * a tapped chip's button option to ForNowListener. Every bind rebuilds the row's chips, and the
 * row position is stored on the cloud so that a tap finds that row's options.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.application.ChatApplication;
import bot.touchkin.model.HomeScreen;
import bot.touchkin.ui.onboarding.OnboardingViewModel;
import bot.touchkin.utils.chips.ChipListener;
import bot.wysa.research.R;

import viewholder.ChipCloudViewHolder;

public class ForNowAdapter extends RecyclerView.Adapter {
    OnboardingViewModel screen;
    ForNowListener listener;

    public ForNowAdapter(OnboardingViewModel screen, ForNowListener listener) {
        this.screen = screen;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return screen.getForNow2().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id doubles as the view type, so onCreateViewHolder inflates that id directly
        // and every row shares one layout.
        return R.layout.for_now_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof ChipCloudViewHolder) {
            ChipCloudViewHolder holder = (ChipCloudViewHolder) viewHolder;
            holder.bind(screen, i, false);
            holder.itemView.setTag(screen.getForNow2().get(i));
            // Cleared first because a recycled holder still has the previous row's chips.
            holder.chipCloud.removeAllViews();
            holder.chipCloud.setTextScale(0.09f);
            holder.chipCloud.setUnselectedFontColor(R.color.feed_pill_title);

            holder.chipCloud.setTextColor(ContextCompat.getColor(holder.chipCloud.getContext(), R.color.feed_pill_title));
            int color = ContextCompat.getColor(holder.chipCloud.getContext(), R.color.feed_pill_title);
            holder.chipCloud.addChip(screen.getButtonLabelsAt(i), color, R.drawable.pill_fade);
            holder.chipCloud.build();
            // Rewritten on each bind, so a tap reads the row this cloud shows now.
            holder.chipCloud.setTag(i);
            holder.chipCloud.setChipListener(new ChipListener() {
                @Override
                public void chipSelected(int position) {
                    // The item position is kept on the chip cloud tag
                    int forNowPosition = (int) holder.chipCloud.getTag();
                    // The tapped chip's index picks the option from that row's button options.
                    HomeScreen.ButtonOption buttonOption = (HomeScreen.ButtonOption) screen.getForNowAt(forNowPosition).getButtonOptions().get(position);
                    listener.onOptionSelected(buttonOption);
                    // Rebinding the row rebuilds its chips.
                    notifyItemChanged(forNowPosition);
                }

                @Override
                public void chipDeselected(int position) {

                }
            });

            // Logged every time the last row is bound, so scrolling back to it logs again.
            if (getItemCount() - 1 == i) {
                ChatApplication.logEventName("QUICK_ACCESS_END_REACHED");
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), viewType, viewGroup, false);
        return new ChipCloudViewHolder(binding);
    }

    public interface ForNowListener {
        void onOptionSelected(HomeScreen.ButtonOption buttonOption);
    }
}
