/*
 * Builds the next-screen row in code as a menu item view whose text, image, color and background
 * are fixed at construction, so it needs no binding. Tapping it calls onNextClick.
 */
package ch.mineria.swissbuddy.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

import ch.mineria.swissbuddy.localization.LocalizationUtils
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.mineria.swissbuddy.view.SecuritasMenuItemView
import ch.swissbuddy.kfsnw.R

class NextItemViewHolder(private val context: Context,private val onNextClick: () -> Unit) : RecyclerView.ViewHolder(
    SecuritasMenuItemView(context).apply {
        setTextColor(ContextCompat.getColorStateList(context, R.color.pictorgam_text_color))
        setTextSize(resources.getDimension(R.dimen.subrootMenuItemTextsize))
        setText(LocalizationUtils.getLocalizadString(context,"localization_erste_hilfe_nextscreen"))
        setImage(GlobalUtil.getImageDrawableByName(context, "btn_right"))
        setBackgroundResource(R.drawable.border_blue_bg)
        /**
         * The listener sits on the row view itself, so a tap anywhere on the row calls
         * onNextClick.
         */
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onNextClick()
            }
        })
    })
