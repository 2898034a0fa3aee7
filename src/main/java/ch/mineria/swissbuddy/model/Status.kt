/*
 * Outcome of an operation: success, failure, or progress with a Float value.
 */
package ch.mineria.swissbuddy.model

sealed class Status {
    object Success: Status()
    object Failure: Status()
    data class Progress(val progress: Float): Status()
}
