/*
 * Fills one inflated row from an ItemUIBO with a localized label taken from item.value and an icon
 * looked up by name. It also attaches a click handler that passes a reference picked from the
 * item's fields, plus the item type, to onItemClick.
 */
package ch.mineria.swissbuddy.ui.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView

import ch.mineria.swissbuddy.localization.LocalizationUtils
import ch.mineria.swissbuddy.uibo.ItemUIBO
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.mineria.swissbuddy.view.ArialBold
import ch.swissbuddy.kfsnw.R

class ItemUIBOViewHolder(private val context: Context, private val onItemClick:(ref:String?,type:String?)-> Unit) : RecyclerView.ViewHolder(View.inflate(context, R.layout.subroot_item, null)) {
    fun bind(item: ItemUIBO) {
        itemView.findViewById<ArialBold>(R.id.rightText).setText(LocalizationUtils.getLocalizadString(context,item.value))
        var leftImageDrawable = GlobalUtil.getImageDrawableByName(context, item.icon)

        // When no drawable matches item.icon, the not_resource_found image is shown instead.
        if (leftImageDrawable==null) {
            leftImageDrawable = GlobalUtil.getImageDrawableByName(context, "not_resource_found")
        }

        itemView.findViewById<ImageView>(R.id.leftImage).setImageDrawable(leftImageDrawable)

        // Category items use their value, other items use pageRef, and value is the fallback when
        // pageRef is null or empty. For example, type "Category" with pageRef "p1" and value
        // "fire" yields "fire". If pageRef and value are both null, the reference stays empty.
        var pageRef : String = ""
        if (item.pageRef != null) {
            pageRef = item.pageRef!!
        }

        // Categories are referenced by their value rather than by the page ref
        if (item.type?.toLowerCase()== CHECKLISTCATEGORYTYPE && item.value!=null) {
            pageRef = item.value!!
        }

        if (pageRef=="" && item.value!=null) {
            pageRef = item.value!!
        }
        itemView.setOnClickListener(object  : View.OnClickListener {
            override fun onClick(view: View?) {
                System.out.print(item)
                onItemClick(pageRef, item.type)
            }
        })
    }
}
