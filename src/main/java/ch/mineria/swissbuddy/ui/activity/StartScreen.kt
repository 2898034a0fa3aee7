/*
 * Start screen shown in full-screen mode with two pictogram buttons. The normal start button opens
 * MainChecklistContainer and the help button opens MainContainer. onCreate switches to full screen
 * before inflating the layout, wires both buttons, and then sets the help button's text width to
 * 300 converted through Util.getDP.
 */
package ch.mineria.swissbuddy.ui.activity

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import ch.mineria.swissbuddy.util.GlobalUtil
import ch.mineria.swissbuddy.view.PictogrammView
import ch.swissbuddy.kfsnw.R
import com.github.barteksc.pdfviewer.util.Util

public class StartScreen : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requestWindowFeature must be called before setContentView, or Android throws an
        // AndroidRuntimeException, so this call has to stay above the layout inflation.
        setFullScreen()

        setContentView(ch.swissbuddy.kfsnw.R.layout.start_screen)

        findViewById<PictogrammView>(R.id.normalStartButton).setOnClickListener{
            nextActivity()
        }

        findViewById<PictogrammView>(R.id.helpButton).setOnClickListener{
            nextHelpActivity()
        }

        findViewById<PictogrammView>(R.id.helpButton).setTextWidth(Util.getDP(this, 300))
    }

    /**
     * Set full screen mode
     */
    private fun setFullScreen() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    /**
     * Opens the checklist container
     */
    private fun nextActivity() {
        startActivity(Intent(this, MainChecklistContainer::class.java))
    }

    private fun nextHelpActivity() {
        startActivity(Intent(this, MainContainer::class.java))
    }

    /**
     * Looks up a drawable by name. If it is missing and noRes is true, it falls back to
     * "not_resource_found", so null comes back only when noRes is false or the fallback is also
     * missing.
     */
    private fun drawableByName(name: String, noRes: Boolean = true): Drawable? {
        var leftImageDrawable = GlobalUtil.getImageDrawableByName(this, name)
        if (leftImageDrawable == null && noRes) {
            leftImageDrawable = GlobalUtil.getImageDrawableByName(this, "not_resource_found")
        }

        return leftImageDrawable
    }
}
