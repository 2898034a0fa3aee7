/*
 * Callbacks a code check uses to drive its screen.
 */
package ch.mineria.swissbuddy.ui.menu

interface CheckCodeView {
    fun showCodeProgress()
    fun hideCodeProgress()
    fun codeSuccess()
    fun codeError()
}
