/*
 * Downloads the list of valid unlock codes over HTTPS, caches it in memory and keeps the chosen
 * code in Prefs. provideCodes runs on the IO dispatcher and returns the cache once it is
 * non-empty; a fetch that fails or yields nothing leaves the cache empty, so the next call tries
 * again. Assigning the cache re-checks the stored code against the new list.
 */
package ch.mineria.swissbuddy.model.unlock

import android.util.JsonReader

import ch.mineria.swissbuddy.model.prefs.Prefs
import ch.mineria.swissbuddy.model.prefs.ResourceProvider
import ch.swissbuddy.kfsnw.R

import java.io.InputStreamReader
import java.net.URL
import javax.net.ssl.HttpsURLConnection

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CodesRepository(private val prefs: Prefs, resourceProvider: ResourceProvider) {
    /**
     * Replacing the list triggers validateCurrentCode, so a stored code missing from a freshly
     * fetched list is overwritten.
     */
    private var codes : List<Code> = emptyList()
    private set(value) {
        field = value
        validateCurrentCode()
    }
    /**
     * Read once at construction; resourceProvider is not kept.
     */
    private val url = resourceProvider.getString(R.string.codesUrl)

    private fun validateCurrentCode() {
        if (codes.firstOrNull{ it.code.toString() == currentCode() } == null) {
            saveCurrent(null)
        }
    }

    suspend fun provideCodes(): List<Code> = withContext(Dispatchers.IO) {
        if (codes.isNotEmpty()) return@withContext codes
        var connection: HttpsURLConnection? = null
        try {
            // A URL that does not open an HTTPS connection yields an empty list rather than an
            // exception.
            connection = URL(url).openConnection() as? HttpsURLConnection ?: return@withContext emptyList()
            with (connection) {
                readTimeout = 3000
                connectTimeout = 3000
                requestMethod = "GET"
                doInput = true
                // Connection failures are left to surface through responseCode below
                try {
                    connect()
                } catch (e: Exception) {
                }
            }
            // runCatching turns a failed connection into null, so any error or non-200 status
            // returns an empty list.
            if (runCatching { connection.responseCode }.getOrNull() == 200) {
                connection.inputStream?.let {
                    val result: MutableList<Code> = mutableListOf()
                    val jsonReader = JsonReader(InputStreamReader(it))
                    // Expects a top-level JSON array of objects; malformed JSON throws out of this
                    // method to the caller.
                    jsonReader.beginArray()
                    while (jsonReader.hasNext()) {
                        result.add(jsonReader.readCode())
                    }
                    jsonReader.endArray()
                    codes = result
                    return@withContext result
                } ?: return@withContext emptyList()
            } else return@withContext emptyList()
        } finally {
            // runCatching because inputStream can throw after a failed connection or error status.
            runCatching { connection?.inputStream?.close() }
            connection?.disconnect()
        }
    }

    fun saveCurrent(code: Code?) {
        prefs.saveString(CODE_KEY, code?.code.toString())
    }

    fun currentCode(): String? {
        return prefs.getString(CODE_KEY)
    }
}
