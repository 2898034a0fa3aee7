/*
 * Shows one page as a header with its logo and localized title above a two-column grid of its
 * items. Tapping an item opens it through the container, unless the matching page item is locked.
 * In that case the target is stored in nextPageWithId and a code dialog is shown. The dialog's
 * success callback opens the stored target and its cancel callback clears it. Both callbacks are
 * set in onAttach, before any item can be tapped.
 */
package ch.mineria.swissbuddy.ui.activity.fragment.types

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import ch.mineria.swissbuddy.di.DependecyProvider
import ch.mineria.swissbuddy.localization.LocalizationUtils
import ch.mineria.swissbuddy.ui.adapter.ItemUIBOAdapter
import ch.mineria.swissbuddy.ui.menu.CheckCodeDialogView
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.mineria.swissbuddy.view.ArialBold
import ch.swissbuddy.kfsnw.R

class RootGroupTypeFragment : BaseTypeViewFragment() {
    companion object {
        /**
         * The page id travels in the arguments bundle under PAGE_ID_PARAM, so it is restored when
         * the fragment is recreated.
         */
        fun newInstance(pageId: String): RootGroupTypeFragment {
            val fragment = RootGroupTypeFragment()

            val bdl = Bundle(1)
            bdl.putString("PAGE_ID_PARAM", pageId)
            fragment.setArguments(bdl)

            return fragment
        }
    }

    /**
     * Page id and type waiting for a successful code entry. It is null when nothing is pending.
     */
    private var nextPageWithId: Pair<String?, String?>? = null
    private val checkCodeView: CheckCodeDialogView by lazy {
        CheckCodeDialogView(requireContext(), lifecycle, DependecyProvider.unlockDataProvider)
    }



    override fun onAttach(context: Context) {
        super.onAttach(context)
        checkCodeView.success = {
            nextPageWithId?.let { containerActivity.startFragmentWithType(it.first, it.second) }
        }
        checkCodeView.cancel = {
            nextPageWithId = null
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.subroot_type_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupHeader()
        addViews()
    }

    private fun setupHeader() {
        GlobalUtil.setImage(activity, page.logo, view!!.findViewById<ImageView>(R.id.headerLogoImage))
        view!!.findViewById<ArialBold>(R.id.headerText)!!.text = LocalizationUtils.getLocalizadString(requireContext(), page.navtitle)
    }

    private fun addViews() {
        val adapter = ItemUIBOAdapter(requireContext()) { pageId, type ->
            val lockedItem = page.items.firstOrNull { it.pageRef == pageId }
            if (lockedItem != null && lockedItem.isLocked) {
                nextPageWithId = pageId to type
                checkCodeView.showDialog()
            } else {
                containerActivity.startFragmentWithType(pageId, type)
            }
        }
        view!!.findViewById<RecyclerView>(R.id.content)!!.layoutManager = GridLayoutManager(requireContext(), 2)
        view!!.findViewById<RecyclerView>(R.id.content)!!.adapter = adapter
        // A null items list leaves the grid empty.
        page.items?.let { adapter.submitList(it) }
    }

}
