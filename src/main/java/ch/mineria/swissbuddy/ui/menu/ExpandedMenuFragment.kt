/*
 * Shows the expanded menu screen and wires three controls: back goes to the activity's back
 * handling, update starts an update check, and search asks the menu container to open the search
 * menu.
 */
package ch.mineria.swissbuddy.ui.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import ch.mineria.swissbuddy.ui.activity.CheckUpdatesView
import ch.mineria.swissbuddy.ui.activity.IMenuContainer
import ch.mineria.swissbuddy.ui.activity.fragment.BaseAppMenuFragment
import ch.mineria.swissbuddy.view.HelveticaText
import ch.swissbuddy.kfsnw.R

class ExpandedMenuFragment : BaseAppMenuFragment() {

    private var checkUpdatesView: CheckUpdatesView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.menu_screen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built here, not at construction, because requireActivity needs an attached fragment;
        // each view creation makes a fresh instance.
        checkUpdatesView = CheckUpdatesView(requireActivity())
        getView()!!.apply {
            findViewById<HelveticaText>(R.id.back).setOnClickListener {
                requireActivity().onBackPressed()
            }
            findViewById<Button>(R.id.updateButton).setOnClickListener {
                checkUpdatesView?.checkUpdates {}
            }
            findViewById<Button>(R.id.searchButton).setOnClickListener {
                menuContainer.showMenuFragmentExternal(IMenuContainer.MENU_SEARCH)
            }
        }
    }

    companion object {

        fun newInstance() = ExpandedMenuFragment()
    }
}
