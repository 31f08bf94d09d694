/*
 * Card binding holder that also looks up the chip cloud view once, so callers can fill it through
 * the public field.
 */
package viewholder;

import androidx.databinding.ViewDataBinding;

import bot.touchkin.utils.chips.ChipCloud;
import bot.wysa.research.R;

public class ChipCloudViewHolder extends BindingCardViewHolder {
    public ChipCloud chipCloud;

    public ChipCloudViewHolder(ViewDataBinding viewDataBinding) {
        super(viewDataBinding);
        chipCloud = viewDataBinding.getRoot().findViewById(R.id.chip_cloud);
    }
}
