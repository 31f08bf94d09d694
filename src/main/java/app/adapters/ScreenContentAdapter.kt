/*
 * Renders a list of screen content blocks in a RecyclerView with three row kinds. getItemViewType
 * maps each item's type string to a view-type constant, and onCreateViewHolder inflates the
 * matching data-binding layout and holder. onBindViewHolder recomputes the type and casts the
 * holder back to bind it, so the casts hold only while both methods use the same constants.
 */
package app.adapters

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ImageLayoutBinding
import app.databinding.KeyPointsBinding
import app.databinding.TextGuidelineBinding
import bot.touchkin.model.UserModel
import bot.wysa.research.R

class ScreenContentAdapter(private val content: List<UserModel.ScreenContent>,private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    
    /**
     * Empty, null or unrecognised types yield 0; for example "video" gives 0, which matches none
     * of the three constants.
     */
    override fun getItemViewType(position: Int): Int {
        val type = content[position].type
        if (!TextUtils.isEmpty(type) && type != null) {
            return when (type) {
                "text" -> TEXT_TYPE
                "bullets" -> KEYPOINTS_TYPE
                "image" -> IMAGE_TYPE
                else -> 0
            }
        }
        return 0
    }
    
    override fun getItemCount(): Int {
        return content.size
    }
    
    /**
     * Type 0 matches no branch here, so nothing is bound into the text holder created for it.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        val item = content[position]
        when (viewType) {
            TEXT_TYPE -> {
                (holder as TextBlockViewHolder).bindText(item)
            }
            KEYPOINTS_TYPE -> {
                (holder as KeypointsViewHolder).bindKeypoints(item,context)
            }
            IMAGE_TYPE -> {
                (holder as ImageViewHolder).bind(item)
            }
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        when (viewType) {
            TEXT_TYPE -> {
                val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.text_layout, parent, false)
                return TextBlockViewHolder(binding as TextGuidelineBinding)
            }
            KEYPOINTS_TYPE -> {
                val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.layout_keypoints_list, parent, false)
                return KeypointsViewHolder(binding as KeyPointsBinding)
            }
            IMAGE_TYPE -> {
                val binding =
                    DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.image_layout, parent, false)
                return ImageViewHolder(binding as ImageLayoutBinding)
            }
        }
        // Fallback for type 0: it inflates the text layout, so unrecognised items still get a
        // TextBlockViewHolder.
        val binding =
            DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout.text_layout, parent, false)
        return TextBlockViewHolder(binding as TextGuidelineBinding)
    }
    
    companion object {
        /**
         * The three ids only need to differ from each other and from the 0 fallback used above.
         */
        private const val IMAGE_TYPE = 1293
        private const val TEXT_TYPE = 2241
        private const val KEYPOINTS_TYPE = 2334
    }
}
