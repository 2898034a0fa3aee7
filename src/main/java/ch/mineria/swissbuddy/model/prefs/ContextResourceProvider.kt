/*
 * Resolves string resource ids through the Android Context it holds.
 */
package ch.mineria.swissbuddy.model.prefs

import android.content.Context

class ContextResourceProvider(private val context: Context): ResourceProvider {
    override fun getString(id: Int): String = context.getString(id)
}
