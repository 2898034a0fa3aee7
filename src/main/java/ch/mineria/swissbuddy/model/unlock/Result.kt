/*
 * Outcome wrapper: a successful value or the caught exception.
 */
package ch.mineria.swissbuddy.model.unlock

sealed class Result<out T> {
    data class Data<out T>(val value: T): Result<T>()
    data class Error(val exception: Exception): Result<Nothing>()
}
