/*
 * Stores a first-start flag in private shared preferences, looked up afresh through context on
 * every access.
 */
package ch.mineria.swissbuddy.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences

private const val APP_PREFS = "APP_PREFS"
private const val FIRST_TIME = "FIRST_TIME"

@SuppressLint("StaticFieldLeak")
object PrefsProvider {
    private val sharedPreferences: SharedPreferences
        get() = context.getSharedPreferences(APP_PREFS, Context.MODE_PRIVATE)
    /**
     * Reads true until written; the setter saves asynchronously via apply.
     */
    var isFirstStart: Boolean
        get() = sharedPreferences.getBoolean(FIRST_TIME, true)
        set(isFirstStart) {
            val editor = sharedPreferences.edit()
            editor.putBoolean(FIRST_TIME, isFirstStart)
            editor.apply()
        }

    /**
     * Must be assigned before isFirstStart is used, or lateinit access throws.
     */
    lateinit var context: Context
}
