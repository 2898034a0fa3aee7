/*
 * Base class for content fragments that gives each one a back button with the id goTopButton. Once
 * the host activity is created, the button gets the navigation_prev_item image and a click
 * listener. The default listener casts the activity to IContainer and calls backTopPressed, and
 * subclasses override getBackClickListener to change it.
 */
package ch.mineria.swissbuddy.ui.activity.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import ch.mineria.swissbuddy.ui.activity.IContainer
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.swissbuddy.kfsnw.R

abstract class BaseAppContentFragment : BaseAppFragment() {

    /**
     *  On back click listener
     */
    protected open fun getBackClickListener(): View.OnClickListener = View.OnClickListener { (activity as IContainer).backTopPressed() }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupNavigationButton(R.id.goTopButton, "navigation_prev_item", getBackClickListener())
    }

    /**
     *  Set up a navigation button
     */
    private fun setupNavigationButton(id: Int, resourceName: String, onClickListener: View.OnClickListener) {
        // Does nothing when the fragment has no view or the layout lacks the id. An ImageView gets
        // a selector drawable, and any other view gets a background looked up by name.
        view?.run {
            findViewById<View>(id)?.run {
                when (this) {
                    is ImageView -> {
                        this.scaleType = ImageView.ScaleType.CENTER_CROP
                        this.setImageDrawable(GlobalUtil.getButtonSelector(requireContext(), resourceName))
                    }
                    else -> GlobalUtil.setViewBackgroundByName(this, resourceName)
                }
                // The hasClickListener tag marks the view so the listener is attached only once,
                // even if onActivityCreated runs again for the same view.
                if (getTag(R.id.hasClickListener) == null) {
                    setOnClickListener(onClickListener)
                    setTag(R.id.hasClickListener, true)
                }
            }
        }
    }
}
