package ch.mineria.swissbuddy

import android.app.Application
import android.provider.Settings
import ch.mineria.swissbuddy.di.DependecyProvider
import ch.mineria.swissbuddy.util.PrefsProvider

/**
 * The start: hands the application context to the holders that read it.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        PrefsProvider.context = this
        DependecyProvider.context = this
        ContextHolder.getInstance().setDeviceID(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID))
        ContextHolder.getInstance().setContext(this)
    }
}
