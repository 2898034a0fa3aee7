/*
 * Backs Prefs with a private SharedPreferences file, named appPrefs unless another key is passed.
 */
package ch.mineria.swissbuddy.model.prefs

import android.content.Context

class ContextPrefs(context: Context, prefsKey: String = "appPrefs"): Prefs {
    private val sharedPreferences = context.getSharedPreferences(prefsKey, Context.MODE_PRIVATE)

    override fun saveString(key: String, value: String) {
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Returns null when the key was never saved.
     */
    override fun getString(key: String): String? = sharedPreferences.getString(key, null)
}
