/*
 * Fills one row from three strings: the icon is loaded directly, and the texts go through binding
 * variables.
 */
package app.viewholders;

import androidx.recyclerview.widget.RecyclerView;

import app.databinding.TextImageBinding;
import app.databinding.image.ImageBindingAdapter;

/**
 * The support_card row: an icon with a title and, under it, the card's CTA text.
 */
public class SupportCardHolder extends RecyclerView.ViewHolder {
    private final TextImageBinding binding;

    public SupportCardHolder(TextImageBinding binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public void bind(String iconUrl, String title, String ctaType) {
        ImageBindingAdapter.loadImage(binding.imageView, iconUrl);
        binding.setTitle(title);
        binding.setSubtitle(ctaType);
        // Applies the new title and subtitle now rather than on the next frame, so a recycled row
        // never briefly shows the previous card's text.
        binding.executePendingBindings();
    }
}
