/*
 * Builds a grid of up to six root-page buttons once the view is created. Each page in
 * ContextHolder's rootPages fills the next slot, in order from top-left to bottom-right, with its
 * logo, its title and a click that asks the container to open that page by id. Pages beyond the
 * sixth are ignored, and image buttons without a page are hidden.
 */
package ch.mineria.swissbuddy.ui.activity.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import ch.mineria.swissbuddy.ContextHolder
import ch.mineria.swissbuddy.localization.LocalizationUtils
import ch.mineria.swissbuddy.uibo.PageUIBO
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.swissbuddy.kfsnw.R

/**
 *  Top level menu with the root pages
 */
class TopMenuFragment : BaseAppContentFragment() {

    companion object {
        fun newInstance(): TopMenuFragment {
            return TopMenuFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.top_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addViews()
    }

    private fun addViews() {
        val contextHolder = ContextHolder.getInstance()
        val items: List<PageUIBO> = contextHolder.rootPages
        // The two lists are index-aligned, so slot i of imageButtons pairs with slot i of
        // textViews, and the order here fixes which page lands where.
        val imageButtons = listOf(view!!.findViewById<ImageButton>(R.id.topLeftImage),
                view!!.findViewById<ImageButton>(R.id.topMiddleImage),
                view!!.findViewById<ImageButton>(R.id.topRightImage),
                view!!.findViewById<ImageButton>(R.id.bottomLeftImage),
                view!!.findViewById<ImageButton>(R.id.bottomMiddleImage),
                view!!.findViewById<ImageButton>(R.id.bottomRightImage))

        val textViews = listOf(view!!.findViewById<TextView>(R.id.topLeftText),
                view!!.findViewById<TextView>(R.id.topMiddleText),
                view!!.findViewById<TextView>(R.id.topRightText),
                view!!.findViewById<TextView>(R.id.bottomLeftText),
                view!!.findViewById<TextView>(R.id.bottomMiddleText),
                view!!.findViewById<TextView>(R.id.bottomRightText))

        items.forEachIndexed { index, pageUIBO ->
            if (imageButtons.size > index) {
                GlobalUtil.setImage(activity, pageUIBO.logo, imageButtons[index])
                imageButtons[index].setOnClickListener {
                    containerActivity.startFragmentWithID(pageUIBO.id)
                }

                // The title comes from localizing navtitle. When navtitle is null, it falls back
                // to the fixed German labels in getById, which gives null for any other id.
                val text  = (pageUIBO.navtitle?.let { LocalizationUtils.getLocalizadString(context, it) } ?: getById(pageUIBO.id))
                textViews[index].text = text
            }
        }

        // Hides the trailing empty slots, starting from the end. With 4 pages, 6 - 4 = 2
        // iterations hide indices 5 and 4. With six or more pages the range is empty. Only the
        // image buttons are hidden, and their text views are left as they are.
        for (i in 0..(imageButtons.size - items.size) - 1) {
            val index = imageButtons.size - i - 1
            imageButtons[index].visibility = View.GONE
        }
    }

    private fun getById(id: String?): CharSequence? {
        return when (id) {
            "bewaeltigung" -> "Bewältigen"
            "vorsorge" -> "Vorsorgen"
            "vermeiden1" -> "Vermeiden"
            "wiederherstellung" -> "Wiederherstellen"
            else -> null
        }
    }
}
