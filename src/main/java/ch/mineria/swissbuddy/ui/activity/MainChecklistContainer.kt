/*
 * Container screen whose start view shows the root checklist group fragment together with the
 * expanded menu fragment.
 */
package ch.mineria.swissbuddy.ui.activity

import ch.mineria.swissbuddy.ui.activity.fragment.types.ChecklistRootGroupTypeFragment
import ch.mineria.swissbuddy.ui.menu.ExpandedMenuFragment

class MainChecklistContainer: MainContainer(){
    override fun startView() {
        showFragment(ChecklistRootGroupTypeFragment.newInstance())
        showMenuFragment(ExpandedMenuFragment.newInstance())
    }
}
