/*
 * Shows ItemUIBO entries in a RecyclerView. Rows whose type equals NEXTSCREEN, in any letter case,
 * get a fixed next-screen button, and every other row gets an ordinary item view. Ordinary rows
 * report taps to onItemClick and the button reports taps to onNextClick.
 */
package ch.mineria.swissbuddy.ui.adapter

import android.content.Context
import android.support.v7.recyclerview.extensions.ListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import ch.mineria.swissbuddy.uibo.ItemUIBO

const val CHECKLISTCATEGORYTYPE = "category"
const val NEXTSCREEN = "nextscreen"
private const val NEXT_SCREEN_TYPE=0
private const val NORMAL_SCREEN_TYPE=1

/**
 * Both diff checks use equals, so a changed item is treated as removed and re-inserted rather than
 * updated in place.
 */
class ItemUIBOAdapter(private val context: Context, private val onItemClick: (ref: String?, type: String?) -> Unit) : ListAdapter<ItemUIBO, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<ItemUIBO>() {
    override fun areItemsTheSame(oldItem: ItemUIBO, newItem: ItemUIBO): Boolean {
        return oldItem==newItem
    }
    override fun areContentsTheSame(oldItem: ItemUIBO, newItem: ItemUIBO): Boolean {
        return oldItem==newItem
    }
})
{
    // Assign this before any next-screen row is created, because reading it while unset throws.
    lateinit var onNextClick: () -> Unit
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            NEXT_SCREEN_TYPE -> NextItemViewHolder(context, onNextClick)
            else -> ItemUIBOViewHolder(context, onItemClick)
        }
    }
    // Only ordinary rows are bound, since the next-screen holder fixes its content when it is
    // built.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ItemUIBOViewHolder) {
            holder.bind(getItem(position))
        }
    }
    // Both sides are lowercased, so "NextScreen" or "NEXTSCREEN" selects the button, while a null
    // type selects an ordinary row.
    override fun getItemViewType(position: Int): Int {
        return when (NEXTSCREEN.toLowerCase()) {
            getItem(position)?.type?.toLowerCase() -> NEXT_SCREEN_TYPE
            else -> NORMAL_SCREEN_TYPE
        }
    }
}
