/*
 * Shows one image item and picks which of two image views holds it from the item's scale type:
 * "scaleToFill" loads into scaledImageView and hides imageView, while any other or empty value
 * does the reverse. Every path passes the item's URL and the "CENTRE_INSIDE" mode to
 * ImageBindingAdapter.loadImage, and the URL is also set on the binding.
 */
package app.adapters;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bot.touchkin.model.DataItem;
import bot.wysa.research.R;

import app.databinding.image.ImageBindingAdapter;
import app.databinding.ImageItemBinding;

public class ImageItemViewHolder extends RecyclerView.ViewHolder {
    ImageItemBinding binding;

    public ImageItemViewHolder(ImageItemBinding itemView) {
        super(itemView.getRoot());
        binding = itemView;
        // The delete button's left drawable and 20-pixel padding are set once per holder, because
        // every later bind reuses these same views.
        itemView.deleteButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_deleted_icon_grey_24dp, 0, 0, 0);
        itemView.deleteButton.setCompoundDrawablePadding(20);
    }

    public void bindImage(DataItem item) {
        binding.setImageUrl(item.getImageUrl());

        if (!TextUtils.isEmpty(item.getScaleType())) {
            if (item.getScaleType().equals("scaleToFill")) {
                binding.imageView.setVisibility(View.GONE);
                binding.scaledImageView.setVisibility(View.VISIBLE);
                ImageBindingAdapter.loadImage(binding.scaledImageView, item.getImageUrl(), "CENTRE_INSIDE");
            } else {
                binding.imageView.setVisibility(View.VISIBLE);
                binding.scaledImageView.setVisibility(View.GONE);
                ImageBindingAdapter.loadImage(binding.imageView, item.getImageUrl(), "CENTRE_INSIDE");
            }
        } else {
            binding.imageView.setVisibility(View.VISIBLE);
            binding.scaledImageView.setVisibility(View.GONE);
            ImageBindingAdapter.loadImage(binding.imageView, item.getImageUrl(), "CENTRE_INSIDE");
        }
    }
}
