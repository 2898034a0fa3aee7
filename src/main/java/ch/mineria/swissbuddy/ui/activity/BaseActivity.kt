/*
 * Base activity that attaches the shared Crashlytics logger to its lifecycle and forwards saving
 * and restoring of instance state to it.
 */
package ch.mineria.swissbuddy.ui.activity

import android.os.Bundle
import android.support.v4.app.FragmentActivity

import ch.mineria.swissbuddy.ui.CrashliticsLogger

abstract class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycle.addObserver(CrashliticsLogger)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?) {
        super.onRestoreInstanceState(savedInstanceState)
        // Restore is forwarded only when a bundle exists, since the observer takes a non-null
        // Bundle.
        savedInstanceState?.let {
            CrashliticsLogger.onRestoreInstanceState(it)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // super runs first, so the logged size includes the view state the framework has just
        // saved.
        super.onSaveInstanceState(outState)
        CrashliticsLogger.onSaveInstanceState(outState)
    }
}
