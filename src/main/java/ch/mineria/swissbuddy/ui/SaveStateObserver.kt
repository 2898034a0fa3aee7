/*
 * Callbacks for an activity's saving and restoring of instance-state bundles.
 */
package ch.mineria.swissbuddy.ui

import android.os.Bundle

interface SaveStateObserver {
    fun onRestoreInstanceState(savedInstanceState: Bundle)
    fun onSaveInstanceState(outState: Bundle)
}
