/*
 * Minimal string key-value store, used here to keep the current unlock code.
 */
package ch.mineria.swissbuddy.model.prefs

interface Prefs {
    fun saveString(key: String, value: String)
    fun getString(key: String): String?
}
