/*
 * Shows each key point in its own row through data binding. onCreateViewHolder inflates the
 * binding, onBindViewHolder hands it the point at that position, and getItemCount sets the row
 * count.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PointsBinding
import bot.touchkin.model.UserModel
import bot.wysa.research.R

/**
 * The key points of a screen, one layout_keypoints row each. A null list shows no rows.
 */
class KeypointsAdapter(private val points: List<UserModel.Points>?) :
    RecyclerView.Adapter<KeypointsAdapter.PointHolder>() {

    class PointHolder(val binding: PointsBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointHolder {
        val binding = DataBindingUtil.inflate<PointsBinding>(
            LayoutInflater.from(parent.context), R.layout.layout_keypoints, parent, false
        )
        return PointHolder(binding)
    }

    override fun onBindViewHolder(holder: PointHolder, position: Int) {
        holder.binding.setPoints(points!![position])
        // Applies the new point at once instead of on the next frame, so a recycled row never
        // briefly shows its previous point.
        holder.binding.executePendingBindings()
    }

    /**
     * With no rows, onBindViewHolder is never called, so its non-null assertion is never reached
     * for a null list.
     */
    override fun getItemCount(): Int = points?.size ?: 0
}
