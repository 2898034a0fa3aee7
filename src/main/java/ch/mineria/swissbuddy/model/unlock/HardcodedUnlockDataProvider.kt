/*
 * Decides unlock state by matching codes against the repository's fetched list and persisting a
 * matched code.
 */
package ch.mineria.swissbuddy.model.unlock

class HardcodedUnlockDataProvider(private val codesRepository: CodesRepository) : UnlockDataProvider {
    override suspend fun isUnlocked(): Boolean {
        // Re-checks the stored code through checkCode; an Error result or no match counts as
        // locked.
        return (checkCode(codesRepository.currentCode() ?: "") as? Result.Data)?.value ?: false
    }

    override suspend fun checkCode(code: String): Result<Boolean> {
        return try {
            codesRepository.provideCodes().firstOrNull{ it.code.toString() == code}?.let{
                codesRepository.saveCurrent(it)
                Result.Data(true)
            } ?: Result.Data(false)
        } catch (exception: Exception) {
            Result.Error(exception)
        }
    }
}
