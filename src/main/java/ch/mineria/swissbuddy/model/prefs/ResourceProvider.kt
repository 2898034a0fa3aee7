/*
 * Looks up string resources by id without exposing an Android Context.
 */
package ch.mineria.swissbuddy.model.prefs

import android.support.annotation.StringRes

interface ResourceProvider {
    fun getString(@StringRes id: Int): String
}
