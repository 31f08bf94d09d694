/*
 * Binds a key-points block: each bind builds a KeypointsAdapter from the item's points, stores it
 * through StateHolder, and then attaches whatever StateHolder returns to a vertical list. Because
 * of this, setInstance must run before getInstance.
 */
package app.adapters

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.KeyPointsBinding
import bot.touchkin.model.UserModel

class KeypointsViewHolder(private val binding: KeyPointsBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bindKeypoints(item: UserModel.ScreenContent, context: Context) {
        val points = item.getPoints()
        // Shared top-level adapter instance
        StateHolder.setInstance(KeypointsAdapter(points))
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = StateHolder.getInstance()
    }
}
