/*
 * Adapts a list of slide cards to RecyclerView rows. Each row inflates slider_item into a
 * LottieBinding held by a SlideViewHolder, and binding a position passes that card and the
 * adapter's context to the holder, which starts its animation load.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.LottieBinding
import bot.touchkin.model.SlidesModel
import bot.wysa.research.R

class SlidesAdapter(private val list: ArrayList<SlidesModel.Cards>, private val context: Context) : RecyclerView.Adapter<SlideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SlideViewHolder {
        val binding : LottieBinding = DataBindingUtil.inflate(
            LayoutInflater.from(parent.context),
            R.layout.slider_item,
            parent,
            false
        )
        return SlideViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SlideViewHolder, position: Int) {
        val slide = list[position]
        // Rebinding a recycled holder starts a new trace and a new load for the new card.
        holder.bind(slide, context)
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
