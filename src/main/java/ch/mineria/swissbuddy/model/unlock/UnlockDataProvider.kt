/*
 * Contract for checking unlock codes and whether the app is unlocked.
 */
package ch.mineria.swissbuddy.model.unlock

interface UnlockDataProvider {
    suspend fun isUnlocked(): Boolean
    suspend fun checkCode(code: String): Result<Boolean>
}
