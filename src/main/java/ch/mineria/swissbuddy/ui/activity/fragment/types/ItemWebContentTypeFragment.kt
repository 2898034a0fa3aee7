package ch.mineria.swissbuddy.ui.activity.fragment.types

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import ch.mineria.swissbuddy.localization.LocalizationUtils
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.swissbuddy.kfsnw.R

/**
 * A "web_page" item of a page: the page's header above the item's content, loaded as a URL into
 * the WebView. The item is the page's item whose pageRef is the item id, as
 * ContextHolder.getPageByItemID matched it.
 */
@SuppressLint("SetJavaScriptEnabled")
class ItemWebContentTypeFragment : BaseTypeViewFragment() {
    companion object {
        fun newInstance(pageId: String, itemId: String): ItemWebContentTypeFragment {
            val fragment = ItemWebContentTypeFragment()

            val bdl = Bundle(2)
            bdl.putString("PAGE_ID_PARAM", pageId)
            bdl.putString("ITEM_ID_PARAM", itemId)
            fragment.setArguments(bdl)

            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.checklist_web_content_type_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        GlobalUtil.setImage(activity, page.logo, view.findViewById<ImageView>(R.id.logoImage))
        view.findViewById<TextView>(R.id.titleText)!!.text = LocalizationUtils.getLocalizadString(requireContext(), page.navtitle)

        val itemId = arguments!!.getString("ITEM_ID_PARAM")
        val item = page.items?.firstOrNull { itemId.equals(it.pageRef, ignoreCase = true) }
        view.findViewById<WebView>(R.id.contentWebView)!!.apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.databaseEnabled = true
            settings.setSupportZoom(true)
            // An item without content leaves the WebView empty.
            item?.content?.let { loadUrl(it) }
        }
    }
}
