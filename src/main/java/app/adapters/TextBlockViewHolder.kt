/*
 * Fills a text block from screen content: the text style chooses which label gets the text, and
 * the alignment string is turned into a count value on the binding.
 */
package app.adapters

import android.text.TextUtils
import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextGuidelineBinding
import bot.touchkin.model.UserModel

class TextBlockViewHolder(private val binding: TextGuidelineBinding) : RecyclerView.ViewHolder(binding.root) {

    private fun applyAlignment(alignment: String?) {
        // "right", "left" and "center" map to 3, 2 and 4; any other string leaves the count
        // unchanged.
        when (alignment) {
            "right" -> binding.setCount(3)
            "left" -> binding.setCount(2)
            "center" -> binding.setCount(4)
        }
    }

    fun bindText(item: UserModel.ScreenContent) {
        // Nothing is bound unless both style and alignment are non-empty. For example, style
        // "body" with alignment "center" sets the first label and a count of 4, and an unknown
        // style sets nothing.
        if (!TextUtils.isEmpty(item.getTextStyle()) && !TextUtils.isEmpty(item.getTextAlignment())) {
            val textStyle = item.getTextStyle()
            val textAlignment = item.getTextAlignment()
            when (textStyle) {
                "title" -> {
                    binding.setThirdLabel(item.getText())
                    applyAlignment(textAlignment)
                }
                "body" -> {
                    binding.setFirstLabel(item.getText())
                    applyAlignment(textAlignment)
                }
                "subtitle" -> {
                    binding.setSecondLabel(item.getText())
                    applyAlignment(textAlignment)
                }
            }
        }
    }
}
