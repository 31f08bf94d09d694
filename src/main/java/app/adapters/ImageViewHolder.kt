/*
 * Wraps an ImageLayoutBinding; bind assigns the screen content item to the layout's item variable.
 */
package app.adapters

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageLayoutBinding
import bot.touchkin.model.UserModel

class ImageViewHolder(private val imageLayoutBinding: ImageLayoutBinding) :
    RecyclerView.ViewHolder(imageLayoutBinding.root) {
    fun bind(item: UserModel.ScreenContent) {
        imageLayoutBinding.item = item
    }
}
