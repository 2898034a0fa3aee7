package ch.mineria.swissbuddy.di

import android.annotation.SuppressLint
import android.content.Context
import ch.mineria.swissbuddy.model.prefs.ContextPrefs
import ch.mineria.swissbuddy.model.prefs.ContextResourceProvider
import ch.mineria.swissbuddy.model.unlock.CodesRepository
import ch.mineria.swissbuddy.model.unlock.HardcodedUnlockDataProvider
import ch.mineria.swissbuddy.model.unlock.UnlockDataProvider

/**
 * Hands out the one CodesRepository and the unlock provider built over it. Both are made on first
 * use from context.
 */
@SuppressLint("StaticFieldLeak")
object DependecyProvider {

    /**
     * The application context; must be set before either member below is first used.
     */
    lateinit var context: Context

    private val repository: CodesRepository by lazy {
        CodesRepository(ContextPrefs(context), ContextResourceProvider(context))
    }

    val unlockDataProvider: UnlockDataProvider by lazy { HardcodedUnlockDataProvider(repository) }

    fun getCodesRepository(): CodesRepository = repository
}
