/*
 * Shows a list of document items in a RecyclerView: onCreateViewHolder inflates document_item into
 * a DocumentViewHolder, and onBindViewHolder passes each position to bindItem, which binds the
 * document and its actions. setCallback must be called before the first bind, because bindItem
 * reads the lateinit callback.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ActionRowBinding
import bot.touchkin.model.DataItem
import bot.wysa.research.R
import viewholder.DocumentViewHolder

class DocumentListAdapter(private val list: List<DataItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var callback: CoachChatAdapter.ChatActionListener

    fun setCallback(actionCallback: CoachChatAdapter.ChatActionListener) {
        this.callback = actionCallback
    }

    fun bindItem(holder: DocumentViewHolder, position: Int) {
        // Every list entry must be a DataItem.Document; any other DataItem subtype makes this cast
        // throw ClassCastException.
        val item = list[position] as DataItem.Document
        holder.bindDocument(item)
        holder.bindActions(item, callback)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DocumentViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = DataBindingUtil.inflate<ActionRowBinding>(layoutInflater, R.layout.document_item,
            parent, false)
        return DocumentViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as DocumentViewHolder, position)
    }
}
