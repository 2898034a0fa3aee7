/*
 * One parsed unlock entry: first name, last name and numeric code.
 */
package ch.mineria.swissbuddy.model.unlock

data class Code(val name: String, val lastName: String, val code: Int)
