/*
 * Lists feedback categories as toggleable chips and collects the texts of the chosen ones.
 * Selection lives in a list of titles, not in the views. A click toggles the title there, then
 * every row is rebound and derives its look again from that list, so recycled views stay correct.
 */
package bot.touchkin.utils

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import bot.touchkin.model.FeedbackCategory
import bot.wysa.research.R
import app.databinding.CategoryBinding

class FeedbackCategoryAdapter(private val items: List<FeedbackCategory>?) :
    RecyclerView.Adapter<FeedbackCategoryAdapter.CategoryViewHolder>() {

    /**
     * Holds each selected text at most once, since a text is added only when absent; categories
     * sharing a text are selected together.
     */
    private val selectedTitles = ArrayList<String>()

    /**
     * Returns the adapter's own list, not a copy, so it reflects clicks made after it is read.
     */
    val selectedCategories: ArrayList<String>
        get() = selectedTitles

    // Flips the category between selected and unselected, updating its look.
    private fun toggleCategory(category: FeedbackCategory, view: TextView) {
        val title = category.text
        if (selectedTitles.contains(title)) {
            view.background =
                ContextCompat.getDrawable(view.context, R.drawable.light_gray_round_circle)
            view.setTextColor(Color.GRAY)
            selectedTitles.remove(title)
        } else {
            view.background =
                ContextCompat.getDrawable(view.context, R.drawable.round_circle_selected)
            view.setTextColor(Color.BLACK)
            // A category with null text gets the selected look here but nothing is stored, so the
            // rebind that follows the click shows it unselected again.
            title?.run {
                selectedTitles.add(title)
            }
        }
    }

    private fun bindCategory(holder: CategoryViewHolder, i: Int) {
        val item = items!![i]
        holder.bindItem(item)
        // Example: with selectedTitles ["Sleep"], a row whose text is "Sleep" binds black and
        // selected, and every other row binds gray.
        val selected = selectedTitles.contains(item.text)
        holder.binding.category.isSelected = selected
        holder.binding.category.background = ContextCompat.getDrawable(
            holder.binding.category.context,
            if (selected) R.drawable.round_circle_selected else R.drawable.light_gray_round_circle
        )
        holder.binding.category.setTextColor(if (selected) Color.BLACK else Color.GRAY)
        holder.binding.category.setOnClickListener {
            toggleCategory(item, holder.binding.category)
            // Rebinds all rows, so any other row with the same text changes too.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val binding = DataBindingUtil.inflate<CategoryBinding>(
            LayoutInflater.from(parent.context),
            R.layout.category_item,
            parent,
            false
        )
        return CategoryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return items!!.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        bindCategory(holder, position)
    }

    class CategoryViewHolder(val binding: CategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindItem(item: FeedbackCategory) {
            binding.category.text = item.text
        }
    }
}
